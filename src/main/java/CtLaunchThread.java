class CtLaunchThread
        extends Thread {

    private final GameMenuListener owner;

    CtLaunchThread(GameMenuListener s) {
        this.owner = s;
    }

    @Override
    public void run() {
        new LossDialog(
                this.owner.document,
                this.owner.desktop,
                this.owner.icon,
                this.owner.game
        );
    }

}
