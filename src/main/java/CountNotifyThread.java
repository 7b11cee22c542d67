/**
 * When the owner's effects object is set, passes the owner's state.currentValue to its
 * setProgress; does nothing when effects is null.
 */
class CountNotifyThread
        extends Thread {

    private final RunControlPanel owner;

    CountNotifyThread(RunControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.effects != null) {
            this.owner.effects.setProgress(
                    this.owner.state.currentValue
            );
        }
    }

}
