/*
 * The constructor builds and shows the frame, then starts a PageListFillThread that feeds names
 * back through addPage. Choosing the first menu item prints the list, one print job call per block
 * of names, through a PageListPrinter that calls back into paintNames. The names model is the
 * state shared by the fill thread, the list view and printing.
 */
import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Lists the names of the item list that have a page record in the store (filled in the background by
 * PageListFillThread) and prints them through PageListPrinter, 55 names a sheet. Closing it enables the
 * owner's button again.
 */
class PageListDialog implements ActionListener {
    private final ItemListFrame owner;
    private final JInternalFrame frame;
    /**
     * Backs both the visible JList and printing, so a print shows whatever names have arrived so
     * far.
     */
    private final DefaultListModel names = new DefaultListModel();
    /**
     * Item 1 closes the frame; any other item, so item 0, starts printing.
     */
    private final JMenuItem[] menuItems = new JMenuItem[2];

    PageListDialog(JDesktopPane desktop, ImageIcon icon, ItemListFrame owner, JList list, PagedLog store,
            double x, double y) {
        this.owner = owner;
        // The four flags make the frame resizable, closable, maximizable and iconifiable.
        frame = new JInternalFrame("", true, true, true, true);
        frame.setFrameIcon(icon);
        JPanel panel = new JPanel(new BorderLayout());
        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu("");
        for (int i = 0; i < menuItems.length; i++)
            menuItems[i] = menu.add(new ActionMenuItem("", (char) 0, this));
        bar.add(menu);
        panel.add(bar, BorderLayout.NORTH);
        panel.add(new JScrollPane(new JList(names)), BorderLayout.CENTER);
        frame.setContentPane(panel);
        java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int width = screen.width / 4;
        int height = screen.height / 2;
        // x and y are percentages of the free screen space: on a 1600-pixel-wide screen the frame
        // is 400 wide, and x = 50 places it at 1200 * 50 / 100 = 600.
        frame.setBounds((int) ((screen.width - width) * x / 100), (int) ((screen.height - height) * y / 100),
                width, height);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                PageListDialog.this.owner.setPageListButtonEnabled(true);
            }
        });
        desktop.add(frame, Integer.valueOf(3));
        frame.show();
        // Started only after the frame is shown, so names appear while the store is still being
        // checked.
        new PageListFillThread(this, list, store).start();
    }

    void addPage(final String name) {
        // addPage is called from the fill thread; invokeLater moves each model change onto the
        // event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                names.addElement(name);
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == menuItems[1]) {
            frame.dispose();
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        PageListPrinter printer = new PageListPrinter(this);
        job.setPrintable(printer);
        if (!job.printDialog())
            return;
        try {
            // Each pass prints the names from first to at most first + 54 inclusive, so 120 names
            // give blocks 0 to 54, 55 to 109 and 110 to 119; with no names nothing is printed. A
            // PrinterException stops the remaining blocks.
            for (int first = 0; first < names.size(); first += 55) {
                printer.setOffset(first, Math.min(first + 54, names.size() - 1));
                job.print();
            }
        } catch (PrinterException pe) {
        }
    }

    // draws the names from index first to index last, one a line
    void paintNames(Graphics g, int x, int y, FontMetrics fm, int first, int last) {
        // With an ascent of 10, lines are 12 pixels apart and the first baseline sits 30 below y.
        int lineSpacing = (int) Math.round(1.2 * fm.getAscent());
        y += 3 * fm.getAscent();
        for (int i = first; i <= last; i++, y += lineSpacing)
            g.drawString((String) names.get(i), x, y);
    }
}
