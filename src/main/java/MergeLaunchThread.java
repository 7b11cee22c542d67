/**
 * Opens a MergeDialog on a separate thread; desktop, icon, item list frame, store and the title
 * (label at index 2) come from main, while owner is passed as the dialog's CarTest.
 */
class MergeLaunchThread
        extends Thread {

    private final CarTest owner;
    private final CarTest main;

    MergeLaunchThread(
            CarTest main,
            CarTest owner
    ) {
        this.owner = owner;
        this.main = main;
    }

    @Override
    public void run() {
        new MergeDialog(
                this.owner,
                CarTest.getDesktop(this.main),
                CarTest.getIcon(this.main),
                CarTest.getViewFrame(this.main),
                CarTest.getStore(this.main),
                CarTest.getLabels(this.main)[2]
        );
    }

}
