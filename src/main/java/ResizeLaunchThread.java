/**
 * On run, builds a ProgressInputDialog for owner from the desktop, icon, store and first label
 * that CarTest's static getters read from main; the dialog reference is not kept.
 */
class ResizeLaunchThread
        extends Thread {

    private final CarTest owner;
    private final CarTest main;

    ResizeLaunchThread(
            CarTest main,
            CarTest owner
    ) {
        this.owner = owner;
        this.main = main;
    }

    @Override
    public void run() {
        new ProgressInputDialog(
                this.owner,
                CarTest.getDesktop(this.main),
                CarTest.getIcon(this.main),
                CarTest.getStore(this.main),
                CarTest.getLabels(this.main)[0]
        );
    }

}
