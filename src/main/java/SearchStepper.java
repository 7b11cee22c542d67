//
//	Steps the curve model forward in time until it reaches the target value
//	(targetKind 0) or the target distance (targetKind 1), and interpolates the
//	elapsed time at which the target was met, counted from the moment the
//	total distance passed the ramp distance.
//
public final class SearchStepper {

	/**
	 * Shared with the caller; execute resets and then changes many of its fields.
	 */
	CurveModel model;
	
	/**
	 * Volatile so pause, resume and finish from another thread reach the stepping loop.
	 */
	volatile boolean paused, finished;

	int targetKind;
	double target;
	/**
	 * Interpolated elapsed time; stays 0.0 if the run ends by stateCode 7 or 2 or by finish.
	 */
	double result;

	private int phase;

	/**
	 * With metric set, the target is converted to internal units: divided by KM_PER_MILE for a
	 * value target (kind 0) or by METERS_PER_FOOT for a distance target (kind 1).
	 */
	public SearchStepper( CurveModel model, int target, int targetKind, int phase ) {
		this.model = model;
		this.target = target;
		this.targetKind = targetKind;
		this.phase = phase;

		if( model.metric ) {
			if( targetKind == 0 ) {
				this.target /= UnitMath.KM_PER_MILE;
			} else {
				this.target /= UnitMath.METERS_PER_FOOT;
			}
		}

	}
	
	/**
	 * Runs on the calling thread until the target is met, the model reports stateCode 7 or 2, or
	 * finish is called.
	 */
	public void execute() {
		boolean rampDone, crossed;
		double crossTime, prevTime, elapsed, prevElapsed, prevDistance, prevValue, lookahead, rate, step;
		double[] x = new double[2];
		double[] y = new double[2];
		
		crossTime = 0.0;
		result = 0.0;
		paused = false;
		finished = false;
		
		//  Start with a small time step until the ramp distance has been covered.
		if( model.targetDistance > 0.0 ) {
			// The small start step is capped at baseP; crossed stays false so the crossing time is
			// found later, while with no ramp distance crossTime stays 0 and elapsed counts from
			// the start.
			model.timeInterval = 0.01;
			
			if( model.baseP < model.timeInterval ) {
				model.timeInterval = model.baseP;
			}
			
			crossed = false;
			
		} else {
			model.timeInterval = model.baseP;
			
			crossed = true;
		}
		rampDone = false;
		
		model.currentIndex = 0;
		
		// Phase 1 starts at rest with velocity kCurrent; other phases start at a value of 5
		// (converted when metric) and take k from computeStiffness.
		if( phase == 1 ) {
			model.currentValue = 0.0;
			model.velocity = model.kCurrent;
		} else {
			if( model.metric ) {
				model.currentValue = 5.0/UnitMath.KM_PER_MILE;
			} else {
				model.currentValue = 5.0;
			}
			model.kCurrent = model.computeStiffness( model.currentValue, model.currentIndex );
			model.velocity = model.kCurrent;
		}
		
		model.cycleLength = 0.;
		prevTime = 0.0;
		elapsed = 0.0;
		prevElapsed = elapsed;
		model.totalDistance = 0.;
		// For candidate 'S', k is placed on the line through (cutoff, 0) and (midpoint of cutoff
		// and endDepth, accumCa); with cutoff 1000, endDepth 3000 and kCurrent 1500 the lookahead
		// is accumCa/2.
		if( model.phaseCode == 'M' ) {
			
			if( model.kindC == 'D' ) {
				lookahead = model.fixedLimit;

			} else {
				y[0] = 0.0;
				y[1] = model.accumCa;
				
				x[0] = model.cutoff;
				x[1] = model.cutoff + (model.endDepth - model.cutoff)/2.0;
				
				lookahead = UnitMath.interpolateLinear( y, x, model.kCurrent );
			}

		} else {
			lookahead = model.defaultLimit;
		}
		
		model.lookahead = lookahead;
		model.endLimit = lookahead;
		if( phase == 2 ) {
			model.endLimit = -1.0;
		}
		
		// The ramp growth below only proceeds while velocity exceeds this value.
		model.previousPosition = model.velocity;
		prevDistance = model.totalDistance;
		model.anchorPosition = model.currentValue;
		model.lastAccel = model.timeInterval;
		
		model.reverseFlag = false;
		model.latchedFlag = false;
		model.runState = 1;
		model.segmentStart = 0.0;
		model.phaseIndex = phase;
		
        while( !finished ) {

            //  Wait until we are no longer paused.
            synchronized( this )   {

                try {
                    while( paused )  {
                        this.wait();
                    }
                }
                catch( Exception e ) { ; }

            }
            
            // A finish called while paused lands here and returns with result still 0.0.
            if( finished ) {
                return;
            }

            //  Past the ramp distance, grow the time step up to baseP while speeding up.
            if( model.totalDistance >= model.targetDistance && !rampDone ) {

                // Example: with baseP 0.05 the step grows 0.01, 0.015, … and reaches 0.05 after
                // eight rising steps, then rampDone stops further growth.
                if( model.velocity > model.previousPosition ) {
                    
                    model.timeInterval += model.baseP/10.0;
                    
                    if( model.baseP < model.timeInterval ) {
                        model.timeInterval = model.baseP;
                    }
                    
                    if( model.timeInterval >= model.baseP ) {
                        model.timeInterval = model.baseP;
                        rampDone = true;
                    }
                
                }
                
            }

            //  Remember the time at which the ramp distance was passed.
            if( model.totalDistance >= model.targetDistance && !crossed ) {
                
                // Example: distance 90 at time 1.0 and 110 at time 1.2 with a ramp distance of 100
                // gives crossTime 1.1.
                y[0] = prevTime;
                y[1] = model.cycleLength;
                
                x[0] = prevDistance;
                x[1] = model.totalDistance;
                crossTime = UnitMath.interpolateLinear( y, x, model.targetDistance );
                
                crossed = true;
            }

            // Near the end the step becomes 0.1/rate clamped to between timeInterval and
            // 1.5×timeInterval and at most 1.0; with rate 0.05 and timeInterval 1.0, 2.0 clamps to
            // 1.5 and then to 1.0.
            if( model.currentIndex >= model.count - 2 &&
                    model.currentValue >= model.endPosition*0.9 ) {

                if( model.cumulativeLimits[model.currentIndex] > model.endPosition ) {
                    
                    rate = (model.currentValue-model.anchorPosition)/model.timeInterval;
                    
                    step = rate > 0.0 ? 0.1/rate : model.timeInterval;
                    
                    if( step < model.timeInterval ) {
                        step = model.timeInterval;
                    }
                    
                    if( step > model.timeInterval*1.5 ) {
                        step = model.timeInterval*1.5;
                    }
                    
                    if( step > 1.0 ) {
                        step = 1.0;
                    }

                    model.timeInterval = step;
                    
                }

            }
            
            // The time before this step brackets the ramp crossing on the next pass.
            prevTime = model.cycleLength;
            
            model.cycleLength += model.timeInterval;
            
            // Elapsed time starts counting only once the ramp distance is passed.
            if( model.totalDistance >= model.targetDistance ) {
                
                prevElapsed = elapsed;
                elapsed = model.cycleLength - crossTime;
            }
            
            prevDistance = model.totalDistance;
            prevValue = model.currentValue;
            
            // The model moves forward by timeInterval, changing currentValue, totalDistance and
            // stateCode.
            model.advance();

            model.lastAccel = model.timeInterval;
            
            if( targetKind == 0 ) {
                
                // The crossing time is interpolated between the previous and current step rather
                // than taken as the step end.
                if( model.currentValue >= target ) {
                    
                    y[0] = prevElapsed;
                    y[1] = elapsed;
                    
                    x[0] = prevValue;
                    x[1] = model.currentValue;
                    result = UnitMath.interpolateLinear( y,x,target );
                    
                    return;
                    
                }
                
            } else if( targetKind == 1 ) {
                
                if( model.totalDistance >= target ) {
                    
                    y[0] = prevElapsed;
                    y[1] = elapsed;
                    
                    x[0] = prevDistance;
                    x[1] = model.totalDistance;
                    result = UnitMath.interpolateLinear( y,x,target );
                    
                    return;
                }
            }

            // Ends without a result, leaving result at 0.0.
            if( model.stateCode == 7 ) {
                return;
            }

            if( model.stateCode == 2 ) {
                //  State 2 brings the model to rest.
                model.currentValue = 0.;
                model.velocity = 0.;
                
                return;
            }

        }
	}
	
	/**
	 * Takes effect at the top of the next loop pass, not in the middle of a step.
	 */
	public void pause() {
		paused = true;
	}
	
	/**
	 * Clearing the flag before notify lets the waiting loop exit its wait.
	 */
	public void resume() {
		paused = false;
		
        synchronized( this )   {
            this.notify();
        }
	}
	
	/**
	 * finished is set before resume, so a paused execute wakes, sees it and returns.
	 */
	public void finish() {
		finished = true;
		resume();
	}
}
