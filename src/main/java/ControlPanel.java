/*
 * Builds a twelve-button grid inside a supplied panel and serves as the one listener for all the
 * buttons, turning clicks into edits of counts held on a shared result panel and into the start,
 * pause, resume and teardown of background work. Button 0 creates a board view and solver-start
 * object. Buttons 5 and 11 tear down whatever run exists and create a chart builder plus
 * level-optimizer object for mode 0 or 1. Buttons 1 and 7 pause or resume whichever of the two the
 * mode selects. The public methods reset enablement for outside callers, and reset releases every
 * run, listener and button.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public final class ControlPanel implements ActionListener {
    
    SolverFrame solverFrame;
    ResultPanel resultPanel;
    BoardView boardView;
    /**
     * Set only by button 0 and cleared by every teardown; its solver is what buttons 1 and 7 pause
     * and resume while mode is -1.
     */
    SolverStartThread controller;
    /**
     * Chart builder for the mode 0 or 1 runs; refreshChart is called on it before the reference is
     * dropped.
     */
    ChartBuilder menuPanel;
    /**
     * Set by buttons 5 and 11; its optimizer is paused, resumed or cancelled whenever mode is not
     * -1.
     */
    LevelOptimizerThread levelOptimizer;
    CurveModel settings;
    JPanel buttonPanel;
    JDesktopPane desktop;
    ImageIcon icon;
    
    private Color background = new Color(240, 248, 255);
    /**
     * One label per button in grid order, each passed through decrypt when the class loads.
     */
    private static String[] labels = {decrypt(""), decrypt(""), decrypt(""),
                                     decrypt(""), decrypt(""), decrypt(""),
                                     decrypt(""), decrypt(""), decrypt(""),
                                     decrypt(""), decrypt(""), decrypt("")};
    
    /**
     * Same order as labels; a button's index alone fixes its role in actionPerformed, so
     * reordering labels changes what each button does.
     */
    private JButton[] buttons;
    
    double ratio;
    
    // -1 while the controller run is active, 0 or 1 for the two chart runs
    int mode;
    
    public ControlPanel (SolverFrame solverFrame, ResultPanel resultPanel, 
            JDesktopPane desktop, ImageIcon icon, 
            JPanel buttonPanel, CurveModel settings) {
        
        this.buttonPanel = buttonPanel;
        this.solverFrame = solverFrame;
        this.resultPanel = resultPanel;
        this.settings = settings;
        this.desktop = desktop;
        this.icon = icon;
        
        // Read once; on screens 1024 pixels wide or narrower the buttons get the smaller 10-point
        // bold font.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Font f = new Font(decrypt(""), Font.BOLD, 10);
        buttonPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED),
                decrypt(""), TitledBorder.CENTER, TitledBorder.TOP, f));
        buttonPanel.setBackground(background);
        // Two rows of six hold exactly the twelve buttons.
        buttonPanel.setLayout(new GridLayout(2, 6));
        buttons = new JButton[labels.length];
        
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new JButton(labels[i]);
            if (screen.width <= 1024)
                buttons[i].setFont(f);
            buttonPanel.add(buttons[i]);
            // Registered here and removed again in reset.
            buttons[i].addActionListener(this);
        }
        
        setIdleState();
    }
    
    public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Starting the solver run leaves only pause (1) and close (6) enabled, and mode -1 routes
		// later pause and resume clicks to the controller's solver.
		if (source == buttons[0]) {
			buttons[0].setEnabled(false);
			buttons[1].setEnabled(true);
			buttons[2].setEnabled(false); buttons[3].setEnabled(false);
			buttons[4].setEnabled(false); buttons[5].setEnabled(false);
			buttons[6].setEnabled(true); buttons[7].setEnabled(false);
			buttons[8].setEnabled(false); buttons[9].setEnabled(false);
			buttons[10].setEnabled(false); buttons[11].setEnabled(false);
			
			resultPanel.showResult();
			mode = -1;
			boardView = new BoardView(solverFrame, desktop, icon, settings);
			controller = new SolverStartThread(this, resultPanel, boardView, settings);
		} else if (source == buttons[1]) {
			buttons[1].setEnabled(false);
			buttons[7].setEnabled(true);
			
			// Button 1 is enabled only after button 0, 5 or 11 has created one of the two workers,
			// so the one this branch uses is present.
			if (mode == -1) {
				controller.solver.pause();
				return;
			}
			levelOptimizer.optimizer.pause();
		} else if (source == buttons[2]) {
			buttons[2].setEnabled(false); buttons[3].setEnabled(true);
			buttons[4].setEnabled(true); buttons[8].setEnabled(true);
			buttons[9].setEnabled(false); buttons[10].setEnabled(false);
			// Saves the count being edited as the second count, then restores the first count and
			// its primary unit text, so buttons 3 and 4 now act on the first value.
			resultPanel.secondCount = resultPanel.currentCount;
			resultPanel.currentCount = resultPanel.initialCount;
			resultPanel.unitText = resultPanel.primaryText;
			resultPanel.showCount();
		} else if (source == buttons[3]) {
			// Steps by 10 with a cap of 100 when metric is false and 180 when true; for example 95
			// becomes 105 and is clipped to 100.
			resultPanel.currentCount += 10;
			if (!settings.metric) {
				if (resultPanel.currentCount > 100) resultPanel.currentCount = 100;
			} else if (resultPanel.currentCount > 180) resultPanel.currentCount = 180;
			resultPanel.showCount();
		} else if (source == buttons[4]) {
			resultPanel.currentCount -= 10;
			// The lower bound of 10 holds in both unit systems.
			if (resultPanel.currentCount < 10) resultPanel.currentCount = 10;
			resultPanel.showCount();
		} else if (source == buttons[5]) {
			buttons[0].setEnabled(false);
			buttons[1].setEnabled(true);
			buttons[2].setEnabled(false); buttons[3].setEnabled(false);
			buttons[4].setEnabled(false); buttons[5].setEnabled(false);
			buttons[6].setEnabled(true); buttons[7].setEnabled(false);
			buttons[8].setEnabled(false); buttons[9].setEnabled(false);
			buttons[10].setEnabled(false); buttons[11].setEnabled(false);
			
			// Any previous run of either kind is stopped and released before a new one is built,
			// so only one worker exists at a time.
			if (controller != null) {
				controller.solver.stop();
				controller.solver = null;
				controller = null;
			}
			if (boardView != null) {
				boardView.finish();
				boardView = null;
			}
			if (levelOptimizer != null) {
				levelOptimizer.optimizer.cancel();
				levelOptimizer.optimizer = null;
				levelOptimizer = null;
			}
			if (menuPanel != null) {
				menuPanel.refreshChart();
				menuPanel = null;
			}
			
			mode = 0;
			resultPanel.clearValues();
			resultPanel.showStatus(mode);
			
			// The chart builder is created first because the optimizer receives it; both get the
			// same mode.
			menuPanel = new ChartBuilder(solverFrame, desktop, icon, 
                                        settings, mode);
			levelOptimizer = new LevelOptimizerThread(this, resultPanel, menuPanel, 
                                        settings, mode);
		} else if (source == buttons[6]) {
			solverFrame.close();
		} else if (source == buttons[7]) {
			buttons[1].setEnabled(true); buttons[7].setEnabled(false);
			
			if (mode == -1) {
				// Mirrors the pause branch: mode -1 resumes the controller's solver, any other
				// mode the level optimizer.
				controller.solver.resume();
				return;
			}
			levelOptimizer.optimizer.resume();
		} else if (source == buttons[8]) {
			buttons[2].setEnabled(true); buttons[3].setEnabled(false);
			buttons[4].setEnabled(false); buttons[8].setEnabled(false);
			buttons[9].setEnabled(true); buttons[10].setEnabled(true);
			// Reverse of the button 2 swap: saves the first count, restores the second count and
			// switches to the secondary unit text, so buttons 9 and 10 now act on it.
			resultPanel.initialCount = resultPanel.currentCount;
			resultPanel.currentCount = resultPanel.secondCount;
			resultPanel.unitText = resultPanel.secondaryText;
			resultPanel.showCount();
		} else if (source == buttons[9]) {
			// Steps by 100 with a cap of 1320 when metric is false and 1000 when true.
			resultPanel.currentCount += 100;
			if (!settings.metric) {
				if (resultPanel.currentCount > 1320) resultPanel.currentCount = 1320;
			} else if (resultPanel.currentCount > 1000) resultPanel.currentCount = 1000;
			resultPanel.showCount();
		} else if (source == buttons[10]) {
			resultPanel.currentCount -= 100;
			if (!settings.metric) {
				// In non-metric mode a step down from 1320 lands on 1220, which becomes 1300, so
				// the sequence runs 1320, 1300, 1200, 1100 and so on down to the floor of 100.
				if (resultPanel.currentCount == 1220)
					resultPanel.currentCount = 1300;
				if (resultPanel.currentCount < 100) resultPanel.currentCount = 100;
			} else if (resultPanel.currentCount < 100) resultPanel.currentCount = 100;
			resultPanel.showCount();
		} else if (source == buttons[11]) {
			// Same teardown and rebuild as button 5, but for mode 1.
			buttons[0].setEnabled(false);
			buttons[1].setEnabled(true);
			buttons[2].setEnabled(false); buttons[3].setEnabled(false);
			buttons[4].setEnabled(false); buttons[5].setEnabled(false);
			buttons[6].setEnabled(true); buttons[7].setEnabled(false);
			buttons[8].setEnabled(false); buttons[9].setEnabled(false);
			buttons[10].setEnabled(false); buttons[11].setEnabled(false);
			
			if (controller != null) {
				controller.solver.stop();
				controller.solver = null;
				controller = null;
			}
			if (boardView != null) {
				boardView.finish();
				boardView = null;
			}
			if (levelOptimizer != null) {
				levelOptimizer.optimizer.cancel();
				levelOptimizer.optimizer = null;
				levelOptimizer = null;
			}
			if (menuPanel != null) {
				menuPanel.refreshChart();
				menuPanel = null;
			}
			
			mode = 1;
			resultPanel.clearValues();
			resultPanel.showStatus(mode);
			
			menuPanel = new ChartBuilder(solverFrame, desktop, icon,
                                        settings, mode);
			levelOptimizer = new LevelOptimizerThread(this, resultPanel, menuPanel, 
                                        settings, mode);
		}
	}
    
    /**
     * Idle enablement: start, count editing, both chart runs and close are available, while pause
     * and resume are not.
     */
    public void setIdleState() {
		buttons[0].setEnabled(true);
		buttons[1].setEnabled(false);
		buttons[2].setEnabled(false);
		buttons[3].setEnabled(true);
		buttons[4].setEnabled(true);
		
		buttons[5].setEnabled(true);
        buttons[6].setEnabled(true);
        buttons[7].setEnabled(false);
		
		buttons[8].setEnabled(true);
		buttons[9].setEnabled(false);
		buttons[10].setEnabled(false);
		
		buttons[11].setEnabled(true);
        
	}
    
    /**
     * Updates the data view's dimension from the current settings before locking the buttons,
     * leaving only the two chart runs (5, 11) and close (6) enabled.
     */
    public void disableButtons() {
		solverFrame.carModel.dataView.setDimension(settings.kCurrent, settings.kindC);
		
		// Each entry is checked because reset sets every button to null.
		if (buttons[0] != null) buttons[0].setEnabled(false);
		if (buttons[1] != null) buttons[1].setEnabled(false);
		if (buttons[2] != null) buttons[2].setEnabled(false);
		if (buttons[3] != null) buttons[3].setEnabled(false);
		if (buttons[4] != null) buttons[4].setEnabled(false);
		if (buttons[5] != null) buttons[5].setEnabled(true);
        if (buttons[6] != null) buttons[6].setEnabled(true);
		if (buttons[7] != null) buttons[7].setEnabled(false);
		if (buttons[8] != null) buttons[8].setEnabled(false);
		if (buttons[9] != null) buttons[9].setEnabled(false);
		if (buttons[10] != null) buttons[10].setEnabled(false);
        if (buttons[11] != null) buttons[11].setEnabled(true);
        
	}
    
    /**
     * Disables the button of the chart run that matches mode and leaves the other one enabled; for
     * example mode 0 turns button 5 off and button 11 on, and mode -1 leaves both on.
     */
    public void updateButtons() {
        buttons[0].setEnabled(false);
		buttons[1].setEnabled(false);
		buttons[2].setEnabled(false);
		buttons[3].setEnabled(false);
		buttons[4].setEnabled(false);
		
        if (mode == 0)
            buttons[5].setEnabled(false);
        else
            buttons[5].setEnabled(true);
        buttons[6].setEnabled(true);
		buttons[7].setEnabled(false);
		
		buttons[8].setEnabled(false);
		buttons[9].setEnabled(false);
		buttons[10].setEnabled(false);
		
        if (mode == 1)
            buttons[11].setEnabled(false);
        else
            buttons[11].setEnabled(true);
    }
    
    /**
     * Stops any worker, then detaches and nulls every button and empties the panel; setIdleState
     * and updateButtons dereference buttons without checks, so they must not be called after this.
     */
    public void reset() {
        if (controller != null) {
            controller.solver.stop();
            controller.solver = null;
            controller = null;
        }
        if (levelOptimizer != null) {
            levelOptimizer.optimizer.cancel();
            levelOptimizer.optimizer = null;
            levelOptimizer = null;
        }
        if (boardView != null) {
            boardView.finish();
            boardView = null;
        }
        if (menuPanel != null) {
            menuPanel.refreshChart();
            menuPanel = null;
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].removeActionListener(this);
            buttons[i] = null;
        }
        if (buttonPanel != null) {
            buttonPanel.removeAll();
            buttonPanel = null;
        }
        
        if (boardView != null)
            boardView.finish();
        if (menuPanel == null)
            return;
        menuPanel.refreshChart();
        
    }
    
    /**
     * XORs each character with a key character picked by its position, so applying it twice
     * returns the input.
     */
    private static String decrypt(String s) {
        char c[] = s.toCharArray();
        int i = c.length;
        for (int j = 0; j < i; j++) {
            char l;
            // The key repeats every five characters; the sixth character reuses the first key
            // character.
            switch (j % 5) {
                case 0:
                    l = 'D';
                    break;
                case 1:
                    l = 'E';
                    break;
                case 2:
                    l = 'M';
                    break;
                case 3:
                    l = '|';
                    break;
                default:
                    l = '\'';
                    break;
            }
            c[j] = (char) (c[j] ^ l);
        }
        return new String(c);
    }
}
