class BvInvokeThread
        extends Thread {

    private final OwnerCloseListener s;

    BvInvokeThread(OwnerCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        OptionDialog.processValue(OwnerCloseListener.ownerOf(this.s));
    }

}
