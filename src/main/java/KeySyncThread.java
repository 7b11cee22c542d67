/**
 * When the owner's tracker exists, hands the owner's state.kCurrent to its updateValue; otherwise
 * does nothing.
 */
class KeySyncThread extends Thread {

    private final RunControlPanel owner;

    KeySyncThread(RunControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
