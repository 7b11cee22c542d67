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
    Dimension screenSize;

    private JDesktopPane desktop;
    private PagedLog store;
    private ItemListFrame viewFrame;

    private Image image;
    private ImageIcon icon;
    private JLabel label;
    private HelpFrame helpFrame;
    public AppConfig config;
    private Color background = Color.gray;
    private JMenuItem firstTaskItem;
    private JMenuItem secondTaskItem;
    private JMenuItem thirdTaskItem;
    private JMenuItem filterOnItem;
    private JMenuItem filterOffItem;
    private JMenuItem gridOnItem;
    private JMenuItem gridOffItem;
    private JMenuItem enableCacheItem;
    private JMenuItem disableCacheItem;
    private JMenuItem levelOneItem;
    private JMenuItem levelTwoItem;
    private JMenuItem levelThreeItem;
    private JMenuItem levelFourItem;
    private JMenuItem openSettingsItem;
    private JMenuItem openStatsItem;
    private JMenuItem openScoreItem;
    private JMenuItem openHelpItem;
    private String[] labels = {decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString("")};
    private char[] shortcuts = new char[21];
    private JMenuItem[] items = new JMenuItem[21];
    private String iconPath = decodeString("");
    private ImageIcon frameIcon;
    boolean filtered = false;
    boolean gridMode = true;
    int windowWidth;
    int windowHeight;
    int imageWidth;
    int imageHeight;
    int titleBarHeight;
    Insets insets;
    String lookAndFeelName;
    String levelOneName = decodeString("");
    String levelTwoName = decodeString("");
    String levelThreeName = decodeString("");
    String levelFourName = decodeString("");

    public CarTest(String title, AppConfig config) {
        super(title);

        boolean z = UnitMath.DEBUG_FLAG;

        GlassPaneMouseListener glassPaneMouseListener = new GlassPaneMouseListener(this);
        getGlassPane().addMouseListener(glassPaneMouseListener);

        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getGlassPane().setVisible(true);

        this.config = config;
        lookAndFeelName = UIManager.getSystemLookAndFeelClassName();
        applyLookAndFeel(lookAndFeelName);
        Locale.setDefault(new Locale(decodeString(""), decodeString("")));

        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frameIcon = new ImageIcon(ClassLoader.getSystemResource(iconPath));
        setIconImage(frameIcon.getImage());
        setBackground(background);
        addWindowListener(new WindowCloser());
        desktop = new JDesktopPane();
        setContentPane(desktop);
        desktop.setDesktopManager(new DefaultDesktopManager());
        desktop.putClientProperty(decodeString(""), decodeString(""));
        addNotify();
        createMenuBar();
        insets = getInsets();

        titleBarHeight = 2 * insets.top + 4;
        double desiredWidthPercent = 100;
        double desiredHeightPercent = 98;
        double desiredXPercent = 0;
        double desiredYPercent = 0;
        windowWidth = (int) (screenSize.width * desiredWidthPercent / 100);
        windowHeight = (int) (screenSize.height * desiredHeightPercent / 100);

        int frameX = (int) ((screenSize.width - windowWidth) * desiredXPercent / 100);
        int frameY = (int) ((screenSize.height - windowHeight) * desiredYPercent / 100);

        setSize(windowWidth, windowHeight);
        setLocation(frameX, frameY);

        imageWidth = windowWidth - (insets.left + insets.right);
        imageHeight = windowHeight - (titleBarHeight + insets.bottom);

        setVisible(true);
        new SplashThread(5000);

        try {
            store = new PagedLog("records.dat");
            if (!z) {
                if (store.getMark()) {
                    loadScaledImage();
                    enableCacheItem.setSelected(true);
                    disableCacheItem.setSelected(false);
                } else {
                    enableCacheItem.setSelected(false);
                    disableCacheItem.setSelected(true);
                }
            } else {
                disableCacheItem.setSelected(true);
            }

            filtered = store.getFlagB();
            if (!z) {
                if (filtered) {
                    filterOffItem.setSelected(false);
                    filterOnItem.setSelected(true);
                } else {
                    filterOffItem.setSelected(true);
                    filterOnItem.setSelected(false);
                }
            } else {
                filterOnItem.setSelected(false);
            }

            gridMode = store.getFlagC();
            if (!z) {
                if (gridMode) {
                    gridOnItem.setSelected(true);
                    gridOffItem.setSelected(false);
                } else {
                    gridOnItem.setSelected(false);
                    gridOffItem.setSelected(true);
                }
            } else {
                gridOffItem.setSelected(true);
            }

            switch ((int) (store.getCount())) {
                case 0:
                    if (!z) {
                        break;
                    }
                    // with the debug flag set, falls through to the first look and feel
                case 1:
                    levelOneItem.setSelected(true);
                    levelTwoItem.setSelected(false);
                    levelThreeItem.setSelected(false);
                    levelFourItem.setSelected(false);
                    applyLookAndFeel(levelOneName);
                    break;
                case 2:
                    levelOneItem.setSelected(false);
                    levelTwoItem.setSelected(true);
                    levelThreeItem.setSelected(false);
                    levelFourItem.setSelected(false);
                    applyLookAndFeel(levelTwoName);
                    break;
                case 3:
                    levelOneItem.setSelected(false);
                    levelTwoItem.setSelected(false);
                    levelThreeItem.setSelected(true);
                    levelFourItem.setSelected(false);
                    applyLookAndFeel(levelThreeName);
                    break;
                case 4:
                    levelOneItem.setSelected(false);
                    levelTwoItem.setSelected(false);
                    levelThreeItem.setSelected(false);
                    levelFourItem.setSelected(true);
                    applyLookAndFeel(levelFourName);
                    break;
            }
        } catch (IOException ex) {
            new MessageDialog(decodeString(""), desktop, frameIcon);
        }

        createViewFrame();
        setCursor(Cursor.getDefaultCursor());
        getGlassPane().removeMouseListener(glassPaneMouseListener);
        getGlassPane().setVisible(false);

        if (!z) {
            if (screenSize.width < 1024) {
                new MessageDialog(decodeString(""), desktop, frameIcon);
            }

            System.gc();
        }
    }

    private void createViewFrame() {
        double desiredWidthPercent = (100 * 0.30 * windowWidth / screenSize.width);
        double desiredHeightPercent = (100 * 0.92 * (windowHeight - (titleBarHeight + insets.bottom + 1)) / screenSize.height);
        viewFrame = new ItemListFrame(desktop, frameIcon, store,
                desiredWidthPercent, desiredHeightPercent, 0.0, 0.0);
        viewFrame.setSelectionFlag(filtered);
        viewFrame.setOtherFlag(gridMode);
        desktop.add(viewFrame, new Integer(3));
        setFileMenuEnabled(true);
    }

    private void createMenuBar() {
        boolean z = UnitMath.DEBUG_FLAG;
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
        JMenu menu = new JMenu(decodeString(""));
        firstTaskItem = items[0] = new ActionMenuItem(labels[0], shortcuts[0], this);
        secondTaskItem = items[1] = new ActionMenuItem(labels[1], shortcuts[1], this);
        thirdTaskItem = items[2] = new ActionMenuItem(labels[2], shortcuts[2], this);
        menu.add(firstTaskItem);
        menu.add(secondTaskItem);
        menu.add(thirdTaskItem);
        menu.addSeparator();
        menu.add(items[3] = new ActionMenuItem(labels[3], shortcuts[3], this));
        menuBar.add(menu);
        setFileMenuEnabled(false);
        JMenu lookAndFeelMenu = new JMenu(decodeString(""));
        ButtonGroup levelGroup = new ButtonGroup();
        levelOneItem = items[4] = new GroupRadioMenuItem(labels[4], shortcuts[4], false, levelGroup, this);
        levelTwoItem = items[5] = new GroupRadioMenuItem(labels[5], shortcuts[5], false, levelGroup, this);
        levelThreeItem = items[6] = new GroupRadioMenuItem(labels[6], shortcuts[6], false, levelGroup, this);
        levelFourItem = items[7] = new GroupRadioMenuItem(labels[7], shortcuts[7], false, levelGroup, this);
        lookAndFeelMenu.add(levelOneItem);
        lookAndFeelMenu.add(levelTwoItem);
        lookAndFeelMenu.add(levelThreeItem);
        lookAndFeelMenu.add(levelFourItem);
        if (!z) {
            if (lookAndFeelName.equals(levelOneName)) {
                levelOneItem.setSelected(true);
            } else if (lookAndFeelName.equals(levelTwoName)) {
                levelTwoItem.setSelected(true);
            } else if (lookAndFeelName.equals(levelThreeName)) {
                levelThreeItem.setSelected(true);
            } else if (lookAndFeelName.equals(levelFourName)) {
                levelFourItem.setSelected(true);
            }

            // the fourth look and feel is only offered when it is the system one
            if (!lookAndFeelName.equals(levelFourName)) {
                levelFourItem.setEnabled(false);
            }
        } else {
            if (lookAndFeelName.equals(levelOneName)) {
                levelTwoItem.setSelected(true);
            }
            if (!lookAndFeelName.equals(levelThreeName)) {
                levelFourItem.setEnabled(false);
            }
        }

        menuBar.add(lookAndFeelMenu);
        JMenu windowMenu = new JMenu(decodeString(""));
        windowMenu.add(items[8] = new ActionMenuItem(labels[8], shortcuts[8], this));
        windowMenu.add(items[9] = new ActionMenuItem(labels[9], shortcuts[9], this));
        windowMenu.add(items[10] = new ActionMenuItem(labels[10], shortcuts[10], this));
        menuBar.add(windowMenu);
        JMenu previewMenu = new JMenu(decodeString(""));
        ButtonGroup previewGroup = new ButtonGroup();
        enableCacheItem = items[11] = new GroupRadioMenuItem(labels[11], shortcuts[11], true, previewGroup, this);
        disableCacheItem = items[12] = new GroupRadioMenuItem(labels[12], shortcuts[12], false, previewGroup, this);
        previewMenu.add(enableCacheItem);
        previewMenu.add(disableCacheItem);
        menuBar.add(previewMenu);
        JMenu searchModeMenu = new JMenu(decodeString(""));
        ButtonGroup searchModeGroup = new ButtonGroup();
        filterOffItem = items[13] = new GroupRadioMenuItem(labels[13], shortcuts[13], true, searchModeGroup, this);
        filterOnItem = items[14] = new GroupRadioMenuItem(labels[14], shortcuts[14], false, searchModeGroup, this);
        searchModeMenu.add(filterOffItem);
        searchModeMenu.add(filterOnItem);
        menuBar.add(searchModeMenu);
        JMenu displayModeMenu = new JMenu(decodeString(""));
        ButtonGroup displayModeGroup = new ButtonGroup();
        gridOnItem = items[15] = new GroupRadioMenuItem(labels[15], shortcuts[15], true, displayModeGroup, this);
        gridOffItem = items[16] = new GroupRadioMenuItem(labels[16], shortcuts[16], false, displayModeGroup, this);
        displayModeMenu.add(gridOnItem);
        displayModeMenu.add(gridOffItem);
        menuBar.add(displayModeMenu);
        JMenu helpMenu = new JMenu(decodeString(""));
        openSettingsItem = items[17] = new ActionMenuItem(labels[17], shortcuts[17], this);
        helpMenu.add(openSettingsItem);
        openStatsItem = items[18] = new ActionMenuItem(labels[18], shortcuts[18], this);
        helpMenu.add(openStatsItem);
        helpMenu.addSeparator();
        openScoreItem = items[19] = new ActionMenuItem(labels[19], shortcuts[19], this);
        helpMenu.add(openScoreItem);
        openHelpItem = items[20] = new ActionMenuItem(labels[20], shortcuts[20], this);
        helpMenu.add(openHelpItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
    }

    private void loadScaledImage() {
        StringBuffer stringBuffer = new StringBuffer(17);
        stringBuffer.append(decodeString(""));
        Random generator = new Random();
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

        int randomIndex = generator.nextInt(maxIndex);

        randomIndex ++;
        if (randomIndex < 1) randomIndex = 1;
        if (randomIndex > maxIndex) randomIndex = maxIndex;
        stringBuffer.append(String.valueOf(randomIndex));

        stringBuffer.append(decodeString(""));

        String imagePath = stringBuffer.toString();
        File imageFile = new File(imagePath);

        if (!file.exists() && !imageFile.exists()) {
            return;
        }

        MediaTracker mediaTracker = new MediaTracker(this);
        Image originalImage = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(imagePath));

        mediaTracker.addImage(originalImage, 0);

        try {
            mediaTracker.waitForID(0);
        } catch (InterruptedException ex) {
            return;
        }

        image = Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(originalImage.getSource(),
                        new ReplicateScaleFilter(imageWidth, imageHeight)));
        mediaTracker.addImage(image, 0);

        try {
            mediaTracker.waitForID(0);
        } catch (InterruptedException ex) {
        }

        icon = new ImageIcon(image);
        label = new JLabel(icon);
        label.setBounds(0, 0, imageWidth, imageHeight);
        desktop.add(label, new Integer(Integer.MIN_VALUE));
        originalImage.flush();
        originalImage = null;
    }

    // Menu handler
    public void actionPerformed(ActionEvent e) {
        JMenuItem item = (JMenuItem) e.getSource();

        if (item == items[0]) {
            new FaLaunchThread(this, this).start();
        } else if (item == items[1]) {
            new DlLaunchThread(this, this).start();
        } else if (item == items[2]) {
            new DjLaunchThread(this, this).start();
        } else if (item == items[3]) {
            System.exit(0);
        } else if (item == items[4]) {
            applyLookAndFeel(levelOneName);
            try {
                store.setCount(1L);
            } catch (IOException ex) {
            }

        } else if (item == items[5]) {
            applyLookAndFeel(levelTwoName);
            try {
                store.setCount(2L);
            } catch (IOException ex) {
            }

        } else if (item == items[6]) {
            applyLookAndFeel(levelThreeName);
            try {
                store.setCount(3L);
            } catch (IOException ex) {
            }

        } else if (item == items[7]) {
            applyLookAndFeel(levelFourName);
            try {
                store.setCount(4L);
            } catch (IOException ex) {
            }

        } else if (item == items[8]) {
            tileFrames();

        } else if (item == items[9]) {
            minimizeAll();
        } else if (item == items[10]) {
            restoreAll();
        } else if (item == items[11]) {
            if (label == null)
                loadScaledImage();
            try {
                store.setMark(true);
            } catch (IOException ex) {
            }

        } else if (item == items[12]) {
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

            repaint();

            try {
                store.setMark(false);
            } catch (IOException ex) {
            }

            System.gc();
        } else if (item == items[13]) {
            filtered = false;
            viewFrame.setSelectionFlag(filtered);
            try {
                store.setFlagB(filtered);
            } catch (IOException ex) {
            }
        } else if (item == items[14]) {
            filtered = true;
            viewFrame.setSelectionFlag(filtered);
            try {
                store.setFlagB(filtered);
            } catch (IOException ex) {
            }
        } else if (item == items[15]) {
            gridMode = true;
            viewFrame.setOtherFlag(gridMode);
            try {
                store.setFlagC(gridMode);
            } catch (IOException ex) {
            }
        } else if (item == items[16]) {
            gridMode = false;
            viewFrame.setOtherFlag(gridMode);
            try {
                store.setFlagC(gridMode);
            } catch (IOException ex) {
            }
        } else if (item == items[17]) {
            setOpenSettingsEnabled(false);
            new SettingsFrame(this, desktop, frameIcon);
        } else if (item == items[18]) {
            setOpenStatsEnabled(false);
            new StatsFrame(this, desktop, frameIcon);
        } else if (item == items[19]) {
            setOpenScoreEnabled(false);
            new ResourceListFrame(this, desktop, frameIcon);
        } else if (item == items[20]) {
            setOpenHelpEnabled(false);
            new HelpFrame(this, desktop, frameIcon);
        }
    }

    public void setOpenSettingsEnabled(boolean aBoolean) {
        openSettingsItem.setEnabled(aBoolean);
    }

    public void setOpenStatsEnabled(boolean aBoolean) {
        openStatsItem.setEnabled(aBoolean);
    }

    public void setOpenScoreEnabled(boolean aBoolean) {
        openScoreItem.setEnabled(aBoolean);
    }

    public void setFileMenuEnabled(boolean aBoolean) {
        firstTaskItem.setEnabled(aBoolean);
        secondTaskItem.setEnabled(aBoolean);
        thirdTaskItem.setEnabled(aBoolean);
        if (UnitMath.UNUSED_FLAG) firstTaskItem.setEnabled(false);
        if (UnitMath.UNUSED_FLAG) secondTaskItem.setEnabled(false);
        if (UnitMath.UNUSED_FLAG) thirdTaskItem.setEnabled(false);
    }

    public void setOpenHelpEnabled(boolean aBoolean) {
        openHelpItem.setEnabled(aBoolean);
    }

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

    private void tileFrames() {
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

        Dimension d = desktop.getSize();
        int frameWidth = d.width / cols;
        int frameHeight = d.height / rows;
        int x = 0;
        int y = 0;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (row * cols + col < uniqueFramesCount) {
                    JInternalFrame frame = uniqueFrames[(row * cols) + col];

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
                y += frameHeight;
                x = 0;
            }
        }
    }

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

    public static void main(String[] args) {
        boolean z = UnitMath.DEBUG_FLAG;
        String title = "";
        StringBuffer titleBuffer = new StringBuffer();
        boolean spaceFound = false;
        AppConfig config = new AppConfig();
        TextResource textResource = new TextResource(-2, config);
        String text = textResource.text.replace('\n', ' ');
        String head = text.substring(0, Math.min(204, text.length()));

        // drop parentheses and collapse runs of spaces
        for (int i = 0; i < head.length(); i++) {
            String c = head.substring(i, i + 1);
            int ch = c.charAt(0);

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

        if (titleBuffer.length() > 60) titleBuffer.setCharAt(60, '©');

        boolean n = UnitMath.UNUSED_FLAG;

        if (n) {
            title = titleBuffer.toString() + decodeString("");
        } else {
            title = titleBuffer.toString();
        }

        new CarTest(title, config);
    }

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

    private static String decodeString(String source) {
        char[] arr = source.toCharArray();

        for (int i = 0; i < arr.length; i++) {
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

            arr[i] = (char) (arr[i] ^ key);
        }

        return new String(arr);
    }
}
