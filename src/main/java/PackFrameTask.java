/**
 * Runnable that, when run, calls pack on the frame held by its owner.
 */
class PackFrameTask implements Runnable {
    private final PracticeFrame owner;

    PackFrameTask(final PracticeFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.frame.pack();
    }
}
