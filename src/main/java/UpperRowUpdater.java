class UpperRowUpdater implements Runnable {

    private final AppWindow owner;

    UpperRowUpdater( AppWindow owner ) {
        this.owner = owner;
    }

    public void run() {
        int j, limit;

        for( j = 0, limit = AppWindow.getSolver(owner).results.upperValues.length; j < limit; j++ ) {
            owner.upperFields[j].setText(String.valueOf(UnitMath.roundToHundredth(AppWindow.getSolver(owner).results.upperValues[j])));
        }

        owner.upperFields[owner.model.count].setText(String.valueOf(UnitMath.roundToHundredth(AppWindow.getSolver(owner).results.upperFinal)));
        owner.upperFields[owner.model.count+1].setText(String.valueOf(UnitMath.roundToHundredth(AppWindow.getSolver(owner).results.upperTotal)));
    }
}
