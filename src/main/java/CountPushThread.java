class CountPushThread extends Thread {

    private final ControlPanel2 owner;

    CountPushThread(ControlPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.effects != null) {
            this.owner.effects.setProgress(this.owner.state.currentValue);
        }

    }

}
