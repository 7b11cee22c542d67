import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.ProgressMonitor;

/**
 * File menu item 1: asks for the path of a flat file of 128-byte records and imports its records
 * into the store, adding the new names to the item list. An error box tells of a failure.
 */
class ImportDialog extends ProgressInputDialog {
    ItemListFrame list;
    ImageIcon icon;

    ImportDialog(CarTest carTest, JDesktopPane desktop, ImageIcon icon, ItemListFrame list, PagedLog store,
            String title) {
        super(carTest, desktop, icon, store, title);
        this.list = list;
        this.icon = icon;
    }

    String initialValue() {
        return "";
    }

    protected void submit(String path) {
        closeFrame();
        if (!path.equals(cancelText) && !path.equals(skipText)) {
            ProgressMonitor monitor = new ProgressMonitor(desktop, title, "", 0, 100);
            monitor.setMillisToDecideToPopup(0);
            monitor.setMillisToPopup(0);
            try {
                if (!transfer(path.trim(), monitor))
                    new MessageDialog(path, desktop, icon);
            } catch (IOException e) {
                new MessageDialog(e.getMessage(), desktop, icon);
            }
        }
        carTest.setFileMenuEnabled(true);
    }

    // false when the store's table cannot grow to take the records
    boolean transfer(String path, ProgressMonitor monitor) throws IOException {
        return store.importFlatFile(path, list, monitor);
    }
}
