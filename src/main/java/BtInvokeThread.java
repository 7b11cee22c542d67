class BtInvokeThread
        extends Thread {

    private final DialogCloseListener s;

    BtInvokeThread(DialogCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        OptionDialog.processValue(DialogCloseListener.getDialog(this.s));
    }

}
