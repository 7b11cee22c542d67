/*
 * Builds and runs the main desktop window. main derives a window title from a text resource and
 * constructs the frame. The constructor sizes the frame to the screen, builds the menu bar, opens
 * a PagedLog store and restores the saved image, unit, sound and look-and-feel choices from it,
 * then adds the item list frame. Menu items are kept in an index-aligned items array, so
 * actionPerformed can dispatch on which item fired and write each changed preference back to the
 * store. Window commands tile, iconify or restore the desktop's internal frames, and an optional
 * scaled background picture sits on the desktop's lowest layer.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.DefaultDesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;

/**
 * Main application frame: sets up the desktop pane, the menus and the item list frame.
 */
public class CarTest extends JFrame implements ActionListener {
    /**
     * Screen size read once in the constructor; the frame size and the item list frame's
     * percentages are both derived from it.
     */
    Dimension screenSize;

    private JDesktopPane desktop;
    /**
     * Preference and record store opened on "records.dat"; it stays null if its constructor
     * throws, and the menu handlers call it directly.
     */
    private PagedLog store;
    private ItemListFrame viewFrame;

    /**
     * Scaled background picture together with the icon and label that show it; all three are null
     * while no picture is shown, and the image-off handler flushes and clears them.
     */
    private Image image;
    private ImageIcon icon;
    private JLabel label;
    private HelpFrame helpFrame;
    public AppConfig config;
    private Color background = Color.gray;
    private JMenuItem resizeItem;
    private JMenuItem importItem;
    private JMenuItem mergeItem;
    private JMenuItem metricOnItem;
    private JMenuItem metricOffItem;
    private JMenuItem soundOnItem;
    private JMenuItem soundOffItem;
    private JMenuItem imageOnItem;
    private JMenuItem imageOffItem;
    private JMenuItem lookAndFeelOneItem;
    private JMenuItem lookAndFeelTwoItem;
    private JMenuItem lookAndFeelThreeItem;
    private JMenuItem lookAndFeelFourItem;
    private JMenuItem openCalculatorItem;
    private JMenuItem openConverterItem;
    private JMenuItem openTextListItem;
    private JMenuItem openHelpItem;
    /**
     * Menu item texts, indexed the same way as shortcuts and items, so labels[k] and shortcuts[k]
     * build items[k].
     */
    private String[] labels = {decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString("")};
    /**
     * Shortcut characters, one per menu item; nothing in this class assigns them, so each keeps
     * the default char value.
     */
    private char[] shortcuts = new char[21];
    /**
     * Every menu item, in creation order; actionPerformed identifies the clicked item by reference
     * against these slots, so the indices must match the order used in createMenuBar.
     */
    private JMenuItem[] items = new JMenuItem[21];
    private String iconPath = decodeString("");
    private ImageIcon frameIcon;
    /**
     * In-memory copies of the unit and sound choices, loaded from the store and pushed to the item
     * list frame whenever they change.
     */
    boolean metric = false;
    boolean sound = true;
    /**
     * Outer frame size set in the constructor; imageWidth and imageHeight are the same area less
     * the frame borders and title bar, and they size the background picture.
     */
    int windowWidth;
    int windowHeight;
    int imageWidth;
    int imageHeight;
    /**
     * Estimated as twice the top inset plus 4 pixels, so a top inset of 30 gives 64.
     */
    int titleBarHeight;
    Insets insets;
    /**
     * Class name of the platform's system look and feel, used to choose which look-and-feel radio
     * item starts selected.
     */
    String lookAndFeelName;
    String lookAndFeelOneName = decodeString("");
    String lookAndFeelTwoName = decodeString("");
    String lookAndFeelThreeName = decodeString("");
    String lookAndFeelFourName = decodeString("");

    public CarTest(String title, AppConfig config) {
        super(title);

        boolean z = UnitMath.DEBUG_FLAG;

        // While the frame is being built, the glass pane is shown with a wait cursor and a mouse
        // listener over the content; both are removed at the end of the constructor.
        GlassPaneMouseListener glassPaneMouseListener = new GlassPaneMouseListener(this);
        getGlassPane().addMouseListener(glassPaneMouseListener);

        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getGlassPane().setVisible(true);

        this.config = config;
        lookAndFeelName = UIManager.getSystemLookAndFeelClassName();
        // Applies the system look and feel before any components exist, so the menus and desktop
        // are created with it; a saved choice may replace it later in this constructor.
        applyLookAndFeel(lookAndFeelName);
        Locale.setDefault(new Locale(decodeString(""), decodeString("")));

        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame icon is a system class-path resource, and the same ImageIcon is passed to
        // every dialog and internal frame opened from here.
        frameIcon = new ImageIcon(ClassLoader.getSystemResource(iconPath));
        setIconImage(frameIcon.getImage());
        setBackground(background);
        addWindowListener(new WindowCloser());
        desktop = new JDesktopPane();
        setContentPane(desktop);
        desktop.setDesktopManager(new DefaultDesktopManager());
        desktop.putClientProperty(decodeString(""), decodeString(""));
        // addNotify creates the native peer so that getInsets below returns real border sizes
        // instead of zeros; createMenuBar also has to run before the store is read, because the
        // restore code selects its menu items.
        addNotify();
        createMenuBar();
        insets = getInsets();

        titleBarHeight = 2 * insets.top + 4;
        double desiredWidthPercent = 100;
        double desiredHeightPercent = 98;
        double desiredXPercent = 0;
        double desiredYPercent = 0;
        // At 100% width and 98% height, a 1280x1024 screen gives a 1280x1003 window, since 1003.52
        // is truncated; both offset percentages are 0, so the frame sits at the top-left corner.
        windowWidth = (int) (screenSize.width * desiredWidthPercent / 100);
        windowHeight = (int) (screenSize.height * desiredHeightPercent / 100);

        int frameX = (int) ((screenSize.width - windowWidth) * desiredXPercent / 100);
        int frameY = (int) ((screenSize.height - windowHeight) * desiredYPercent / 100);

        setSize(windowWidth, windowHeight);
        setLocation(frameX, frameY);

        // Usable picture area: a 1003-pixel window with a 64-pixel title estimate and an 8-pixel
        // bottom inset leaves 931 pixels of height.
        imageWidth = windowWidth - (insets.left + insets.right);
        imageHeight = windowHeight - (titleBarHeight + insets.bottom);

        setVisible(true);
        new SplashThread(5000);

        try {
            // Every saved preference is read in this try block; if the store cannot be opened, or
            // a read fails, the remaining restores are skipped, a message dialog is shown, and the
            // menu keeps the defaults set in createMenuBar.
            store = new PagedLog("records.dat");
            if (!z) {
                // A saved "image shown" choice loads the background picture immediately, and the
                // image radio items are set to match the stored value.
                if (store.getImageShown()) {
                    loadScaledImage();
                    imageOnItem.setSelected(true);
                    imageOffItem.setSelected(false);
                } else {
                    imageOnItem.setSelected(false);
                    imageOffItem.setSelected(true);
                }
            } else {
                imageOffItem.setSelected(true);
            }

            metric = store.getMetric();
            if (!z) {
                if (metric) {
                    metricOffItem.setSelected(false);
                    metricOnItem.setSelected(true);
                } else {
                    metricOffItem.setSelected(true);
                    metricOnItem.setSelected(false);
                }
            } else {
                metricOnItem.setSelected(false);
            }

            sound = store.getSound();
            if (!z) {
                if (sound) {
                    soundOnItem.setSelected(true);
                    soundOffItem.setSelected(false);
                } else {
                    soundOnItem.setSelected(false);
                    soundOffItem.setSelected(true);
                }
            } else {
                soundOffItem.setSelected(true);
            }

            // The stored look-and-feel code is 1 to 4 for the four menu choices; 0, with the debug
            // flag off, keeps the system look and feel, and any other value matches no case and
            // changes nothing.
            switch ((int) (store.getLookAndFeel())) {
                case 0:
                    if (!z) {
                        break;
                    }
                    // with the debug flag set, falls through to the first look and feel
                case 1:
                    lookAndFeelOneItem.setSelected(true);
                    lookAndFeelTwoItem.setSelected(false);
                    lookAndFeelThreeItem.setSelected(false);
                    lookAndFeelFourItem.setSelected(false);
                    applyLookAndFeel(lookAndFeelOneName);
                    break;
                case 2:
                    lookAndFeelOneItem.setSelected(false);
                    lookAndFeelTwoItem.setSelected(true);
                    lookAndFeelThreeItem.setSelected(false);
                    lookAndFeelFourItem.setSelected(false);
                    applyLookAndFeel(lookAndFeelTwoName);
                    break;
                case 3:
                    lookAndFeelOneItem.setSelected(false);
                    lookAndFeelTwoItem.setSelected(false);
                    lookAndFeelThreeItem.setSelected(true);
                    lookAndFeelFourItem.setSelected(false);
                    applyLookAndFeel(lookAndFeelThreeName);
                    break;
                case 4:
                    lookAndFeelOneItem.setSelected(false);
                    lookAndFeelTwoItem.setSelected(false);
                    lookAndFeelThreeItem.setSelected(false);
                    lookAndFeelFourItem.setSelected(true);
                    applyLookAndFeel(lookAndFeelFourName);
                    break;
            }
        } catch (IOException ex) {
            new MessageDialog(decodeString(""), desktop, frameIcon);
        }

        // The item list frame is created after the preferences are restored, so it receives the
        // loaded metric and sound values; it also re-enables the file menu items.
        createViewFrame();
        setCursor(Cursor.getDefaultCursor());
        getGlassPane().removeMouseListener(glassPaneMouseListener);
        getGlassPane().setVisible(false);

        // Screens narrower than 1024 pixels get an extra message dialog once construction is done.
        if (!z) {
            if (screenSize.width < 1024) {
                new MessageDialog(decodeString(""), desktop, frameIcon);
            }

            System.gc();
        }
    }

    /**
     * Creates the item list frame on the desktop and hands it the store, the current metric and
     * sound choices, and its size as a percentage of the screen.
     */
    private void createViewFrame() {
        // 30% of the window width expressed as a percent of the screen width: a 1280-wide window
        // on a 1280-wide screen gives 30.
        double desiredWidthPercent = (100 * 0.30 * windowWidth / screenSize.width);
        // 92% of the height below the title bar, as a percent of screen height: with 1003 window,
        // 64 title, 8 bottom inset and 1 spare pixel, 0.92 × 930 = 855.6, which is about 83.55% of
        // 1024.
        double desiredHeightPercent = (100 * 0.92 * (windowHeight - (titleBarHeight + insets.bottom + 1)) / screenSize.height);
        viewFrame = new ItemListFrame(desktop, frameIcon, store,
                desiredWidthPercent, desiredHeightPercent, 0.0, 0.0);
        viewFrame.setMetric(metric);
        viewFrame.setSound(sound);
        // Layer 3 puts the list above the background label, which is added at Integer.MIN_VALUE.
        desktop.add(viewFrame, new Integer(3));
        // The file commands are disabled in createMenuBar and only become usable once the list
        // frame exists.
        setFileMenuEnabled(true);
    }

    /**
     * Builds all seven menus and fills the items array slots 0 to 20; the order of the assignments
     * here fixes the indices that actionPerformed tests.
     */
    private void createMenuBar() {
        boolean z = UnitMath.DEBUG_FLAG;
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
        JMenu menu = new JMenu(decodeString(""));
        resizeItem = items[0] = new ActionMenuItem(labels[0], shortcuts[0], this);
        importItem = items[1] = new ActionMenuItem(labels[1], shortcuts[1], this);
        mergeItem = items[2] = new ActionMenuItem(labels[2], shortcuts[2], this);
        menu.add(resizeItem);
        menu.add(importItem);
        menu.add(mergeItem);
        menu.addSeparator();
        menu.add(items[3] = new ActionMenuItem(labels[3], shortcuts[3], this));
        menuBar.add(menu);
        // The resize, import and merge items start disabled and are enabled in createViewFrame.
        setFileMenuEnabled(false);
        JMenu lookAndFeelMenu = new JMenu(decodeString(""));
        // Each ButtonGroup makes its radio items mutually exclusive, so selecting one item in code
        // deselects the others in the same group.
        ButtonGroup lookAndFeelGroup = new ButtonGroup();
        lookAndFeelOneItem = items[4] = new GroupRadioMenuItem(labels[4], shortcuts[4], false, lookAndFeelGroup, this);
        lookAndFeelTwoItem = items[5] = new GroupRadioMenuItem(labels[5], shortcuts[5], false, lookAndFeelGroup, this);
        lookAndFeelThreeItem = items[6] = new GroupRadioMenuItem(labels[6], shortcuts[6], false, lookAndFeelGroup, this);
        lookAndFeelFourItem = items[7] = new GroupRadioMenuItem(labels[7], shortcuts[7], false, lookAndFeelGroup, this);
        lookAndFeelMenu.add(lookAndFeelOneItem);
        lookAndFeelMenu.add(lookAndFeelTwoItem);
        lookAndFeelMenu.add(lookAndFeelThreeItem);
        lookAndFeelMenu.add(lookAndFeelFourItem);
        // With the debug flag off, the radio item whose look-and-feel name equals the system class
        // name starts selected; if none matches, no item is selected until a saved choice is
        // restored.
        if (!z) {
            if (lookAndFeelName.equals(lookAndFeelOneName)) {
                lookAndFeelOneItem.setSelected(true);
            } else if (lookAndFeelName.equals(lookAndFeelTwoName)) {
                lookAndFeelTwoItem.setSelected(true);
            } else if (lookAndFeelName.equals(lookAndFeelThreeName)) {
                lookAndFeelThreeItem.setSelected(true);
            } else if (lookAndFeelName.equals(lookAndFeelFourName)) {
                lookAndFeelFourItem.setSelected(true);
            }

            // the fourth look and feel is only offered when it is the system one
            if (!lookAndFeelName.equals(lookAndFeelFourName)) {
                lookAndFeelFourItem.setEnabled(false);
            }
        } else {
            if (lookAndFeelName.equals(lookAndFeelOneName)) {
                lookAndFeelTwoItem.setSelected(true);
            }
            if (!lookAndFeelName.equals(lookAndFeelThreeName)) {
                lookAndFeelFourItem.setEnabled(false);
            }
        }

        menuBar.add(lookAndFeelMenu);
        JMenu windowMenu = new JMenu(decodeString(""));
        windowMenu.add(items[8] = new ActionMenuItem(labels[8], shortcuts[8], this));
        windowMenu.add(items[9] = new ActionMenuItem(labels[9], shortcuts[9], this));
        windowMenu.add(items[10] = new ActionMenuItem(labels[10], shortcuts[10], this));
        menuBar.add(windowMenu);
        JMenu imageMenu = new JMenu(decodeString(""));
        ButtonGroup imageGroup = new ButtonGroup();
        // The image, units and sound groups are created with a default already selected (image on,
        // metric off, sound on); the constructor overwrites these defaults from the store.
        imageOnItem = items[11] = new GroupRadioMenuItem(labels[11], shortcuts[11], true, imageGroup, this);
        imageOffItem = items[12] = new GroupRadioMenuItem(labels[12], shortcuts[12], false, imageGroup, this);
        imageMenu.add(imageOnItem);
        imageMenu.add(imageOffItem);
        menuBar.add(imageMenu);
        JMenu unitsMenu = new JMenu(decodeString(""));
        ButtonGroup unitsGroup = new ButtonGroup();
        metricOffItem = items[13] = new GroupRadioMenuItem(labels[13], shortcuts[13], true, unitsGroup, this);
        metricOnItem = items[14] = new GroupRadioMenuItem(labels[14], shortcuts[14], false, unitsGroup, this);
        unitsMenu.add(metricOffItem);
        unitsMenu.add(metricOnItem);
        menuBar.add(unitsMenu);
        JMenu soundMenu = new JMenu(decodeString(""));
        ButtonGroup soundGroup = new ButtonGroup();
        soundOnItem = items[15] = new GroupRadioMenuItem(labels[15], shortcuts[15], true, soundGroup, this);
        soundOffItem = items[16] = new GroupRadioMenuItem(labels[16], shortcuts[16], false, soundGroup, this);
        soundMenu.add(soundOnItem);
        soundMenu.add(soundOffItem);
        menuBar.add(soundMenu);
        JMenu helpMenu = new JMenu(decodeString(""));
        openCalculatorItem = items[17] = new ActionMenuItem(labels[17], shortcuts[17], this);
        helpMenu.add(openCalculatorItem);
        openConverterItem = items[18] = new ActionMenuItem(labels[18], shortcuts[18], this);
        helpMenu.add(openConverterItem);
        helpMenu.addSeparator();
        openTextListItem = items[19] = new ActionMenuItem(labels[19], shortcuts[19], this);
        helpMenu.add(openTextListItem);
        openHelpItem = items[20] = new ActionMenuItem(labels[20], shortcuts[20], this);
        helpMenu.add(openHelpItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
    }

    /**
     * Chooses a numbered picture at random, waits for it to load, scales it to the usable area and
     * places it on the lowest desktop layer.
     */
    private void loadScaledImage() {
        StringBuffer stringBuffer = new StringBuffer(17);
        stringBuffer.append(decodeString(""));
        Random generator = new Random();
        // The number of pictures to choose from grows with the size of the reference file: 100 by
        // default, 200 above 5,000,000 bytes, and 300 above 11,000,000 bytes.
        int maxIndex = 100;
        File file = new File(decodeString(""));

        if (file.exists()) {
            if (file.length() > 5*1000*1000) {
                maxIndex = 200;
            }
            if (file.length() > 11*1000*1000) {
                maxIndex = 300;
            }
        }

        if (UnitMath.UNUSED_FLAG) {
            maxIndex = 5;
        }

        // nextInt(100) returns 0 to 99, and the increment shifts it to 1 to 100; the two clamps
        // keep the number within 1 and maxIndex.
        int randomIndex = generator.nextInt(maxIndex);

        randomIndex ++;
        if (randomIndex < 1) randomIndex = 1;
        if (randomIndex > maxIndex) randomIndex = maxIndex;
        // The path is prefix + number + suffix; for example, a draw of 41 appends "42" between the
        // two fixed parts.
        stringBuffer.append(String.valueOf(randomIndex));

        stringBuffer.append(decodeString(""));

        String imagePath = stringBuffer.toString();
        File imageFile = new File(imagePath);

        // Returns without a picture only if neither the reference file nor the numbered file
        // exists on disk; otherwise the picture is requested as a system class-path resource under
        // the same name.
        if (!file.exists() && !imageFile.exists()) {
            return;
        }

        MediaTracker mediaTracker = new MediaTracker(this);
        Image originalImage = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(imagePath));

        mediaTracker.addImage(originalImage, 0);

        try {
            // waitForID blocks until the picture has finished loading; if the wait is interrupted,
            // the method returns before any image field or label is set.
            mediaTracker.waitForID(0);
        } catch (InterruptedException ex) {
            return;
        }

        // ReplicateScaleFilter resizes the picture by duplicating or dropping pixels to exactly
        // imageWidth × imageHeight, ignoring the original aspect ratio.
        image = Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(originalImage.getSource(),
                        new ReplicateScaleFilter(imageWidth, imageHeight)));
        mediaTracker.addImage(image, 0);

        // Waits for the scaled copy as well, so the label gets a fully built image; an interrupt
        // here is ignored and the label is still created.
        try {
            mediaTracker.waitForID(0);
        } catch (InterruptedException ex) {
        }

        icon = new ImageIcon(image);
        label = new JLabel(icon);
        label.setBounds(0, 0, imageWidth, imageHeight);
        // Integer.MIN_VALUE is the lowest possible layer, so the picture stays behind every
        // internal frame.
        desktop.add(label, new Integer(Integer.MIN_VALUE));
        // After scaling, the original image is no longer needed, so its cached pixel data is
        // released.
        originalImage.flush();
        originalImage = null;
    }

    // Menu handler
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the identity of the clicked item; each branch matches one slot filled in
        // createMenuBar.
        JMenuItem item = (JMenuItem) e.getSource();

        if (item == items[0]) {
            // The resize, import and merge commands each run on their own thread, which is given
            // this frame.
            new ResizeLaunchThread(this, this).start();
        } else if (item == items[1]) {
            new ImportLaunchThread(this, this).start();
        } else if (item == items[2]) {
            new MergeLaunchThread(this, this).start();
        } else if (item == items[3]) {
            System.exit(0);
        } else if (item == items[4]) {
            // Each look-and-feel choice is applied at once and its code (1 to 4) is saved; a
            // failed save is ignored, so the choice lasts only for this session.
            applyLookAndFeel(lookAndFeelOneName);
            try {
                store.setLookAndFeel(1L);
            } catch (IOException ex) {
            }

        } else if (item == items[5]) {
            applyLookAndFeel(lookAndFeelTwoName);
            try {
                store.setLookAndFeel(2L);
            } catch (IOException ex) {
            }

        } else if (item == items[6]) {
            applyLookAndFeel(lookAndFeelThreeName);
            try {
                store.setLookAndFeel(3L);
            } catch (IOException ex) {
            }

        } else if (item == items[7]) {
            applyLookAndFeel(lookAndFeelFourName);
            try {
                store.setLookAndFeel(4L);
            } catch (IOException ex) {
            }

        } else if (item == items[8]) {
            // Tile, minimize and restore act only on visible frames that are not closed.
            tileFrames();

        } else if (item == items[9]) {
            minimizeAll();
        } else if (item == items[10]) {
            restoreAll();
        } else if (item == items[11]) {
            // The label check avoids stacking a second picture on top of one already shown.
            if (label == null)
                loadScaledImage();
            try {
                store.setImageShown(true);
            } catch (IOException ex) {
            }

        } else if (item == items[12]) {
            // Turning the picture off releases the image data, takes the label off the desktop and
            // clears all three fields, so a later image-on request loads a fresh random picture.
            if (image != null) {
                image.flush();
                image = null;
            }

            if (label != null) {
                desktop.remove(label);
                label.removeAll();
                label = null;
            }

            if (icon != null) {
                icon.getImage().flush();
                icon = null;
            }

            // The repaint makes the area behind the removed label redraw.
            repaint();

            try {
                store.setImageShown(false);
            } catch (IOException ex) {
            }

            System.gc();
        } else if (item == items[13]) {
            // Unit and sound changes update the field, the item list frame and the store in that
            // order; a failed save leaves the first two changed.
            metric = false;
            viewFrame.setMetric(metric);
            try {
                store.setMetric(metric);
            } catch (IOException ex) {
            }
        } else if (item == items[14]) {
            metric = true;
            viewFrame.setMetric(metric);
            try {
                store.setMetric(metric);
            } catch (IOException ex) {
            }
        } else if (item == items[15]) {
            sound = true;
            viewFrame.setSound(sound);
            try {
                store.setSound(sound);
            } catch (IOException ex) {
            }
        } else if (item == items[16]) {
            sound = false;
            viewFrame.setSound(sound);
            try {
                store.setSound(sound);
            } catch (IOException ex) {
            }
        } else if (item == items[17]) {
            // Each tool window's menu item is disabled before the window is opened, so it cannot
            // be opened twice; the public setters below enable it again.
            setOpenCalculatorEnabled(false);
            new CalculatorFrame(this, desktop, frameIcon);
        } else if (item == items[18]) {
            setOpenConverterEnabled(false);
            new ConverterFrame(this, desktop, frameIcon);
        } else if (item == items[19]) {
            setOpenTextListEnabled(false);
            new ResourceListFrame(this, desktop, frameIcon);
        } else if (item == items[20]) {
            setOpenHelpEnabled(false);
            new HelpFrame(this, desktop, frameIcon);
        }
    }

    public void setOpenCalculatorEnabled(boolean aBoolean) {
        openCalculatorItem.setEnabled(aBoolean);
    }

    public void setOpenConverterEnabled(boolean aBoolean) {
        openConverterItem.setEnabled(aBoolean);
    }

    public void setOpenTextListEnabled(boolean aBoolean) {
        openTextListItem.setEnabled(aBoolean);
    }

    /**
     * Enables or disables the three file commands together; the UNUSED_FLAG checks force them off
     * whatever the argument is.
     */
    public void setFileMenuEnabled(boolean aBoolean) {
        resizeItem.setEnabled(aBoolean);
        importItem.setEnabled(aBoolean);
        mergeItem.setEnabled(aBoolean);
        if (UnitMath.UNUSED_FLAG) resizeItem.setEnabled(false);
        if (UnitMath.UNUSED_FLAG) importItem.setEnabled(false);
        if (UnitMath.UNUSED_FLAG) mergeItem.setEnabled(false);
    }

    public void setOpenHelpEnabled(boolean aBoolean) {
        openHelpItem.setEnabled(aBoolean);
    }

    /**
     * Switches the global look and feel and refreshes this frame's component tree; any exception
     * leaves the previous look and feel in place without a message.
     */
    private void applyLookAndFeel(String className) {
        try {
            UIManager.setLookAndFeel(className);
            SwingUtilities.updateComponentTreeUI(this);
        } catch (UnsupportedLookAndFeelException ex) {
        } catch (ClassNotFoundException ex2) {
        } catch (InstantiationException ex3) {
        } catch (IllegalAccessException ex4) {
        }
    }

    /**
     * Lays out the visible, non-closed internal frames in a grid that fills the desktop, restoring
     * iconified frames first.
     */
    private void tileFrames() {
        boolean z = UnitMath.DEBUG_FLAG;
        JInternalFrame[] frames = desktop.getAllFrames();

        if (!z) {
            if (frames.length == 0) return;
        }

        JInternalFrame[] uniqueFrames = new JInternalFrame[frames.length];
        int uniqueFramesCount = 0;

        // Collects the frames into the front of uniqueFrames; uniqueFramesCount marks how many
        // slots are filled.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isClosed()) continue;

            if (frames[i].isVisible()) {
                uniqueFrames[uniqueFramesCount] = frames[i];
                uniqueFramesCount++;
            }
        }

        if (!z) {
            if (uniqueFramesCount == 0) return;
        }

        // The grid starts as floor(√n) square, then gains a column and, if it is still too small,
        // a row; for 5 frames √5 ≈ 2.24 gives 2x2, then 2x3, and 6 ≥ 5 adds no row.
        double frameDouble = Math.sqrt(uniqueFramesCount);
        int rows = (int) frameDouble;
        int cols = rows;

        if (!z) {
            if ((rows * cols) < uniqueFramesCount) {
                cols++;
            }
        }

        if ((rows * cols) < uniqueFramesCount) {
            rows++;
        }

        // Each cell is an equal share of the desktop: 1200x800 with 2 rows and 3 columns gives
        // 400x400 cells, and the remainder of any division is left empty.
        Dimension d = desktop.getSize();
        int frameWidth = d.width / cols;
        int frameHeight = d.height / rows;
        int x = 0;
        int y = 0;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Cells past the frame count are skipped, so the last row may be partly empty;
                // frames fill the grid row by row.
                if (row * cols + col < uniqueFramesCount) {
                    JInternalFrame frame = uniqueFrames[(row * cols) + col];

                    // A frame must be de-iconified before it is resized; if the change is vetoed,
                    // the exception is ignored and only the bounds are set.
                    if (frame.isIcon()) {
                        try {
                            frame.setIcon(false);
                        } catch (PropertyVetoException ex) {
                        }
                    }

                    frame.setBounds(x, y, frameWidth, frameHeight);
                }

                if (!z) {
                    x += frameWidth;
                }
            }

            if (!z) {
                // After each row, the position moves down one cell height and returns to the left
                // edge.
                y += frameHeight;
                x = 0;
            }
        }
    }

    /**
     * Iconifies every visible, non-closed internal frame; frames that veto the change are left as
     * they are.
     */
    private void minimizeAll() {
        boolean z = UnitMath.DEBUG_FLAG;
        JInternalFrame[] frames = desktop.getAllFrames();
        if (!z) {
            if (frames.length == 0) return;
        }
        JInternalFrame[] uniqueFrames = new JInternalFrame[frames.length];
        int uniqueFramesCount = 0;

        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isClosed()) continue;

            if (frames[i].isVisible()) {
                uniqueFrames[uniqueFramesCount] = frames[i];
                uniqueFramesCount++;
            }
        }

        if (!z) {
            if (uniqueFramesCount == 0) return;
        }

        for (int i2 = 0; i2 < uniqueFramesCount; i2++) {
            JInternalFrame frame = uniqueFrames[i2];

            try {
                frame.setIcon(true);
            } catch (PropertyVetoException ex) {
            }
        }
    }

    /**
     * De-iconifies every visible, non-closed frame that is currently an icon; vetoes are ignored.
     */
    private void restoreAll() {
        boolean z = UnitMath.DEBUG_FLAG;
        JInternalFrame[] frames = desktop.getAllFrames();

        if (!z) if (frames.length == 0) return;

        JInternalFrame[] uniqueFrames = new JInternalFrame[frames.length];
        int uniqueFramesCount = 0;

        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isClosed()) continue;

            if (frames[i].isVisible()) {
                uniqueFrames[uniqueFramesCount] = frames[i];
                uniqueFramesCount++;
            }
        }

        if (!z) {
            if (uniqueFramesCount == 0) return;
        }

        for (int i2 = 0; i2 < uniqueFramesCount; i2++) {
            JInternalFrame frame = uniqueFrames[i2];

            try {
                if (frame.isIcon()) {
                    frame.setIcon(false);
                }
            } catch (PropertyVetoException ex) {
            }
        }
    }

    /**
     * Builds the window title from the start of a text resource and starts the application by
     * constructing the frame.
     */
    public static void main(String[] args) {
        boolean z = UnitMath.DEBUG_FLAG;
        String title = "";
        StringBuffer titleBuffer = new StringBuffer();
        boolean spaceFound = false;
        AppConfig config = new AppConfig();
        TextResource textResource = new TextResource(-2, config);
        // Newlines become spaces, and only the first 204 characters (or fewer, for a shorter text)
        // are used.
        String text = textResource.text.replace('\n', ' ');
        String head = text.substring(0, Math.min(204, text.length()));

        // drop parentheses and collapse runs of spaces
        for (int i = 0; i < head.length(); i++) {
            String c = head.substring(i, i + 1);
            int ch = c.charAt(0);

            // Parentheses are dropped and runs of spaces are reduced to one, so "A  (B)\nC"
            // becomes "A B C".
            if ((ch == '(') || (ch == ')')) {
                continue;
            } else if (ch == ' ') {
                if (spaceFound) {
                    continue;
                } else {
                    spaceFound = true;
                }
            } else {
                spaceFound = false;
            }

            titleBuffer.append((char) ch);
        }

        // For titles longer than 60 characters, the character at index 60 is replaced with '©';
        // the rest of the text after it is kept.
        if (titleBuffer.length() > 60) titleBuffer.setCharAt(60, '©');

        boolean n = UnitMath.UNUSED_FLAG;

        if (n) {
            title = titleBuffer.toString() + decodeString("");
        } else {
            title = titleBuffer.toString();
        }

        new CarTest(title, config);
    }

    /**
     * Package-level accessors that give helper classes the frame's private desktop, icon, store,
     * labels and list frame.
     */
    static JDesktopPane getDesktop(CarTest c) {
        return c.desktop;
    }

    static ImageIcon getIcon(CarTest c) {
        return c.frameIcon;
    }

    static PagedLog getStore(CarTest c) {
        return c.store;
    }

    static String[] getLabels(CarTest c) {
        return c.labels;
    }

    static ItemListFrame getViewFrame(CarTest c) {
        return c.viewFrame;
    }

    /**
     * Reverses the XOR encoding of stored strings; the output has the same length as the input,
     * and an empty input returns an empty string.
     */
    private static String decodeString(String source) {
        char[] arr = source.toCharArray();

        for (int i = 0; i < arr.length; i++) {
            // The key cycles through five fixed values by position, so characters 0, 5, 10 and so
            // on share a key.
            int m = i % 5;
            int key;

            switch (m) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 59;
                    break;
            }

            // XOR is its own inverse, so applying the same position-keyed key again restores the
            // original text.
            arr[i] = (char) (arr[i] ^ key);
        }

        return new String(arr);
    }
}
