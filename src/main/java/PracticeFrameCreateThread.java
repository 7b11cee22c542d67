/*
 * Creates a PracticeFrame on its own thread, placed just below the host's panel, and stores it in
 * the host's next slot. It can also start that frame's session right away.
 */
import java.awt.Rectangle;

class PracticeFrameCreateThread
        extends Thread {

    private final ControlState host;
    private final int autoStart;
    private final ControlState owner;

    PracticeFrameCreateThread(
            ControlState host,
            ControlState owner,
            int autoStart
    ) {
        this.host = host;
        this.owner = owner;
        this.autoStart = autoStart;
    }

    @Override
    public void run() {
        Rectangle pb = this.host.panel.getBounds();
        int pr = pb.x;
        // The new frame's top edge is the panel's last pixel row: a panel at y 10 with height 50
        // gives 59.
        int pt = pb.y + pb.height - 1;
        // Moves to the next slot, but stays on the last one: with slotCount 4 and activeSlot 3,
        // the new frame replaces slot 3.
        this.host.activeSlot++;
        if (this.host.activeSlot > this.host.slotCount - 1) {
            this.host.activeSlot = this.host.slotCount - 1;
        }

        this.host.slots[this.host.activeSlot] = new PracticeFrame(
                this.owner,
                this.host.desktop,
                ControlState.windowOf(this.host),
                this.host.list,
                this.host.store,
                pr, pt,
                this.host.metric
        );

        // Only a value of exactly 1 starts the session; any other value leaves the frame idle.
        if (1 == this.autoStart) {
            this.host.slots[this.host.activeSlot].startSession();
        }

    }

}
