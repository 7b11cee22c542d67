class BxInvokeThread
        extends Thread {

    private final DialogCloseListener s;

    BxInvokeThread(DialogCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        OptionDialog.processValue(DialogCloseListener.getDialog(this.s));
    }

}
