/*
 * On run, builds a RunController and stores it in target.runController, passing source plus
 * target's desktop, window, list, store and metric flag, positioned at the bottom-left corner of
 * target's panel.
 */
import java.awt.Rectangle;

class RunControllerCreateThread
        extends Thread {

    private final ControlState source;
    private final ControlState target;

    RunControllerCreateThread(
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
        // This is the last pixel row inside the panel, so a y of 40 and a height of 100 give 139.
        int pt = pb.y + pb.height - 1;
        this.target.runController = new RunController(
                this.source,
                this.target.desktop,
                ControlState.windowOf(this.target),
                this.target.list,
                this.target.store,
                pr,
                pt,
                this.target.metric
        );

    }

}
