class KeySyncThread extends Thread {

    private final ControlPanel2 owner;

    KeySyncThread(ControlPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
