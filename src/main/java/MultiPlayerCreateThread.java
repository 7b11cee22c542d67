/**
 * Builds a MultiPlayer on a separate thread from the source state and the target's desktop,
 * window, list, store and metric flag, then stores it in the target's multiPlayer field.
 */
class MultiPlayerCreateThread
        extends Thread {

    private final ControlState source;
    private final ControlState target;

    MultiPlayerCreateThread(
            ControlState t,
            ControlState s
    ) {
        this.target = t;
        this.source = s;
    }

    @Override
    public void run() {
        this.target.multiPlayer = new MultiPlayer(
                this.source,
                this.target.desktop,
                ControlState.windowOf(this.target),
                this.target.list,
                this.target.store,
                this.target.metric
        );

    }

}
