class FfCreateThread
        extends Thread {

    private final ControlState source;
    private final ControlState target;

    FfCreateThread(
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
                this.target.scale,
                this.target.margin,
                this.target.theme
        );

    }

}
