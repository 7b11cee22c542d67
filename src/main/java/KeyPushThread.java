/**
 * When the owner's tracker is set, hands the owner's state.kCurrent to updateValue; otherwise
 * nothing happens.
 */
class KeyPushThread extends Thread {

    private final RunControlPanel owner;

    KeyPushThread(RunControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
