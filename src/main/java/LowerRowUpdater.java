/**
 * Copies the solver's lower-row results into the owner's lower text fields, each rounded by
 * UnitMath.roundToHundredth: one field per lowerValues entry, then lowerFinal at index model.count
 * and lowerTotal at model.count+1, so lowerFields needs at least model.count+2 fields.
 */
class LowerRowUpdater implements Runnable {

    private final GearRatioWindow owner;

    LowerRowUpdater( GearRatioWindow owner ) {
        this.owner = owner;
    }

    public void run() {
        int j, limit;

        for( j = 0, limit = GearRatioWindow.getSolver(owner).results.lowerValues.length; j < limit; j++ ) {
            owner.lowerFields[j].setText(String.valueOf(UnitMath.roundToHundredth(GearRatioWindow.getSolver(owner).results.lowerValues[j])));
        }

        owner.lowerFields[owner.model.count].setText(String.valueOf(UnitMath.roundToHundredth(GearRatioWindow.getSolver(owner).results.lowerFinal)));
        owner.lowerFields[owner.model.count+1].setText(String.valueOf(UnitMath.roundToHundredth(GearRatioWindow.getSolver(owner).results.lowerTotal)));
    }
}
