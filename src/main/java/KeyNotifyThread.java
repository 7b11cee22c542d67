class KeyNotifyThread
        extends Thread {

    private final ControlPanel2 owner;

    KeyNotifyThread(ControlPanel2 source) {
        this.owner = source;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
