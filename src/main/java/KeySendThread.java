/**
 * When the owner's tracker is set, passes the owner's state.kCurrent to updateValue; does nothing
 * otherwise.
 */
class KeySendThread extends Thread {

    private final RunControlPanel owner;

    KeySendThread(RunControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
