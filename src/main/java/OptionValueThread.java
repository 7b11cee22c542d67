/**
 * Calls OptionDialog.processValue on a separate thread with the dialog held by the given close
 * listener.
 */
class OptionValueThread
        extends Thread {

    private final DialogCloseListener s;

    OptionValueThread(DialogCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        OptionDialog.processValue(DialogCloseListener.getDialog(this.s));
    }

}
