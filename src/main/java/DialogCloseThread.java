/**
 * On its own thread, passes the listener's dialog to OptionDialog.processValue.
 */
class DialogCloseThread
        extends Thread {

    private final DialogCloseListener s;

    DialogCloseThread(DialogCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        OptionDialog.processValue(DialogCloseListener.getDialog(this.s));
    }

}
