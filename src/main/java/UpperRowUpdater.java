/**
 * Copies the solver's upper-row results into the owner's upper text fields, each rounded by
 * UnitMath.roundToHundredth: one field per upperValues entry, then upperFinal at index model.count
 * and upperTotal at model.count+1, so upperFields needs at least model.count+2 fields.
 */
class UpperRowUpdater implements Runnable {

    private final GearRatioWindow owner;

    UpperRowUpdater( GearRatioWindow owner ) {
        this.owner = owner;
    }

    public void run() {
        int j, limit;

        for( j = 0, limit = GearRatioWindow.getSolver(owner).results.upperValues.length; j < limit; j++ ) {
            owner.upperFields[j].setText(String.valueOf(UnitMath.roundToHundredth(GearRatioWindow.getSolver(owner).results.upperValues[j])));
        }

        owner.upperFields[owner.model.count].setText(String.valueOf(UnitMath.roundToHundredth(GearRatioWindow.getSolver(owner).results.upperFinal)));
        owner.upperFields[owner.model.count+1].setText(String.valueOf(UnitMath.roundToHundredth(GearRatioWindow.getSolver(owner).results.upperTotal)));
    }
}
