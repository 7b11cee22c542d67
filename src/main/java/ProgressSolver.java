// encapsulates numerical integration routine which drives chart updating
public final class ProgressSolver {



	/**
	 * Only stores references; nothing runs until runLoop is called. Any chart argument may be
	 * null.
	 */
	public ProgressSolver (int index, CurveModel model, ProgressLogger logger, ChartWrapper speeds, OffsetChartWindow speedByRpm, ChartLauncher accelerations, ScaledChartWindow distances, ScaledChartWrapper accelerationBySpeed, ChartWindow accelerationByRpm, int mode, int startIndex, double targetValue) {

		this.index = index;

		this.logger = logger;
		this.speeds = speeds;
		this.speedByRpm = speedByRpm;
		this.accelerations = accelerations;
		this.distances = distances;
		this.accelerationBySpeed = accelerationBySpeed;
		this.accelerationByRpm = accelerationByRpm;

		this.model = model;
		this.mode = mode;
		this.startIndex = startIndex;
		this.targetValue = targetValue;
	}



	// integration method

	public void runLoop () {
		double crossingTime = 0.0D;
		double inputs[] = new double[2];
		double outputs[] = new double[2];
		boolean fullStep = false;
		boolean crossingFound;

		paused = false;
		finished = false;
		// A positive targetDistance starts with a step of 0.01, or baseP if that is smaller, and
		// leaves the crossing time to be found. Otherwise the step is baseP from the start and no
		// crossing is sought.
		if( model.targetDistance > 0.0D)
		{
			model.timeInterval = 0.01D;
			if( model.baseP < model.timeInterval)
				model.timeInterval = model.baseP;
			crossingFound = false;
		} else
		{
			model.timeInterval = model.baseP;
			crossingFound = true;
		}
		// In metric mode the entered speed is divided by KM_PER_MILE before the model uses it.
		if( model.metric)
			model.currentValue = targetValue / UnitMath.KM_PER_MILE;
		else
			model.currentValue = targetValue;
		// Only the upper end is clamped here: count 5 with startIndex 7 gives 4.
		if( startIndex > model.count - 1)
			startIndex = model.count - 1;
		model.currentIndex = startIndex;
		model.velocity = model.computeStiffness( model.currentValue,  model.currentIndex);
		model.cycleLength = 0.0D;
		double previousTime = 0.0D;
		double timePastCrossing = 0.0D;
		model.totalDistance = 0.0D;
		double templ;
		// Phase 'M' with kind 'D' uses fixedLimit, and phase 'M' with any other kind interpolates
		// kCurrent between the points (cutoff, 0) and (halfway to endDepth, accumCa). Every other
		// phase uses defaultLimit.
		if( model.phaseCode == 'M')
			if( model.kindC == 'D')
				templ = model.fixedLimit;
			else
			{
				outputs[0] = 0.0D;
				outputs[1] = model.accumCa;
				inputs[0] = model.cutoff;
				inputs[1] = model.cutoff + (model.endDepth - model.cutoff) / 2.0D;
				templ = UnitMath.interpolateLinear( outputs, inputs,  model.kCurrent);
			}
		else
			templ = model.defaultLimit;
		model.lookahead = templ;
		model.endLimit = -1D;
		model.previousPosition =  model.velocity;
		double previousDistance = model.totalDistance;
		model.anchorPosition =  model.currentValue;
		model.lastAccel =  model.timeInterval;
		model.reverseFlag = false;
		model.latchedFlag = false;
		model.runState = 1;
		model.segmentStart = 0.0D;
		model.phaseIndex = 2;
		// Mode 3 sweeps tm from 1000 in steps of 100 until it passes kMax.
		double tm = 1000D;
		double sweepLimit = model.kMax;
		double sweepStep = 100D;


		while( !finished)
		{
			// Blocks while paused. A stop during a pause sets finished before waking the loop, so
			// the check below returns without another step.
			synchronized(this)
			{
				try
				{
					while( paused)
						wait();
				}
				catch(Exception e)
				{
				}
			}
			if( finished)
				return;
			// Mode 3 skips integration. With kMax 1200 it plots tm values 1000, 1100 and 1200; tm
			// then becomes 1300, which sets stateCode 6 and returns.
			if( mode == 3) {
				if( speedByRpm != null) {
					speedByRpm.pushSample(model.scale(tm,  startIndex), tm, index);
				}
				tm += sweepStep;
				if( tm > sweepLimit)
					model.stateCode = 6;
				logger.logIndex(index);
				if( tm > sweepLimit) {
					return;
				}
				continue;
			}

			// grow the step towards its base size once the target distance is passed
			if( model.totalDistance >= model.targetDistance && !fullStep && model.velocity > model.previousPosition)
			{
				model.timeInterval = model.timeInterval + model.baseP / 10.0D;
				if( model.baseP < model.timeInterval)
					model.timeInterval = model.baseP;
				if( model.timeInterval >= model.baseP)
				{
					model.timeInterval = model.baseP;
					fullStep = true;
				}
			}
			// Runs once: crossingTime is interpolated at targetDistance between the previous and
			// current distance-time pairs.
			if( model.totalDistance >= model.targetDistance && !crossingFound)
			{
				outputs[0] = previousTime;
				outputs[1] = model.cycleLength;
				inputs[0] = previousDistance;
				inputs[1] = model.totalDistance;
				crossingTime = UnitMath.interpolateLinear( outputs,  inputs, model.targetDistance);
				crossingFound = true;
			}
			// Near the last gear and past 90% of endPosition, the step becomes 0.1 divided by the
			// rate, kept between 1 and 1.5 times the current step and no more than 1. With step
			// 0.1 and rate 0.5, 0.2 is cut to 0.15.
			if( model.currentIndex >= model.count - 2 && model.currentValue >= model.endPosition * 0.90000000000000002D
					&& model.cumulativeLimits[model.currentIndex] > model.endPosition)
			{
				double rate = (model.currentValue - model.anchorPosition) / model.timeInterval;
				double deltaVel;
				if( rate > 0.0D)
					deltaVel = 0.1D / rate;
				else
					deltaVel = model.timeInterval;
				if( deltaVel < model.timeInterval)
					deltaVel = model.timeInterval;
				if( deltaVel > model.timeInterval * 1.5D) {
					deltaVel = model.timeInterval * 1.5D;
				}
				if( deltaVel > 1.0D) {
					deltaVel = 1.0D;
				}
				model.timeInterval = deltaVel;
			}

////// processing section

			previousTime = model.cycleLength;
			model.cycleLength = model.cycleLength + model.timeInterval;
			if( model.totalDistance >= model.targetDistance)
				timePastCrossing = model.cycleLength - crossingTime;
			previousDistance = model.totalDistance;
			// stateCode and every value plotted below are read from the model after this call.
			model.advance();


			model.lastAccel = model.timeInterval;
			// The step that reaches stateCode 6 is counted but not plotted.
			if( model.stateCode != 6)
			{
				if( mode == 1)
				{
					if( speeds != null) {
						speeds.addSample(model.cycleLength,  model.currentValue, index);
					}
					if( accelerations != null) {
						accelerations.addPoint(model.cycleLength,  model.velocityEstimate,  index);
					}
					if( distances != null) {
						distances.pushSample(model.cycleLength,  model.totalDistance, index);
					}
				} else
				if( mode == 2)
				{
					if( accelerationBySpeed != null) {
						accelerationBySpeed.addSample(model.currentValue, model.velocityEstimate, index);
					}
					if( accelerationByRpm != null) {
						accelerationByRpm.pushSample(model.velocity,  model.velocityEstimate, index);
					}
				}
			}
			logger.logIndex(index);
			// Codes 6 and 7 end the run; code 2 also zeroes currentValue and velocity first.
			if( model.stateCode == 6)
			{
				return;
			}
			if( model.stateCode == 7)
			{
				return;
			}
			if( model.stateCode == 2)
			{
				model.currentValue = 0.0D;
				model.velocity = 0.0D;
				return;
			}
		}

	}



	// servicing methods

	public void pause () {
		// Setting the flag lets the current step finish; the loop blocks at its next pass.
		paused = true;
	}
	public void resume () {
		paused = false;
		synchronized(this)
		{
			notify();
		}
	}
	public void stop () {
		// finished is set before resume, so a paused loop wakes and sees it.
		finished = true;
		resume();
	}
	CurveModel model;
	ProgressLogger logger;
	ChartWrapper speeds;
	OffsetChartWindow speedByRpm;
	ChartLauncher accelerations;
	ScaledChartWindow distances;
	ScaledChartWrapper accelerationBySpeed;
	ChartWindow accelerationByRpm;
	/**
	 * Both flags are volatile because other threads set them while runLoop reads them.
	 */
	volatile boolean paused;
	volatile boolean finished;
	int index;
	int startIndex;
	int mode;
	double targetValue;

}
