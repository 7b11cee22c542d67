/**
 * When the owner's tracker is set, passes the owner's state.kCurrent to updateValue; otherwise
 * does nothing.
 */
class ValueNotifyThread extends Thread {

    private final RunControlPanel owner;

    ValueNotifyThread(RunControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
