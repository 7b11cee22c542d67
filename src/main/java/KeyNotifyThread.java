/**
 * When the owner's tracker is set, passes the owner's state.kCurrent to its updateValue; otherwise
 * does nothing.
 */
class KeyNotifyThread
        extends Thread {

    private final RunControlPanel owner;

    KeyNotifyThread(RunControlPanel source) {
        this.owner = source;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
