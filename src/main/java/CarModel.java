/*
 * Builds the window only after the store is set to a record: a fresh one for a new car, or the
 * named one. The named record must exist, or the constructor shows a message and returns without
 * adding the frame. The three form panels and the computation buttons share the store and this
 * frame. save calls each panel's saving method before insertCommit or updateCommit. getStrategy,
 * isBusy and getUserData give other code the menu choice, the unsaved state and the car's stored
 * data, and closing the frame releases every panel once.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The document window of one car record: its name and the three panels of its fields, loaded from
 * the store and saved back to it, printed on three sheets, and the panel of buttons that start the
 * computing windows on the car, with the shift strategy that they use. While an edit is unsaved the car
 * is busy and no computation starts.
 */
public final class CarModel extends JInternalFrame implements ActionListener {
    JDesktopPane desktop;
    ImageIcon icon;
    ItemListFrame owner;
    PagedLog store;
    String name;
    boolean newRecord;
    boolean modified;
    LabeledTextPanel namePanel;
    SettingsPanel dataView;
    InputPanel inputPanel;
    ParameterFormPanel paramPanel;
    ComputationMenuListener menu;
    /**
     * Item 0 saves, 1 prints and 2 closes the window.
     */
    private JMenuItem[] menuItems = new JMenuItem[3];
    /**
     * One radio group; item 0 starts selected, and an item's index into "ORDP" gives the strategy
     * letter.
     */
    private JMenuItem[] strategyItems = new JMenuItem[4];

    public CarModel(JDesktopPane desktop, ImageIcon icon, ItemListFrame owner, String name, double xPct, double yPct,
            boolean metric, boolean sound, boolean newRecord, boolean single) {
        super(name, true, true, true, true);
        this.desktop = desktop;
        this.icon = icon;
        this.owner = owner;
        // Trimmed, since the name is the key passed to containsKey and containsPage.
        this.name = name.trim();
        this.newRecord = newRecord;
        store = owner.dataFile;
        setFrameIcon(icon);
        try {
            if (newRecord)
                store.resetRecord();
            else if (!store.containsKey(this.name)) {
                new MessageDialog(this.name, desktop, icon);
                // Returning here leaves the frame unbuilt and never added to the desktop.
                return;
            }
        } catch (IOException e) {
            new MessageDialog(e.getMessage(), desktop, icon);
            return;
        }
        JPanel form = new JPanel(new GridLayout(1, 3));
        JPanel settingsPanel = new JPanel();
        JPanel inputs = new JPanel();
        JPanel params = new JPanel();
        form.add(settingsPanel);
        form.add(inputs);
        form.add(params);
        JPanel top = new JPanel();
        JPanel buttons = new JPanel();
        namePanel = new LabeledTextPanel(top, this.name, this);
        dataView = new SettingsPanel(settingsPanel, store, metric, newRecord, this);
        inputPanel = new InputPanel(inputs, store, newRecord, this);
        paramPanel = new ParameterFormPanel(params, store, metric, newRecord, this);
        menu = new ComputationMenuListener(this, desktop, icon, buttons, store, metric, sound);

        JMenuBar bar = new JMenuBar();
        JMenu fileMenu = new JMenu("");
        for (int i = 0; i < menuItems.length; i++)
            menuItems[i] = fileMenu.add(new ActionMenuItem("", (char) 0, this));
        bar.add(fileMenu);
        JMenu strategyMenu = new JMenu("");
        ButtonGroup strategies = new ButtonGroup();
        for (int i = 0; i < strategyItems.length; i++)
            strategyItems[i] = strategyMenu.add(new GroupRadioMenuItem("", (char) 0, i == 0, strategies, this));
        bar.add(strategyMenu);
        JPanel content = new JPanel(new BorderLayout());
        content.add(top, BorderLayout.NORTH);
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setJMenuBar(bar);
        setContentPane(content);
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Only the vertical position is kept from going above the top: a frame taller than the
        // screen with yPct 50 still starts at 0, while x may go negative.
        setLocation((int) ((screen.width - getWidth()) * xPct / 100), Math.max(0, (int) ((screen.height - getHeight()) * yPct / 100)));
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                release();
            }
        });
        desktop.add(this, Integer.valueOf(3));
        show();
        // Selection is requested only for a single window, and a veto just leaves it unselected.
        if (single)
            try {
                setSelected(true);
            } catch (PropertyVetoException e) {
            }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == menuItems[0])
            save();
        else if (e.getSource() == menuItems[1])
            print();
        else if (e.getSource() == menuItems[2])
            dispose();
    }

    // the shift strategy chosen: optimum, redline, driver or peak power (the order of StatsPanel's tables)
    char getStrategy() {
        // The loop starts at 1, so both item 0 and no selection give 'O'; item 2 gives 'D'.
        for (int i = 1; i < strategyItems.length; i++)
            if (strategyItems[i].isSelected())
                return "ORDP".charAt(i);
        return 'O';
    }

    // writes the edits into the record: a new or renamed car is added to the store and the list
    private void save() {
        String title = namePanel.getText();
        if (title.length() == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // A rename counts as an addition: the record goes through insertCommit under the new
        // title, and the title is added to the list.
        boolean added = newRecord || !title.equals(name);
        try {
            // The store is set to a fresh record or looked up by the old name before the three
            // panels write their values.
            if (newRecord)
                store.resetRecord();
            else
                store.containsKey(name);
            dataView.saveValues();
            inputPanel.commit();
            paramPanel.applyValues();
            store.commitRecord.label = title;
            // On a failed insert or update, the name, the flags and the title stay as they were,
            // so the car stays busy.
            if (added ? !store.insertCommit(store.commitRecord) : !store.updateCommit(store.commitRecord)) {
                new MessageDialog(title, desktop, icon);
                return;
            }
        } catch (IOException e) {
            new MessageDialog(e.getMessage(), desktop, icon);
            return;
        } catch (NumberFormatException e) {
            new MessageDialog(e.getMessage(), desktop, icon);
            return;
        }
        if (added)
            owner.addItem(title);
        name = title;
        newRecord = false;
        modified = false;
        setTitle(name);
    }

    // prints the form, the notes and the closing sheet, each as a job of its own
    private void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat format = job.defaultPage();
        // Landscape applies to all three sections, which share this format.
        format.setOrientation(PageFormat.LANDSCAPE);
        // Cancelling the print dialog prints nothing.
        if (!job.printDialog())
            return;
        try {
            // Each section is printed as its own job; a PrinterException ends the loop, so the
            // later sections are not printed.
            for (int section = 1; section <= 3; section++) {
                job.setPrintable(new FormPrintable(section, namePanel, dataView, inputPanel, paramPanel,
                        new NoteSection(), new SignatureSection()), format);
                job.print();
            }
        } catch (PrinterException e) {
        }
    }

    private void release() {
        // namePanel is cleared at the end, so a second call does nothing.
        if (namePanel == null)
            return;
        namePanel.dispose();
        dataView.release();
        inputPanel.dispose();
        paramPanel.dispose();
        menu.clearButtons();
        namePanel = null;
    }

    // an unsaved car is busy: the computations read the stored record
    boolean isBusy() {
        // A new car counts as busy until its first successful save.
        return modified || newRecord;
    }

    // loads the car's record and its own page record, or the default page; true when it has its own
    boolean getUserData() {
        try {
            // The car's record is looked up first; if it has no page record, the fallback page is
            // loaded and false is returned, as on an IOException.
            store.containsKey(name);
            if (store.containsPage(name))
                return true;
            store.containsPage("");
        } catch (IOException e) {
        }
        return false;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    void refresh(boolean modified) {
        setModified(modified);
    }

    void setChanged(boolean modified) {
        setModified(modified);
    }

    // shows the name being typed in the title
    void setRedraw(boolean redraw) {
        // Only a true argument updates the title, with the text currently in the name field.
        if (redraw)
            setTitle(namePanel.getText());
    }

    /**
     * Overrides Component.getName, so Swing code asking this frame's name gets the car name.
     */
    public String getName() {
        return name;
    }

    char[] getNameChars() {
        return name.toCharArray();
    }

    char[] nameChars() {
        return getNameChars();
    }

    Rectangle frameBounds() {
        return getBounds();
    }
}
