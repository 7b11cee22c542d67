/*
 * Runs a time-stepped simulation on the calling thread, calling params.advance once per step until
 * the model reports a stop state, and passes each step's results to optional listeners and a stats
 * panel. Before the loop it reads mark thresholds from the stats panel's values table. Each step
 * it records interpolated times for the first time the current value or total distance crosses
 * each mark. Pause, resume, cancel and requestReset set volatile flags that the loop reads at the
 * top of every step, and resume wakes the loop's wait on this object's monitor. When the second
 * radio item is selected, each step is held back by busy-waiting until its duration has passed in
 * wall-clock time.
 */
import java.util.Date;

public final class Simulation {
  RunControlPanel window;
  CurveModel params;
  ScoreTracker valueListener;
  ChartViewController progressListener;
  StatsPanel plotView;
  PointListener pointListener;
  ChartWindowLayout extraListener;
  int mode;
  /**
   * Written by pause, resume, cancel and requestReset, and read by the loop in simulate, so they
   * are volatile.
   */
  volatile boolean resetRequested, paused, cancelled;
  /**
   * Reset every step and set only when a mark is newly crossed, so the panel gets mark updates
   * only on those steps.
   */
  boolean hasPrimaryValues, hasSecondaryValues;
  int capacity, interval;
  SineAudioClip player;
  /**
   * Wall-clock milliseconds. startTime moves to lastTime after each paced step, so each delay is
   * counted from the end of the previous step.
   */
  long startTime, lastTime;

  /**
   * The four listeners may be null, because every use of them is checked first. The window and
   * params are used without checks.
   */
  public Simulation(RunControlPanel window, CurveModel params,
      ScoreTracker valueListener, ChartViewController progressListener, StatsPanel plotView,
      PointListener pointListener, ChartWindowLayout extraListener, int mode) {
    this.window = window;
    this.params = params;
    this.valueListener = valueListener;
    this.progressListener = progressListener;
    this.plotView = plotView;
    this.pointListener = pointListener;
    this.extraListener = extraListener;
    this.mode = mode;
  }

  /**
   * Clears the control flags first, so a cancel from an earlier run does not end this one at once.
   * Returns after calling showStoppedButtons when the state code is 7 or 2, and otherwise runs
   * until it is cancelled.
   */
  public void simulate() {
    double crossingTime, previousElapsed, runTime, previousRunTime,
           previousDistance, previousValue, startValue;
    double[] primaryValues,
             primaryOffsets,
             secondaryValues,
             secondaryTimes,
             secondaryOffsetsTimes,
             curvePositions,
             curveTimes,
             trianglePositions,
             triangleTimes;
    int[] primaryMarkFlags, secondaryMarkFlags;
    int cN, stdN, funcN;
    boolean rampDone, crossingFound;
    crossingTime = 0.0;
    // secondaryMarkFlags gets one extra slot, which guards the one-time rate computed past the
    // last secondary mark.
    cN = StatsPanel.slotCountA;
    stdN = StatsPanel.slotCountB;
    funcN = StatsPanel.valueOffset;
    primaryValues = new double[cN];
    primaryOffsets = new double[cN];
    primaryMarkFlags = new int[cN];
    secondaryValues = new double[stdN];
    secondaryTimes = new double[stdN];
    secondaryOffsetsTimes = new double[stdN];
    secondaryMarkFlags = new int[stdN + 1];
    curvePositions = new double[params.count];
    curveTimes = new double[params.count];
    trianglePositions = new double[2];
    triangleTimes = new double[2];

    resetRequested = false;
    paused = false;
    cancelled = false;

    // with a curve, the marks come from the metric set (params.metric) and are scaled
    if (params.metric) {
      for (int ii = 0; ii < primaryValues.length; ii++) {
        // Curve marks are read after the first funcN entries of the stats panel's values, so that table
        // must hold at least funcN + cN + stdN values.
        primaryValues[ii] = window.controller.statsPanel.values[ii + funcN] / UnitMath.KM_PER_MILE;
        primaryOffsets[ii] = 0.0;
        primaryMarkFlags[ii] = 0;
      }
    } else {
      // Without metric, the primary marks are the first cN values and the secondary marks the next
      // stdN values, used unscaled.
      for (int ii = 0; ii < primaryValues.length; ii++) {
        primaryValues[ii] = window.controller.statsPanel.values[ii];
        primaryOffsets[ii] = 0.0;
        primaryMarkFlags[ii] = 0;
      }
    }
    if (params.metric) {
      for (int ii = 0; ii < secondaryValues.length; ii++) {
        secondaryValues[ii] = window.controller.statsPanel.values[cN + ii + funcN] / UnitMath.METERS_PER_FOOT;
        secondaryTimes[ii] = 0.0;
        secondaryMarkFlags[ii] = 0;
      }
    } else {
      for (int ii = 0; ii < secondaryValues.length; ii++) {
        secondaryValues[ii] = window.controller.statsPanel.values[cN + ii];
        secondaryTimes[ii] = 0.0;
        secondaryMarkFlags[ii] = 0;
      }
    }
    secondaryMarkFlags[secondaryMarkFlags.length - 1] = 0;

    rampDone = false;
    // With a positive target, the run starts at a step of 0.01, or baseP if that is smaller, and
    // the crossing time is found later. Otherwise the step is baseP from the start and
    // crossingTime stays 0.
    if (params.targetDistance > 0.0) {
      params.timeInterval = 0.01;
      if (params.baseP < params.timeInterval)
        params.timeInterval = params.baseP;
      crossingFound = false;
    } else {
      params.timeInterval = params.baseP;
      crossingFound = true;
    }

    if (params.soundEnabled) {
      capacity = 3000;
      interval = 100;
      player = new SineAudioClip(capacity, interval);
    }

    params.cycleLength = 0.0;
    previousElapsed = 0.0;
    runTime = 0.0;
    previousRunTime = runTime;
    params.totalDistance = 0.0;
    // For phase M the start limit is either fixedLimit or an interpolation at kCurrent over the
    // two points built here. All other phases use defaultLimit.
    if (params.phaseCode == 'M') {
      if (params.kindC == 'D') {
        startValue = params.fixedLimit;
      } else {
        triangleTimes[0] = 0.0;
        triangleTimes[1] = params.accumCa;
        trianglePositions[0] = params.cutoff;
        trianglePositions[1] = params.cutoff + (params.endDepth - params.cutoff) / 2.0;
        startValue = UnitMath.interpolateLinear(triangleTimes, trianglePositions, params.kCurrent);
      }
    } else {
      startValue = params.defaultLimit;
    }
    params.lookahead = startValue;
    params.endLimit = startValue;
    // Mode 2 gives endLimit the value -1, mode 1 restarts currentIndex at 0, and phaseIndex takes
    // the mode in every case.
    if (mode == 2) {
      params.endLimit = -1.0;
    }
    params.previousPosition = params.velocity;
    previousDistance = params.totalDistance;
    params.anchorPosition = params.currentValue;
    params.lastAccel = params.timeInterval;
    params.reverseFlag = false;
    params.latchedFlag = false;
    params.runState = 1;

    if (mode == 1) {
      params.currentIndex = 0;
    }
    params.segmentStart = 0.0;
    params.phaseIndex = mode;

    if (window.controller.secondRadioItem.isSelected()) {
      startTime = new Date().getTime();
    }
    while (!cancelled) {
      synchronized (this) {
        try {
          while (paused) {
            wait();
          }
        } catch (Exception e) {
        }
      }

      if (cancelled)
        break;

      // A reset is acted on only when the params mode is 'D'. It stores the current velocity and
      // value at currentIndex, if that index is below count - 1, and sets runState to 4.
      if (params.mode == 'D' && resetRequested) {
        if (params.currentIndex < params.count - 1) {
          curvePositions[params.currentIndex] = params.velocity;
          curveTimes[params.currentIndex] = params.currentValue;
          plotView.updateTableValues(curvePositions, curveTimes);
        }
        params.runState = 4;
        resetRequested = false;
      }

      // once past the target distance, grow the time step up to the base step
      if (params.totalDistance >= params.targetDistance && !rampDone
          && params.velocity > params.previousPosition) {
        // Each step adds a tenth of baseP, capped at baseP. For example, with baseP 0.05 the step
        // goes 0.01, 0.015 and so on, reaching 0.05 after about eight steps, and rampDone then
        // stops the growth.
        params.timeInterval = params.timeInterval + params.baseP / 10.0;
        if (params.baseP < params.timeInterval) {
          params.timeInterval = params.baseP;
        }
        if (params.timeInterval >= params.baseP) {
          params.timeInterval = params.baseP;
          rampDone = true;
        }
      }
      // time at which the target distance was crossed
      if (params.totalDistance >= params.targetDistance && !crossingFound) {
        // The bracket is the step that has just crossed, from its start time and distance to its
        // end time and distance. crossingFound makes this happen once.
        triangleTimes[0] = previousElapsed;
        triangleTimes[1] = params.cycleLength;
        trianglePositions[0] = previousDistance;
        trianglePositions[1] = params.totalDistance;
        crossingTime = UnitMath.interpolateLinear(triangleTimes, trianglePositions, params.targetDistance);
        crossingFound = true;
      }
      // Near the end of the table, once the value reaches 90% of endPosition, the step is adapted.
      // For example, with step 0.2 and a value gain of 0.04 over anchorPosition, the rate is 0.2
      // and the raw step is 0.5. That is cut to 1.5 × 0.2 = 0.3, and any step is capped at 1.0.
      if (params.currentIndex >= params.count - 2
          && params.currentValue >= params.endPosition * 0.9
          && params.cumulativeLimits[params.currentIndex] > params.endPosition) {
        double rate = (params.currentValue - params.anchorPosition) / params.timeInterval;
        double step;
        if (rate > 0.0)
          step = 0.1 / rate;
        else
          step = params.timeInterval;
        if (step < params.timeInterval)
          step = params.timeInterval;
        if (step > params.timeInterval * 1.5)
          step = params.timeInterval * 1.5;
        if (step > 1.0)
          step = 1.0;
        params.timeInterval = step;
      }
      // The step's starting time, distance and value are kept so that mark crossings can be
      // interpolated between the two ends of the step.
      previousElapsed = params.cycleLength;
      params.cycleLength = params.cycleLength + params.timeInterval;
      // runTime is counted from crossingTime, and only after the target has been reached. Before
      // that, runTime and previousRunTime stay 0.
      if (params.totalDistance >= params.targetDistance) {
        previousRunTime = runTime;
        runTime = params.cycleLength - crossingTime;
      }
      previousDistance = params.totalDistance;
      previousValue = params.currentValue;
      // advance updates params, and the stateCode it leaves decides the sound, the highlight and
      // whether the run stops.
      params.advance();
      params.lastAccel = params.timeInterval;

      if (params.soundEnabled) {
        if (params.stateCode == 4) {
          player.play();
        }
      }
      if (window.controller.secondRadioItem.isSelected()) {
        // A step of 0.05 becomes a delay of 50 ms.
        int delay = (int) Math.round(params.timeInterval * 1000.0);
        // busy-wait until the step's duration has passed in real time
        while (true) {
          lastTime = new Date().getTime();
          if (lastTime - startTime >= delay) {
            break;
          }
        }
        startTime = lastTime;
      }

      hasPrimaryValues = false;
      for (int ii = 0; ii < primaryValues.length; ii++) {
        // The flag is set before interpolating. Each mark therefore fires only once, and if its
        // markTime is not positive its offset stays 0.
        if (params.currentValue >= primaryValues[ii] && primaryMarkFlags[ii] == 0) {
          primaryMarkFlags[ii] = 1;
          triangleTimes[0] = previousRunTime;
          triangleTimes[1] = runTime;
          trianglePositions[0] = previousValue;
          trianglePositions[1] = params.currentValue;
          double markTime = UnitMath.interpolateLinear(triangleTimes, trianglePositions, primaryValues[ii]);
          if (markTime > 0.0) {
            primaryOffsets[ii] = markTime;
            hasPrimaryValues = true;
          }
        }
      }

      hasSecondaryValues = false;
      for (int ii = 0; ii < secondaryValues.length; ii++) {
        if (params.totalDistance >= secondaryValues[ii] && secondaryMarkFlags[ii] == 0) {
          secondaryMarkFlags[ii] = 1;
          triangleTimes[0] = previousRunTime;
          triangleTimes[1] = runTime;
          trianglePositions[0] = previousDistance;
          trianglePositions[1] = params.totalDistance;
          double mark = secondaryValues[ii];
          double markTime = UnitMath.interpolateLinear(triangleTimes, trianglePositions, mark);
          // Reuses the distance pair with the step's start and end values, to get the value at the
          // mark's distance.
          triangleTimes[0] = previousValue;
          triangleTimes[1] = params.currentValue;
          double markValue = UnitMath.interpolateLinear(triangleTimes, trianglePositions, mark);
          secondaryTimes[ii] = markTime;
          secondaryOffsetsTimes[ii] = markValue;
          hasSecondaryValues = true;
        }
        // The check sits inside the per-mark loop, but the last flag slot limits it to a single
        // firing. It needs mode 1, no metric, and a distance at least span past the last mark.
        double span = 60.0;
        // rate over the span past the last secondary mark, stored in the last slot
        if (mode == 1 && !params.metric
            && params.totalDistance >= secondaryValues[secondaryValues.length - 1] + span
            && secondaryMarkFlags[secondaryMarkFlags.length - 1] == 0) {
          secondaryMarkFlags[secondaryMarkFlags.length - 1] = 1;
          triangleTimes[0] = previousRunTime;
          triangleTimes[1] = runTime;
          trianglePositions[0] = previousDistance;
          trianglePositions[1] = params.totalDistance;
          // The span is divided by the time taken to cover it after the last mark, then scaled by
          // 3600 / 5280. For example, 60 over 4 time units gives 15 × 0.682, about 10.23.
          secondaryOffsetsTimes[secondaryOffsetsTimes.length - 1] = span
              / (UnitMath.interpolateLinear(triangleTimes, trianglePositions,
                  secondaryValues[secondaryValues.length - 1] + span)
                  - secondaryTimes[secondaryTimes.length - 1])
              * (UnitMath.SECONDS_PER_MINUTE * UnitMath.MINUTES_PER_HOUR / UnitMath.FEET_PER_MILE);
          hasSecondaryValues = true;
        }
      }

      // Every step sends velocity, the current value and plot points to whichever listeners are
      // present.
      if (valueListener != null)
        valueListener.updateValue(params.velocity);
      if (progressListener != null)
        progressListener.setProgress(params.currentValue);
      if (pointListener != null)
        pointListener.addPoint(params.cycleLength, params.currentValue);
      if (extraListener != null)
        extraListener.addPoint(params.cycleLength, params.velocityEstimate);
      if (plotView != null) {
        if (hasPrimaryValues) {
          plotView.updateSummaryValues(primaryOffsets);
        }
      }
      if (plotView != null) {
        if (hasSecondaryValues) {
          plotView.updateDetailValues(secondaryTimes, secondaryOffsetsTimes);
        }
      }
      if (plotView != null) {
        // State code 6 asks the panel to highlight the rank.
        if (params.stateCode == 6)
          plotView.highlightRank();
      }
      if (plotView != null) {
        plotView.refreshOnEventThread(true);
      }
      // State 7 stops the run and keeps the last values. State 2 first clears the value, the
      // velocity and the summary values.
      if (params.stateCode == 7) {
        window.showStoppedButtons();
        return;
      }
      if (params.stateCode == 2) {
        params.currentValue = 0.0;
        if (progressListener != null)
          progressListener.setProgress(params.currentValue);
        params.velocity = 0.0;
        if (valueListener != null)
          valueListener.updateValue(params.velocity);
        if (plotView != null)
          plotView.clearSummaryValues();
        window.showStoppedButtons();
        return;
      }
    }
  }

  /**
   * The loop checks this flag only at the top of a step, so a step already under way completes
   * first.
   */
  public void pause() {
    paused = true;
  }

  public void resume() {
    // The flag is cleared before notify, so the woken loop sees it false and leaves its wait.
    paused = false;
    synchronized (this) {
      notify();
    }
  }

  public void cancel() {
    // resume is called so that a paused loop wakes up, sees the flag and exits without doing
    // another step.
    cancelled = true;
    resume();
  }

  public void requestReset() {
    // Read by simulate at the start of the next step.
    resetRequested = true;
  }
}
