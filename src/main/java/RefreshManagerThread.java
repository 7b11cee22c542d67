// Re-applies the target's current value in the background.
class RefreshManagerThread extends Thread {
	private final RefreshManager manager;
	
	RefreshManagerThread(RefreshManager dmw) {
		manager = dmw;
	}
	
	public void run() {
		RefreshManager.getTarget(manager).setValue(RefreshManager.getTarget(manager).getValue());
	}
}
