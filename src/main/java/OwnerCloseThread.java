/**
 * Calls OptionDialog.processValue on a separate thread with the owner taken from the given close
 * listener.
 */
class OwnerCloseThread
        extends Thread {

    private final OwnerCloseListener s;

    OwnerCloseThread(OwnerCloseListener s) {
        this.s = s;
    }

    @Override
    public void run() {
        OptionDialog.processValue(OwnerCloseListener.ownerOf(this.s));
    }

}
