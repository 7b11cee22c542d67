/**
 * When the owner's effects object is set, hands the owner's state.currentValue to setProgress;
 * otherwise does nothing.
 */
class CountPushThread extends Thread {

    private final RunControlPanel owner;

    CountPushThread(RunControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.effects != null) {
            this.owner.effects.setProgress(this.owner.state.currentValue);
        }

    }

}
