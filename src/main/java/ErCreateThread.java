import java.awt.Rectangle;

class ErCreateThread
        extends Thread {

    private final ControlState source;
    private final ControlState target;

    ErCreateThread(
            ControlState t,
            ControlState s
    ) {
        this.target = t;
        this.source = s;
    }

    @Override
    public void run() {
        Rectangle pb = this.target.panel.getBounds();
        int pr = pb.x;
        int pt = pb.y + pb.height - 1;
        this.target.runController = new RunController(
                this.source,
                this.target.desktop,
                ControlState.windowOf(this.target),
                this.target.scale,
                this.target.margin,
                pr,
                pt,
                this.target.theme
        );

    }

}
