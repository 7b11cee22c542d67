class ImportLaunchThread
        extends Thread {

    private final CarTest first;
    private final CarTest second;

    ImportLaunchThread(
            CarTest s,
            CarTest s1
    ) {
        this.first = s1;
        this.second = s;
    }

    @Override
    public void run() {
        new ImportDialog(
                this.first,
                CarTest.getDesktop(this.second),
                CarTest.getIcon(this.second),
                CarTest.getViewFrame(this.second),
                CarTest.getStore(this.second),
                CarTest.getLabels(this.second)[1]
        );
    }

}
