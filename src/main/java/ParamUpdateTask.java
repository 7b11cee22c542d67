/**
 * Runnable that writes one entry into both the primary and secondary slot at index of its
 * RunController owner; the entry is made of key, the owner's selected name at slot, and value, and
 * the selected names are read again for each write.
 */
class ParamUpdateTask implements Runnable {
    private final int index;
    private final String key;
    private final int slot;
    private final String value;
    private final RunController owner;

    @Override
    public void run() {
        this.owner.primarySlots[this.index]
                .insertEntry(this.key, RunController.getSelectedNames(this.owner)[this.slot], this.value);
        this.owner.secondarySlots[this.index]
                .insertEntry(this.key, RunController.getSelectedNames(this.owner)[this.slot], this.value);
    }

    ParamUpdateTask(final RunController owner, final int index, final String key,
            final int slot, final String value) {
        this.owner = owner;
        this.index = index;
        this.key = key;
        this.slot = slot;
        this.value = value;
    }
}
