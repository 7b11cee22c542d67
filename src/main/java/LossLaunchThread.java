/**
 * Opens a LossDialog on a separate thread, handing it the document, desktop, icon and model read
 * from the listener given at construction.
 */
class LossLaunchThread
        extends Thread {

    private final ComputationMenuListener owner;

    LossLaunchThread(ComputationMenuListener s) {
        this.owner = s;
    }

    @Override
    public void run() {
        new LossDialog(
                this.owner.document,
                this.owner.desktop,
                this.owner.icon,
                this.owner.model
        );
    }

}
