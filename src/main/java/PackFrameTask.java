class PackFrameTask implements Runnable {
    private final ProgressWindow owner;

    /**
     * Holds the window whose frame gets re-laid out when this task runs.
     */
    PackFrameTask(final ProgressWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.frame.pack();
    }
}
