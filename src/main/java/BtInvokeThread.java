class BtInvokeThread
        extends Thread {

    private final CountCloseListener s;

    BtInvokeThread(CountCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        CountDialog.show(CountCloseListener.countOf(this.s));
    }

}
