import javax.swing.JList;

// Background non-blocking filter.
class PageListFillThread extends Thread {
	private final JList list;
	private final PagedLog log;
	private final PageListDialog dialog;
	
	PageListFillThread(PageListDialog newd, JList jl, PagedLog kpl) {
		dialog = newd;
		list = jl;
		log = kpl;
	}
	
	public void run() {
		// When set, the first element is handled before the size is checked.
		boolean flag = UnitMath.DEBUG_FLAG;
		for(int i = 0; flag || i < list.getModel().getSize(); i++) {
			// Fill list if page is known to exist.
			String pg = ((String)list.getModel().getElementAt(i)).trim();
			try {
				if (log.containsPage(pg)) dialog.addPage(pg);
			} catch(java.io.IOException ioex) { }
			flag = false;
		}
	}
}
