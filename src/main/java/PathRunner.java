/*
 * Steps a CurveModel along a closed TrackPath in fixed time steps on whichever thread calls run(),
 * writing speed, distance, state code and the related fields back into that model. Each step reads
 * the track point's slope code. On flat points it brakes ahead of the next slope or lets the model
 * advance; on sloped points it holds the model's value inside a band around a slope-derived
 * target. The travelled distance is then turned into whole track points for the lap count and the
 * animation marker. A race runner (auto) also rate-limits and shows values on its RaceWindow and
 * paces itself to the wall clock. run() waits while suspended, so resume() (or passing false to
 * the lap constructor) must follow construction, and stop() ends the loop.
 */
import java.util.Date;

// *************** PATH RUNNER ****************
public final class PathRunner {

	// DATA MEMBERS 

	// Essentials
	CurveModel projectile;
	RaceWindow panel;
	TrackPath track;
	/**
	 * Written by resume(), suspend() and stop() from other threads and read by the loop, hence
	 * volatile.
	 */
	volatile boolean suspended;
	volatile boolean stopRequested;

	// Animation
	int playerIndex;   
	int position;
	int phase;

	// State
	double mass;
	double length;
	double radius;
	boolean auto;
	/**
	 * Sum of time steps since the last start-line crossing; reset to zero at each crossing except
	 * the one that ends a lap runner.
	 */
	double elapsed;
	/**
	 * Value of projectile.totalDistance at which the marker's track position was last advanced.
	 */
	double lastPosition;
	/**
	 * Start-line crossings so far; a lap runner returns at the second one.
	 */
	int count;

	// Time
	int activePlayer;
	long startTime;
	long lastTime;

	// Sounds
	int sizeX;
	int sizeY;
	SineAudioClip sound;
	
	// METHODS 
	public PathRunner(int playerIndex, int activePlayer, boolean auto,
			CurveModel projectile, double mass, RaceWindow panel) {
		this.playerIndex = playerIndex;
		this.activePlayer = activePlayer;
		this.auto = auto;
		this.panel = panel;
		// The race constructor needs a non-null panel, since the track is taken from its view.
		this.track = panel.trackView.track;
		this.projectile = projectile;
		this.mass = mass;

		// Called last because it reads auto, playerIndex, activePlayer, panel and projectile, all
		// set above.
		this.initState();
	}

	// A lap runner without a race window: it drives two laps of the track and keeps the second,
	// flying lap's time in elapsed.
	public PathRunner(CurveModel projectile, double mass, TrackPath track, boolean suspended) {
		this.activePlayer = 1;
		this.projectile = projectile;
		this.mass = mass;
		this.track = track;
		this.initState();
		// Set after initState(), which always forces suspended to true; passing false lets the
		// loop start without resume().
		this.suspended = suspended;
	}


	private void initState() {

		double[] Y_values = new double[2];
		double[] X_values = new double[2];

		this.suspended = true;
		this.stopRequested = false;
		// The step size is reset to 0.1 on every construction or reset(); run() uses it for
		// integration and, in two-up mode, for wall-clock pacing.
		this.projectile.timeInterval = 0.1;

		// Sound
		if (this.projectile.soundEnabled) {
			this.sizeX = 850;
			this.sizeY = 100;
			this.sound = new SineAudioClip(this.sizeX, this.sizeY);
		}

		// State
		this.projectile.currentValue = 0.0;
		this.projectile.velocity = this.projectile.kCurrent;
		this.projectile.cycleLength = 0.0;
		this.projectile.stateCode = 1;
		this.projectile.totalDistance = 0.0;

		double float_holder;
		// For phase code 77 the limit is fixedLimit when kindC is 'D'; otherwise it comes from
		// UnitMath.interpolateLinear over kCurrent, with points (0, cutoff) and (accumCa, midpoint
		// of cutoff and endDepth). Any other phase code uses defaultLimit.
		if( this.projectile.phaseCode == 77 ) {
			if( this.projectile.kindC == 'D' ) {
				float_holder = this.projectile.fixedLimit;
			} else {
				X_values[ 0 ] = 0.0;
				X_values[ 1 ] = this.projectile.accumCa;
				Y_values[ 0 ] = this.projectile.cutoff;
				Y_values[ 1 ] = this.projectile.cutoff +
						(this.projectile.endDepth - this.projectile.cutoff)/ 2.0;
				float_holder = UnitMath.interpolateLinear(X_values,
						Y_values, this.projectile.kCurrent);
			}
		} else {
			float_holder = this.projectile.defaultLimit;
		}
		this.projectile.lookahead = float_holder;
		this.projectile.endLimit = float_holder;
		this.projectile.previousPosition = this.projectile.velocity;
		this.lastPosition = this.projectile.totalDistance;
		this.projectile.anchorPosition = this.projectile.currentValue;
		this.projectile.lastAccel = this.projectile.timeInterval;
		this.projectile.reverseFlag = false;
		this.projectile.latchedFlag = false;
		this.projectile.runState = 1;
		this.projectile.currentIndex = 0;
		this.projectile.segmentStart = 0.0;
		this.projectile.phaseIndex = 1;
		// The panel is only touched in auto mode, which the lap constructor never sets, so a lap
		// runner with a null panel passes through here.
		if( this.auto ) {
			if( this.playerIndex == this.activePlayer ) {
				this.panel.updateAmount();
				this.panel.highlightDigit();
				this.panel.updateStatus();
			}
		}

		// Both factors are built only from UnitMath constants; radius divides the model's value to
		// get a per-step distance increment, and length scales gravity in the slope and braking
		// formulas.
		this.length = UnitMath.SECONDS_PER_MINUTE * UnitMath.SECONDS_PER_MINUTE *
				(UnitMath.MINUTES_PER_HOUR * UnitMath.MINUTES_PER_HOUR) / UnitMath.FEET_PER_MILE;
		this.radius = UnitMath.SECONDS_PER_MINUTE * UnitMath.MINUTES_PER_HOUR / UnitMath.FEET_PER_MILE;
		this.position = this.track.startIndex;
		this.elapsed = 0.0;
		this.count = 0;
	}




	// RUN METHOD **********
	public void run() {

		// Previous shown values, kept between steps for the rate limiting near the end of the
		// loop.
		double lastEstimate = 0.0;
		double lastForce = 0.0;
		if( this.auto && this.panel.twoUpItem.isSelected() ) {
			this.startTime = new Date().getTime();
		}

		while( !this.stopRequested ) {
			synchronized(this) {
				try {
					// The loop re-checks the flag after every wakeup; any exception from wait() is
					// ignored and the flag is tested again.
					while( this.suspended ) {
						wait();
					}
				} catch( Exception unused ) {
				}
			}
			// Rechecked after waking because stop() wakes the thread through resume().
			if( this.stopRequested ) {
				return;
			}

			this.projectile.cycleLength += this.projectile.timeInterval;
			this.elapsed += this.projectile.timeInterval;

			// Zero marks a flat point; a nonzero code's sign is the slope direction and its size
			// divided by 10 and the track scale is the slope factor, e.g. -30 at scale 2 gives 1.5
			// with sign -1.
			int signValue = this.track.styles[this.position];
			double val;

			// No slope code
			if( signValue == 0 ) {
				val = 0.0;

				// Find the next point with a slope
				int holdPosition = this.position;
				int nextSlope;
				do {
					// Indices wrap around the closed track, e.g. with 100 segments index 99 is
					// followed by 0.
					holdPosition++;
					if( holdPosition >= this.track.segmentCount ) {
						holdPosition -= this.track.segmentCount;
					}
					nextSlope = this.track.styles[holdPosition];
				} while( nextSlope == 0 );

				double dx = this.track.xs[this.position] -
						this.track.xs[holdPosition];
				double dy = this.track.ys[this.position] -
						this.track.ys[holdPosition];
				double distance = Math.sqrt( dx * dx + dy * dy ) / this.track.scale;

				double slopeFactor = Math.abs( nextSlope / 10.0
						/ this.track.scale );
				int sign;
				if( nextSlope >= 0 ) {
					sign = 1;
				} else {
					sign = -1;
				}
				double FPS10 = Math.sqrt( Math.abs( slopeFactor *
						(this.mass * UnitMath.GRAVITY_FT_PER_S2 * this.length * sign) ) );
				// Kinematic braking distance from the current value down to the slope target at
				// deceleration pitchA times gravity times length, e.g. current 30 and target 20
				// give a numerator of 900 - 400 = 500.
				double stopDistance = ( this.projectile.currentValue * this.projectile.currentValue -
						FPS10 * FPS10) / ( 2.0 *
								this.projectile.pitchA * UnitMath.GRAVITY_FT_PER_S2 * this.length);

				// Once the next slope is within braking distance the model brakes now instead of
				// advancing.
				if( distance <= stopDistance ) {

					// Brake before the slope
					this.projectile.stateCode = 17;
					this.projectile.velocityEstimate = -this.projectile.pitchA;

					// Velocity change for one step at the braking rate; the distance below adds
					// half a t squared to the anchor value divided by radius times t.
					double dLand = (this.projectile.velocityEstimate *
							UnitMath.GRAVITY_FT_PER_S2 * this.projectile.timeInterval) * this.radius;
					this.projectile.currentValue += dLand;

					dLand = this.projectile.velocityEstimate *
							UnitMath.GRAVITY_FT_PER_S2 * this.projectile.timeInterval *
							this.projectile.timeInterval / 2.0 +
							this.projectile.anchorPosition /
							this.radius * this.projectile.timeInterval;

					this.projectile.totalDistance += dLand;
					this.projectile.velocity =
							this.projectile.computeStiffness( this.projectile.currentValue,
									this.projectile.currentIndex );

					// When the recomputed velocity falls below half of endDepth, the index is
					// moved down one (not below 1) and kept unless that index gives more than
					// kMax, in which case both are restored; the state becomes 18 either way.
					if( this.projectile.velocity < this.projectile.endDepth *.5 ) {

						int holdIndex = this.projectile.currentIndex;
						double hold_velocity = this.projectile.velocity;
						this.projectile.currentIndex--;
						if( this.projectile.currentIndex < 1 ) {
							this.projectile.currentIndex = 1;
						}
						this.projectile.velocity =
								this.projectile.computeStiffness( this.projectile.currentValue,
										this.projectile.currentIndex );

						if( this.projectile.velocity > this.projectile.kMax ) {

							this.projectile.currentIndex = holdIndex;
							this.projectile.velocity = hold_velocity;
						}
						this.projectile.stateCode = 18;
					}

					this.projectile.anchorPosition = this.projectile.currentValue;
					this.projectile.previousPosition =
							this.projectile.velocity;
				} else if( this.projectile.stateCode == 7 ) {
					this.projectile.totalDistance += this.projectile.currentValue /
							this.radius * this.projectile.timeInterval;
				} else {
					this.projectile.advance();
				}

				// Sloped code
			} else {
				double slopeFactor = Math.abs( signValue / 10.0
						/ this.track.scale );
				int sign;
				if( signValue >= 0 ) {
					sign = 1;
				} else {
					sign = -1;
				}
				double slopeTerm = this.mass * UnitMath.GRAVITY_FT_PER_S2 * this.length * sign;
				double maxForce = this.mass * sign;
				double FPS10 = Math.sqrt( Math.abs( slopeFactor * slopeTerm ) );
				// A band of plus or minus 2.5 percent around the target, e.g. target 20 gives 19.5
				// to 20.5.
				double upperLimit = FPS10 + .025 * FPS10;
				double lowerLimit = FPS10 - .025 * FPS10;

				if( this.projectile.currentValue < lowerLimit ) {
					if( this.projectile.stateCode == 7 ) {
						this.projectile.totalDistance +=
								this.projectile.currentValue / this.radius *
								this.projectile.timeInterval;
					} else {
						this.projectile.advance();
					}

					// Force shown for a value below the band, from the squared value over slope
					// factor times FEET_PER_MILE, divided by gravity and clamped to mass with the
					// slope's sign.
					val = sign * (
							Math.pow( this.projectile.currentValue
									/ this.radius, 2.0 )
									/( slopeFactor * UnitMath.FEET_PER_MILE) )
							/ UnitMath.GRAVITY_FT_PER_S2;

					if( Math.abs( val ) > Math.abs( maxForce ) ) {
						val = maxForce;
					}

				} else if( this.projectile.currentValue > upperLimit ) { // Ball backup

					// Above the band the model brakes as in the flat branch, but the index
					// step-down uses endDepth itself as its threshold, not half of it.
					this.projectile.stateCode = 17;
					this.projectile.velocityEstimate = -this.projectile.pitchA;

					double backupLength = ( this.projectile.velocityEstimate *
							UnitMath.GRAVITY_FT_PER_S2 * this.projectile.timeInterval) * this.radius;
					this.projectile.currentValue += backupLength;

					this.projectile.totalDistance +=
							this.projectile.velocityEstimate * UnitMath.GRAVITY_FT_PER_S2 *
							this.projectile.timeInterval * this.projectile.timeInterval / 2.0 + 
							this.projectile.anchorPosition / this.radius * this.projectile.timeInterval;

					this.projectile.velocity =
							this.projectile.computeStiffness( this.projectile.currentValue,
									this.projectile.currentIndex );

					val = sign * (
							Math.pow( this.projectile.currentValue
									/ this.radius, 2.0 )
									/( slopeFactor * UnitMath.FEET_PER_MILE) )
							/ UnitMath.GRAVITY_FT_PER_S2;

					if( Math.abs( val ) > Math.abs( maxForce ) ) {
						val = maxForce;
					}

					if( this.projectile.velocity < this.projectile.endDepth ) {

						int holdIndex = this.projectile.currentIndex;
						double float_holder = this.projectile.velocity;
						this.projectile.currentIndex--;

						if( this.projectile.currentIndex < 1 ) {
							this.projectile.currentIndex = 1;
						}

						this.projectile.velocity =
								this.projectile.computeStiffness( this.projectile.currentValue,
										this.projectile.currentIndex );

						if( this.projectile.velocity > this.projectile.kMax ) {

							this.projectile.currentIndex = holdIndex;
							this.projectile.velocity = float_holder;
						}

						this.projectile.stateCode = 18;
					}

					this.projectile.anchorPosition = this.projectile.currentValue;
					this.projectile.previousPosition =
							this.projectile.velocity;
				} else {
					// Inside the band the value is held: no estimate, full force and distance
					// advanced at the current value.
					this.projectile.stateCode = 19;
					this.projectile.velocityEstimate = 0.0;
					val = maxForce;
					this.projectile.totalDistance += this.projectile.currentValue /
							this.radius * this.projectile.timeInterval;
				}
			}

			// Sound
			if( this.auto ) {
				if( this.playerIndex == this.activePlayer ) {
					if( this.projectile.soundEnabled ) {
						// Only the active race runner plays its tone, and only in state 4.
						if( this.projectile.stateCode == 4 ) {
							this.sound.play();
						}
					}
				}
			}

			// Distances found here for animation.
			int iOld = (int)Math.round(
					(this.projectile.totalDistance - this.lastPosition) *
					(this.track.scale / UnitMath.FEET_PER_MILE) );

			// Distance since lastPosition is rounded to whole track points, e.g. 2.6 points become
			// 3. lastPosition then moves by the true length of those segments, so rounding error
			// is not carried forward.
			if( iOld > 0 ) {
				double fOld = 0.0;
				int holdPosition = this.position;
				for( int i=0; i < iOld; i++ ) {
					int nextPosition = holdPosition + 1;
					if( nextPosition >= this.track.segmentCount ) {
						nextPosition -= this.track.segmentCount;
					}

					double dx = this.track.xs[holdPosition] -
							this.track.xs[nextPosition];
					double dy = this.track.ys[holdPosition] -
							this.track.ys[nextPosition];
					fOld += Math.sqrt( dx * dx + dy * dy );
					holdPosition = nextPosition;
				}

				this.lastPosition += fOld /(this.track.scale /
						UnitMath.FEET_PER_MILE);

				// Count the laps passed on the way
				for( int i=0; i < iOld; i++ ) {
					this.position++;
					if( this.position >= this.track.segmentCount ) {
						this.position -= this.track.segmentCount;
					}
					// The elapsed check skips the start point the runner stands on before any time
					// has passed.
					if( this.position == this.track.startIndex &&
							this.elapsed > 0.0 ) {
						if( this.auto && this.playerIndex == this.activePlayer ) {
							this.panel.updatePageLabel( this.elapsed );
						}
						this.count++;
						// A lap runner returns with elapsed still holding the lap just finished; a
						// race runner keeps counting.
						if( this.count == 2 ) {
							if( !this.auto ) {
								return;
							}
						}
						this.elapsed = 0.0;
					}
				}

				// The position is already wrapped in the loop, so that a lap that ends past the
				// wrap, or at start index 0, is counted.
				if( this.position >= this.track.segmentCount ) {
					this.position -= this.track.segmentCount;
				}

				if( this.playerIndex == this.activePlayer ) {
					// Phase 0 draws the active player's marker and phase 1 the other player's.
					this.phase = 0;
				} else {
					this.phase = 1;
				}

				if( this.auto ) {
					// Animation
					this.panel.trackView.setValue( this.phase, this.position );
				}
			}

			if( this.auto ) {

				// Limit the change per step of the shown values
				double maxChange = .1;
				// Each shown value moves at most 0.1 per step, e.g. last 0.3 and new 0.55 show
				// 0.4.
				double change = this.projectile.velocityEstimate - lastEstimate;
				if( Math.abs( change ) > maxChange ) {
					if( change >= 0.0 ) {
						change = maxChange;
					} else {
						change = -maxChange;
					}
				}
				this.projectile.velocityEstimate = lastEstimate + change;

				change = val - lastForce;
				if( Math.abs( change ) > maxChange ) {
					if( change >= 0.0 ) {
						change = maxChange;
					} else {
						change = -maxChange;
					}
				}
				val = lastForce + change;
				lastEstimate = this.projectile.velocityEstimate;
				lastForce = val;

				if( this.playerIndex == this.activePlayer ) {

					this.panel.highlightDigit();
					this.panel.summaryPanel.updateValue(
							this.projectile.velocity );
					// a meter update waits for the event thread, where the race may be closed
					if( this.stopRequested ) {
						return;
					}
					this.panel.detailPanel.setProgress(
							this.projectile.currentValue );
					if( this.stopRequested ) {
						return;
					}

					this.panel.updateStatus();
					this.panel.updateAmount();
					this.panel.toolPanel.addPoint( this.projectile.velocityEstimate, val );
				}
			}

			// State 2 zeroes velocity and value. A race runner then suspends, and the next pass of
			// the loop waits in the synchronized block until resume() or stop(); a lap runner ends.
			if( this.projectile.stateCode == 2 ) {

				// In state 2 the velocity and value are zeroed before the meters are refreshed.
				this.projectile.velocity = 0.0;
				this.projectile.currentValue = 0.0;

				if( this.playerIndex == this.activePlayer ) {

					this.panel.detailPanel.setProgress(
							this.projectile.currentValue );
					this.panel.summaryPanel.updateValue(
							this.projectile.velocity );
				}

				if( !this.auto ) {
					return;
				}
				this.suspend();
			}

			if( this.auto ) {

				if( this.panel.twoUpItem.isSelected() ) {

					if( this.playerIndex == this.activePlayer ) {

						// Wait until the time step has passed
						int delay = (int)Math.round( this.projectile.timeInterval * 1000. );

						// Spins on the clock until delay milliseconds have passed since startTime,
						// e.g. 100 ms for a step of 0.1; startTime then moves up so the next step
						// measures from here.
						do {
							this.lastTime = new Date().getTime();
						} while( this.lastTime - this.startTime < delay );
						this.startTime = this.lastTime;
					}
				}
			}

			if( this.auto ) {
				// Runs after every step, including one that has just suspended the runner.
				this.panel.refreshPage( this.playerIndex );
			}
		}
	}

	/**
	 * Only sets the flag; the running loop finishes its current step and waits at the top of the
	 * next one.
	 */
	public void suspend() {
		this.suspended = true;
	} 

	/**
	 * Restores all starting state and suspends the runner, so resume() is needed before it moves
	 * again.
	 */
	public void reset() {
		this.initState();
	}

	/**
	 * The flag is cleared before notify() so the woken thread's wait loop does not wait again.
	 */
	public void resume() {
		this.suspended = false;
		synchronized( this ) {
			notify();
		}
	}

	/**
	 * The flag is set before waking the thread so a waiting loop returns instead of taking another
	 * step.
	 */
	public void stop() {
		this.stopRequested = true;
		this.resume();
	}

	public void toggleTurn() {

		// Flips between 0 and 1 when activePlayer holds one of those values, changing which runner
		// drives the panel and which marker phase is drawn.
		this.activePlayer = 1 - this.activePlayer;
	}
}
