/**
 * Builds a CurveWindow off the calling thread, taking the desktop, list, store and units from
 * target and passing source as the control, then stores the window in target's curveWindow field.
 */
class CurveWindowCreateThread
        extends Thread {

    private final ControlState source;
    private final ControlState target;

    CurveWindowCreateThread(
            ControlState t,
            ControlState s
    ) {
        this.target = t;
        this.source = s;
    }

    @Override
    public void run() {
        this.target.curveWindow = new CurveWindow(
                this.source,
                this.target.desktop,
                ControlState.windowOf(this.target),
                this.target.list,
                this.target.store,
                this.target.metric
        );

    }

}
