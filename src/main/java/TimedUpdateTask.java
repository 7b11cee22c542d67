/*
 * Records one timed result into the owner window's result tables, then updates its row, elapsed
 * time, average and estimate before refreshing it. The entry text comes from the input field, and
 * the column name comes from the owner's columns at this task's column.
 */
import java.util.Date;

class TimedUpdateTask implements Runnable {
    private final int row;
    private final int column;
    private final double amount;
    private final long startTime;
    private final PracticeFrame owner;

    TimedUpdateTask(final PracticeFrame owner, final int row, final int column,
            final double amount, final long startTime) {
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.amount = amount;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        final boolean DEBUG_FLAG = UnitMath.DEBUG_FLAG;
        PracticeFrame window = this.owner;
        Block_11:
        {
            // Without DEBUG_FLAG, modes other than 8 add timed entries with the raw amount to both
            // tables and skip the rest of the block, while mode 8 adds plain entries using
            // computeAmount to both; with DEBUG_FLAG set, only the left table gets a plain entry.
            if (!DEBUG_FLAG) {
                if (PracticeFrame.getMode(this.owner) != 8) {
                    this.owner.rightResults[this.row].insertTimedEntry(PracticeFrame.getInputField(this.owner).getText(),
                            PracticeFrame.getColumns(this.owner)[this.column], this.amount,
                            PracticeFrame.getTimeScale(this.owner));
                    this.owner.leftResults[this.row].insertTimedEntry(PracticeFrame.getInputField(this.owner).getText(),
                            PracticeFrame.getColumns(this.owner)[this.column], this.amount,
                            PracticeFrame.getTimeScale(this.owner));
                    if (!DEBUG_FLAG) {
                        break Block_11;
                    }
                }
                this.owner.rightResults[this.row].insertEntry(PracticeFrame.getInputField(this.owner).getText(),
                        PracticeFrame.getColumns(this.owner)[this.column], PracticeFrame.computeAmount(this.owner, this.amount));
                window = this.owner;
            }
            window.leftResults[this.row].insertEntry(PracticeFrame.getInputField(this.owner).getText(),
                    PracticeFrame.getColumns(this.owner)[this.column], PracticeFrame.computeAmount(this.owner, this.amount));
        }
        // For example, 5 rows and column 1 set the row to 3.
        PracticeFrame.setRow(this.owner, PracticeFrame.getRows(this.owner).length - this.column - 1);
        final long curTime = new Date().getTime();
        // Elapsed is the wall-clock time in milliseconds since startTime.
        PracticeFrame.setElapsed(this.owner, curTime - this.startTime);
        // The divisor is column + 1, so column 2 divides the total by 3; the double cast is
        // applied to the quotient.
        PracticeFrame.setAverage(this.owner, (double) (PracticeFrame.getTotal(this.owner) / (this.column + 1)));
        // The long cast truncates the product toward zero.
        PracticeFrame.setEstimate(this.owner, (long) (PracticeFrame.getCount(this.owner) * PracticeFrame.getFactor(this.owner)));
        PracticeFrame.refresh(this.owner);
    }
}
