import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public final class GameMenuListener implements ActionListener {
    CarModel document;
    private JButton[] buttons;
    JPanel panel;
    JDesktopPane desktop;
    ImageIcon icon;
    PagedLog settings;
    CurveModel game;
    boolean hintsEnabled, soundEnabled;
    private static String[] labels = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    public GameMenuListener(CarModel d, JDesktopPane dk, ImageIcon ii, JPanel p, PagedLog st, boolean h, boolean s) {
        settings = st;
        desktop = dk;
        icon = ii;
        document = d;

        // create panel for new games
        panel = p;
        TitledBorder tb1 = new TitledBorder(new BevelBorder(BevelBorder.RAISED),
                decode(""), TitledBorder.CENTER, TitledBorder.TOP);
        panel.setBorder(tb1);
        final Color phc = new Color(255, 240, 245);
        panel.setBackground(phc);

        hintsEnabled = h;
        soundEnabled = s;

        // set grid
        GridLayout g = new GridLayout(3, 4);
        panel.setLayout(g);

        // append buttons
        buttons = new JButton[labels.length];

        for (int i0 = 0; i0 < labels.length; i0++) {
            buttons[i0] = new JButton(labels[i0]);
            buttons[i0].addActionListener(this);
            panel.add(buttons[i0]);
        }
    }

    public void actionPerformed(ActionEvent ie) {
        // the button pressed
        Object source = ie.getSource();
        // guard against trampling of game
        boolean isAvail = document.isBusy();
        if (isAvail) {
            new MessageDialog(decode(""),
                    desktop, icon);
            return;
        }

        // invoke garbage collection before creating the game
        System.gc();
        game = createGame();
        if (game == null || game.status != 0) {
            return;
        }

        // dispatch
        if (source == buttons[0]) {
            AppContext ld = new AppContext(document,
                    desktop, icon, game, 1);
        }

        else if (source == buttons[1]) {
            // distance of 5.0, converted when metric is set
            game.currentValue = game.metric ? 5.0 / UnitMath.KM_PER_MILE : 5.0;
            game.updateSegmentIndex();
            game.kCurrent = game.computeStiffness(game.currentValue, game.currentIndex);
            game.velocity = game.kCurrent;
            game.stateCode = 1;
            AppContext plain5k = new AppContext(document, desktop, icon, game, 2);
        }

        else if (source == buttons[2]) {
            MainFrame ld = new MainFrame(document, desktop, icon, game);
        }

        // charts
        else if (source == buttons[3]) {
            LinearChartBuilder cp = new LinearChartBuilder(document, desktop, icon,
                    game);
        }

        else if (source == buttons[4]) {
            ChartWindowLauncher cp = new ChartWindowLauncher(document, desktop,
                    icon, game);
        }

        else if (source == buttons[5]) {
            ThreeSeriesChartBuilder cp = new ThreeSeriesChartBuilder(document,
                    desktop, icon, game);
        }

        else if (source == buttons[6]) {
            CurveChartBuilder cp = new CurveChartBuilder(document, desktop, icon,
                    game);
        }

        else if (source == buttons[7]) {
            GridChartBuilder cp = new GridChartBuilder(document, desktop, icon,
                    game);
        }

        else if (source == buttons[8]) {
            // run game thread
            CtLaunchThread running = new CtLaunchThread(this);
            running.start();
        }

        else if (source == buttons[9]) {
            ResultReportWindow rp = new ResultReportWindow(document, desktop, icon,
                    game);
        }

        else if (source == buttons[10]) {
            ReportWindow rw3 = new ReportWindow(document, desktop, icon, game);
        }

        else if (source == buttons[11]) {
            AppWindow ss = new AppWindow(this, document, desktop, icon, game);
        }
        return;
    }

    /** Creates the game model and reports any problem found while loading it. */
    public CurveModel createGame() {
        CurveModel g = new CurveModel(document.getUserData(), settings);
        if (g.status > 0) {
            if (g.status == 1) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 2) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 3) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 4) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            if (g.status == 5) {
                new MessageDialog(decode(""),
                        desktop, icon);
            }
            return g;
        }

        for (int i1 = 0; i1 < g.codes.length; i1++) {
            // report the first entry with a problem code
            if (g.codes[i1] == 1) {
                new MessageDialog(
                        new StringBuffer(decode("")).
                        append(g.labels[i1]).append(decode("")).
                        toString(),
                        desktop, icon);
                return null;
            }

            if (g.codes[i1] == 2) {
                new MessageDialog(
                        new StringBuffer(decode("")).
                        append(g.labels[i1]).append(decode("")).
                        toString(),
                        desktop, icon);
                return null;
            }
        }

        g.metric = hintsEnabled;
        g.soundEnabled = soundEnabled;
        g.mode = document.getStrategy();
        g.buildTable();

        return g;
    }

    public void clearButtons() {
        for (int i0 = 0; i0 < buttons.length; i0++) {
            panel.remove(buttons[i0]);
            buttons[i0].removeActionListener(this);
            buttons[i0] = null;
        }

        panel.removeAll();

        return;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int i0 = 0;
        while (i0 < c.length) {
            c[i0] = (char) (c[i0] ^
                ((i0 % 5 == 0) ? 0x06 :
                    ((i0 % 5 == 1) ? 0x13 :
                    ((i0 % 5 == 2) ? 0x5A :
                    ((i0 % 5 == 3) ? 0x09 :
                    0x58)))));
            i0++;
        }
        return new String(c);
    }
}
