class KeySendThread extends Thread {

    private final ControlPanel2 owner;

    KeySendThread(ControlPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.tracker != null) {
            this.owner.tracker.updateValue(this.owner.state.kCurrent);
        }

    }

}
