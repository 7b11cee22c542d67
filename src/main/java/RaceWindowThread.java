// Background assignment of RaceWindow values.
class RaceWindowThread extends Thread {
	private final RaceDialog owner;
	private final RaceDialog source;
	private final int index;
	private final String text;
	
	RaceWindowThread(RaceDialog p, RaceDialog fl, int ii, String dd) {
		owner = p;
		source = fl;
		index = ii;
		text = dd;
	}
	
	public void run() {
		// Assigns owner.race a race window built on this thread: source first, then owner's
		// desktop, icon, position and height, this index and text, and owner's list, store and
		// units.
		owner.race=new RaceWindow(source, owner.desktop, RaceDialog.getFrameIcon(owner), RaceDialog.getFrameX(owner),
			RaceDialog.getFrameY(owner), RaceDialog.getFrameHeight(owner), index, text, owner.sourceList, owner.store, owner.metric);
	}
}
