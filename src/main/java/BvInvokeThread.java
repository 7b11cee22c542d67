class BvInvokeThread
        extends Thread {

    private final OwnerCloseListener s;

    BvInvokeThread(OwnerCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        DialogOwner.show(OwnerCloseListener.ownerOf(this.s));
    }

}
