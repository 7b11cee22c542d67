import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.ProgressMonitor;

/**
 * File menu item 2: asks for the path of another store file and merges its records into the store,
 * adding the new names to the item list; an info box gives the number of records added.
 */
class MergeDialog extends ImportDialog {

    MergeDialog(CarTest carTest, JDesktopPane desktop, ImageIcon icon, ItemListFrame list, PagedLog store,
            String title) {
        super(carTest, desktop, icon, list, store, title);
    }

    boolean transfer(String path, ProgressMonitor monitor) throws IOException {
        int added = store.mergeFile(path, list, monitor);
        if (added >= 0)
            new ResultDialog(title, String.valueOf(added), desktop, icon);
        return added >= 0;
    }
}
