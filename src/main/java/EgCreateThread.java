import java.awt.Rectangle;

class EgCreateThread
        extends Thread {

    private final ControlState source;
    private final ControlState target;

    EgCreateThread(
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
        this.target.statusWindow = new StatusWindow(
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
