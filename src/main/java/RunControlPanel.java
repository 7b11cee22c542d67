/*
 * Fills a given panel with a two-by-five grid of ten buttons and turns their clicks into changes
 * on a shared CurveModel, control of a SimulationThread, and refreshes of the StatsPanel and other
 * views. The labels come from the row of a static table picked by mode. In mode 1, buttons 5 to 8
 * step kCurrent by 100 or toggle kindC. In the other mode they step currentValue by 5 displayed
 * units or move currentIndex, and kCurrent is recomputed through computeStiffness. The handlers
 * for buttons 1, 2, 3, 4 and 9 use the SimulationThread that button 0 creates, and the enable
 * states set here keep that order.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * A single listener serves all ten buttons and tells them apart by object identity.
 */
final public class RunControlPanel implements ActionListener
{
  /**
   * The controller and state are used without null checks, while the other collaborators may be
   * null and are skipped when they are.
   */
  RunWindow controller;
  CurveModel state;
  ScoreTracker tracker;
  ChartViewController effects;
  StatsPanel display;
  PointListener renderer;
  ChartWindowLayout notifier;

  /**
   * Must be 1 or 2, since mode - 1 indexes the two rows of the label table; any other value makes
   * the constructor throw ArrayIndexOutOfBoundsException.
   */
  int mode;

  /**
   * Created by button 0 and cleared by button 4.
   */
  SimulationThread simulation;

  JPanel panel;

  private Color background = new Color(240,248,255);

////////////////////////////////////////////////////////////////////////////////

  // One row of button labels per mode (indexed by mode - 1).
  private static String commandTable[][] =
  {
      { decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
	      decode(""),
	      decode(""),
	      decode("")
	    },

      { decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		  }
  };

  /**
   * The label row chosen for this panel's mode.
   */
  private String commands[];

  /**
   * The handlers identify each button by its index here, which is also its column in the label
   * table.
   */
  private JButton buttons[];

  /**
   * Holds the last computed limit or candidate stiffness; as a field it can be reached by the
   * objects that receive this panel.
   */
  double target;
  int targetIndex;

////////////////////////////////////////////////////////////////////////////////

  // GUI components and event handling:

  public RunControlPanel
  (
		final JPanel panel,
    final RunWindow controller,
    final CurveModel state,
    final ScoreTracker tracker,
    final ChartViewController effects,
    final StatsPanel display,
    final PointListener renderer,
    final ChartWindowLayout notifier,
    final int mode
  )
  {

		this.panel = panel;

    this.controller = controller;
    this.state = state;
    this.tracker = tracker;
    this.effects = effects;
    this.display = display;
    this.renderer = renderer;
    this.notifier = notifier;
    this.mode = mode;

    // The screen size is used only to pick the font for the buttons.
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Font f = new Font( decode(""), Font.BOLD, 10 );

    panel.setBorder(
      new TitledBorder(
        new BevelBorder( BevelBorder.RAISED ),
        decode(""),
        TitledBorder.CENTER,
        TitledBorder.TOP,
        f
      )
    );

    panel.setBackground( background );
    // GridLayout fills rows in order, so buttons 0 to 4 form the top row and buttons 5 to 9 the
    // bottom row.
    panel.setLayout( new GridLayout( 2, 5 ) );

      // The length is taken from row 0, so every row must hold at least as many labels; both rows
      // hold ten.
      buttons = new JButton[commandTable[0].length];

      commands = new String[commandTable[0].length];

      for ( int i = 0; i < commands.length; ++i )
      {
        commands[i] = commandTable[mode-1][i];
        buttons[i] = new JButton( commands[i] );
        // On screens 1024 pixels wide or narrower, the buttons use the small bold font.
        if ( dim.width <= 1024 ) buttons[i].setFont( f );
        panel.add( buttons[i] );
        buttons[i].addActionListener( this );
      }
      // Leaves the buttons in their idle state before any click.
      refreshButtons();
  }

////////////////////////////////////////////////////////////////////////////////

  public void actionPerformed ( final ActionEvent e )
  {
    Object source = e.getSource();
    // Start: only pause (button 2) stays enabled, and the outer controls are locked until a reset
    // or a stop.
    if ( source == buttons[0] )
    {
      buttons[0].setEnabled(false);
      buttons[1].setEnabled(false);
      buttons[2].setEnabled(true);
      buttons[3].setEnabled(false);
      buttons[4].setEnabled(false);
      buttons[5].setEnabled(false);
      buttons[6].setEnabled(false);
      buttons[7].setEnabled(false);
      buttons[8].setEnabled(false);
      controller.setControlsEnabled(false);
      simulation = null;
      simulation = new SimulationThread(
                      this,
                      state,
                      tracker,
                      effects,
                      display,
                      renderer,
                      notifier,
                      mode
                );
    }

    else if ( source == buttons[1] )
    {
      // Reset: stops the run, clears the views and zeroes position, cycle and distance before the
      // mode-specific state is rebuilt.
      simulation.worker.cancel();
      if ( renderer != null ) renderer.reset();
      if ( notifier != null ) notifier.reset();
      state.currentIndex = 0;
      state.cycleLength = 0;
      state.totalDistance = 0;

      if ( mode == 1 )
      {
        // For example, phaseCode 'A' gives 1, and otherwise kindC 'D' gives 11 and anything else
        // gives 12; buttons 7 and 8 set the same pair.
        state.stateCode = ( state.phaseCode == 'A' ) ? 1 : ( state.kindC == 'D' ) ? 11 : 12;
        state.currentValue = 0;
        state.velocity = state.kCurrent;
      }
      else
      {
        // Dividing by KM_PER_MILE makes the metric display, which multiplies by it, show exactly
        // 5.
        state.currentValue = ( state.metric ) ? 5 / UnitMath.KM_PER_MILE : 5;
        // The segment index must be current before computeStiffness reads it.
        state.updateSegmentIndex();
        state.kCurrent =
        state.computeStiffness( state.currentValue, state.currentIndex );
        state.velocity = state.kCurrent;
        state.stateCode = 1;
      }

      if ( tracker != null ) tracker.refresh();
      if ( effects != null ) effects.reset();

      if ( display != null )
      {
        display.clearSummaryValues();
        display.showCurrentValue( state.currentValue );
        display.clearDetailValues();
        display.highlightRank();
        display.updateParamValues();
        display.clearTableValues();
      }

      refreshButtons();
      controller.setControlsEnabled(true);
    }

    else if ( source == buttons[2] )
    {
      // Pause: reset, resume and close become available, and button 9 is disabled while paused.
      buttons[1].setEnabled(true);
      buttons[2].setEnabled(false);
      buttons[3].setEnabled(true);
      buttons[4].setEnabled(true);
      buttons[9].setEnabled(false);
      simulation.worker.pause();
    }

    else if ( source == buttons[3] )
    {
      buttons[1].setEnabled(false);
      buttons[2].setEnabled(true);
      buttons[3].setEnabled(false);
      buttons[4].setEnabled(false);
      // Button 9 comes back only when state.mode is 'D', as in refreshButtons.
      if ( state.mode == 'D' ) buttons[9].setEnabled(true);
      simulation.worker.resume();
    }

    else if ( source == buttons[4] )
    {
      // Close: the worker and the thread references are dropped before the controller releases its
      // resources.
      simulation.worker.cancel();
      simulation.worker = null;
      simulation = null;
      controller.releaseResources();
    }

    else if ( source == buttons[5] )
    {
      if ( mode == 1 )
      {
        state.kCurrent += 100;
        // For example, with kCurrent 4950, phaseCode other than 'A' and kMax 5000, the step gives
        // 5050, which is clamped to 5000.
        target = ( state.phaseCode == 'A' ) ? state.kStep : state.kMax;
        if ( state.kCurrent > target ) state.kCurrent = target;
        (new KeyNotifyThread(this)).start();
        state.velocity = state.kCurrent;
      }
      else
      {
        // Round the upper limit down to a multiple of 5 in the displayed unit.
        if ( state.metric )
        {
          state.currentValue += 5 / UnitMath.KM_PER_MILE;
          // For example, a metric end of 123 displayed units counts down to 120, which is then
          // converted back to the stored unit.
          target = Math.round( state.endPosition * UnitMath.KM_PER_MILE );
          while ( Math.round( target ) % 5 != 0 ) target--;
          target /= UnitMath.KM_PER_MILE;
        }
        else
        {
          state.currentValue += 5;
          target = state.endPosition;
          while ( Math.round( target ) % 5 != 0 ) target--;
        }
        // Overshooting the limit clamps the value and beeps, and the update still goes ahead.
        if ( state.currentValue > target )
        {
          state.currentValue = target;
          Toolkit.getDefaultToolkit().beep();
        }
        (new CountNotifyThread(this)).start();
        // The index must be updated first because computeStiffness uses it.
        state.updateSegmentIndex();
        state.kCurrent =
        state.computeStiffness( state.currentValue, state.currentIndex );
        (new ValueNotifyThread(this)).start();
        state.velocity = state.kCurrent;
        if ( display != null )
        {
          display.highlightRank();
          display.showCurrentValue( state.currentValue );
        }
      }
      // Without a display, only the parameter refresh is skipped; the state changes above still
      // apply.
      if ( display == null ) return;
      display.updateParamValues();
    }

    else if ( source == buttons[6] )
    {

      if ( mode == 1 )
      {
        state.kCurrent -= 100;
        // The floor is cutoff in phase 'A' and 1000 otherwise.
        target = ( state.phaseCode == 'A' ) ? state.cutoff : 1000;
        if ( state.kCurrent < target ) state.kCurrent = target;
        (new ValueRefreshThread(this)).start();
        state.velocity = state.kCurrent;
      }
      else
      {
        if ( state.metric )
        {
          state.currentValue -= 5 / UnitMath.KM_PER_MILE;
          target = 5 / UnitMath.KM_PER_MILE;
        }
        else
        {
          state.currentValue -= 5;
          target = 5;
        }
        // For example, an imperial value of 7 becomes 2, which is raised to 5 with a beep.
        if ( state.currentValue < target )
        {
          state.currentValue = target;
          Toolkit.getDefaultToolkit().beep();
        }
        (new CountPushThread(this)).start();
        state.updateSegmentIndex();
        state.kCurrent =
        state.computeStiffness( state.currentValue, state.currentIndex );
        (new KeyPushThread(this)).start();
        state.velocity = state.kCurrent;
        if ( display != null )
        {
          display.highlightRank();
          display.showCurrentValue( state.currentValue );
        }
      }
      if ( display == null ) return;
      display.updateParamValues();
    }

    else if ( source == buttons[7] )
    {
      if ( mode == 1 )
      {
        // Switches kindC to 'D' and swaps which of buttons 7 and 8 is enabled, so only the
        // opposite switch remains.
        state.stateCode = 11;
        state.kindC = 'D';
        if ( display != null ) display.updateParamValues();
        buttons[7].setEnabled(false);
        buttons[8].setEnabled(true);
        return;
      }

      // Moves one segment up; at the last segment the index stays at count - 1 and a beep sounds,
      // but the stiffness is still recomputed.
      targetIndex = ( state.currentIndex + 1 );

      if ( targetIndex > state.count - 1 )
      {
        targetIndex = state.count - 1;
        Toolkit.getDefaultToolkit().beep();
      }

      target =
      state.computeStiffness( state.currentValue, targetIndex );

      // A candidate outside the range from cutoff to kMax is rejected with a beep, and
      // currentIndex and kCurrent are left as they were.
      if ( target < state.cutoff )
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      if ( target > state.kMax )
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // Index and stiffness are only committed after both range checks pass.
      state.currentIndex = targetIndex;
      state.kCurrent = target;

      state.velocity = state.kCurrent;

      (new KeySyncThread(this)).start();

      if ( display == null ) return;
      display.highlightRank();
    }

    else if ( source == buttons[8] )
    {
      if ( mode == 1 )
      {
        state.stateCode = 12;
        state.kindC = 'S';
        if ( display != null ) display.updateParamValues();
        buttons[7].setEnabled(true);
        buttons[8].setEnabled(false);
        return;
      }

      // Moves one segment down and clamps at 0, following the same rules as button 7.
      targetIndex = ( state.currentIndex - 1 );

      if ( targetIndex < 0 )
      {
        targetIndex = 0;
        Toolkit.getDefaultToolkit().beep();
      }

      target =
      state.computeStiffness( state.currentValue, targetIndex );

      if ( target < state.cutoff )
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      if ( target > state.kMax )
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      state.currentIndex = targetIndex;
      state.kCurrent = target;

      state.velocity = state.kCurrent;

      (new KeySendThread(this)).start();

      if ( display == null ) return;
      display.highlightRank();
    }

	else if ( source == buttons[9] )
	{
	  // Passes the reset request on to the running worker.
	  simulation.worker.requestReset();
	}
  }

////////////////////////////////////////////////////////////////////////////////

  public void refreshButtons()
  {
    // Idle state: only start and the step buttons are always enabled; run controls wait for a
    // start.
    buttons[0].setEnabled(true);
    buttons[1].setEnabled(false);
    buttons[2].setEnabled(false);
    buttons[3].setEnabled(false);
    buttons[4].setEnabled(false);
    buttons[5].setEnabled(true);
    buttons[6].setEnabled(true);
    if ( mode == 1 )
    {
      // In phase 'A' neither toggle is offered; otherwise only the button that switches away from
      // the current kindC is enabled.
      if ( state.phaseCode == 'A' )
      {
        buttons[7].setEnabled(false);
        buttons[8].setEnabled(false);
      }
      else if ( state.kindC == 'D' )
      {
        buttons[7].setEnabled(false);
        buttons[8].setEnabled(true);
      }
      else
      {
        buttons[7].setEnabled(true);
        buttons[8].setEnabled(false);
      }
    }
    else
    {
      buttons[7].setEnabled(true);
      buttons[8].setEnabled(true);
    }
    if ( state.mode == 'D' )
    {
      buttons[9].setEnabled(true);
    }
	else
	{
	  buttons[9].setEnabled(false);
	}
  }

////////////////////////////////////////////////////////////////////////////////

  public void showStoppedButtons()
  {
    // After a run ends, reset and close are offered, pause and resume are not, and the outer
    // controls are unlocked.
    buttons[1].setEnabled(true);
    buttons[2].setEnabled(false);
    buttons[3].setEnabled(false);
    buttons[4].setEnabled(true);
    buttons[9].setEnabled(false);
    controller.setControlsEnabled(true);
  }

////////////////////////////////////////////////////////////////////////////////

  public void removeButtons()
  {
    // Each button loses this listener as well as its place in the panel; afterwards panel and
    // every slot are null, so no button method of this object may be called again.
    for ( int i = 0; i < buttons.length; ++i )
    {
      panel.remove( buttons[i] );
      buttons[i].removeActionListener( this );
      buttons[i] = null;
    }
    panel.removeAll();
    panel = null;
  }

////////////////////////////////////////////////////////////////////////////////

	// XORs each character with a repeating five-character key.
	private static String decode( final String plain )
    {
      // XORs each character with a key chosen by position modulo 5; because XOR undoes itself,
      // decoding a result gives back the input, and the length never changes.
      int k;
      char[] locArray = plain.toCharArray();
      int len = locArray.length;
      for ( int i = 0; i < len; ++i )
      {
        switch ( i % 5 )
        {
          case 0: k = 0x62; break;   // b
          case 1: k = 0x2A; break;   // *
          case 2: k = 0x25; break;   // %
          case 3: k = 0x54; break;   // T
          default: k = 0x6A; break;  // j
        }
        // The keys are all below 0x80, so only the low bits of each char change.
        locArray[i] = ( char ) ( locArray[i] ^ k );
      }
      return new String( locArray );
    }
}
