/**
 * Thread whose run opens an ImportDialog: owner becomes the dialog's CarTest, while the desktop,
 * icon, item list frame, store and title, the second label, are all fetched from main through
 * CarTest's static getters.
 */
class ImportLaunchThread
        extends Thread {

    private final CarTest owner;
    private final CarTest main;

    ImportLaunchThread(
            CarTest main,
            CarTest owner
    ) {
        this.owner = owner;
        this.main = main;
    }

    @Override
    public void run() {
        new ImportDialog(
                this.owner,
                CarTest.getDesktop(this.main),
                CarTest.getIcon(this.main),
                CarTest.getViewFrame(this.main),
                CarTest.getStore(this.main),
                CarTest.getLabels(this.main)[1]
        );
    }

}
