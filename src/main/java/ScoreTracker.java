/*
 * Shows a value in a ChartView and, when config.soundEnabled is set, plays looping sine tones that
 * follow it. Each constructor turns a source window's geometry into screen percentages and a
 * title, then calls createChart, which builds the chart and starts the first tone. updateValue
 * moves the chart to a new value and swaps between two clip slots so a new tone starts before the
 * old one stops. release closes the chart and stops the clips, and refresh rebuilds both.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * A ScoreTracker shows a value in a chart frame and, when sound is enabled,
 * plays a tone that follows it.
 */

public final class ScoreTracker {

    ImageIcon icon;
    ChartView chart;
    CurveModel config;
    JDesktopPane desktop;
    /**
     * Slot in clips (0 or 1) of the newest tone; updateValue flips it on each call that doesn't
     * stop the sound.
     */
    int clipIndex;
    /**
     * Holds two slots; it is created only in createChart and only when sound is enabled.
     */
    SineAudioClip[] clips;
    String title;

    private Color backgroundColor = new Color(0xf0, 0xf8, 0xff); // alice blue
    private Color foregroundColor = Color.black;

    private int gap = 4,
                topInset = 50,
                leftInset = 4,
                rightInset = 4,
                titleBarHeight = 23;

    // Percentage location and size
    private double xPercent, yPercent, widthPercent, heightPercent;

    // RaceWindow-based constructor
    public ScoreTracker(JDesktopPane desktop,
                        ImageIcon icon,
                        CurveModel config,
                        RaceWindow data)
    {
        this.desktop = desktop;
        this.icon = icon;
        this.config = config;

        // Get movable frame's current position and size
        Dimension fsize = data.getFrameSize();
        int width = fsize.width;
        int height = fsize.height;
        Dimension fpos = data.getFramePosition();
        int xpos = fpos.width;
        int ypos = fpos.height;
        Dimension sbinfo = data.getInitialSize();
        int dx = sbinfo.width;
        int dy = sbinfo.height;

        // Compute things
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        double sw = ssize.width - leftInset - rightInset;
        // Example on a 1920x1080 screen: sw = 1912, sh = 1080 - 50 - 4 - 23 = 1003.
        double sh = ssize.height - topInset - gap - titleBarHeight;

        widthPercent  = 25.0;
        // Height is one third of (height + ypos - dy); with height 300, ypos 200 and dy 100 this
        // is 133.33, giving 13.29 percent of sh.
        heightPercent = (height + ypos - dy)/3.0*100.0/sh;
        // With dx 600 and the fixed width of 25 percent: (60000 - 47800) / 1434 ≈ 8.51. yPercent
        // is then 10000 / 869.67 ≈ 11.50.
        xPercent = ((100.0*dx)-(widthPercent*sw))/(sw*(1.0-(widthPercent/100.0)));
        yPercent = 100.0*(dy)/(sh-((height + ypos - dy)/3.0));
        title = new StringBuffer()
         .append(decodeString(""))
         .append(data.getLeftTitle())
         .toString();

        // Create things
        createChart();
    }

    // CarModel-based constructor
    public ScoreTracker(CarModel c,
                        JDesktopPane desktop,
                        ImageIcon icon,
                        CurveModel config,
                        RunWindow dataSource)
    {
        this.desktop = desktop;
        this.icon = icon;
        this.config = config;

        // Get movable frame's current position and size
        Dimension fsize = dataSource.getFrameSize();
        int width = fsize.width;
        int height = fsize.height;
        Dimension fpos = dataSource.getFrameLocation();
        int xpos = fpos.width;
        int ypos = fpos.height;

        // Compute things
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        double sw = ssize.width - leftInset - rightInset;
        double sh = ssize.height - topInset - gap - titleBarHeight;
        widthPercent = (double)width*100.0/(2.0*sw);
        heightPercent =  (double)height*100.0/sh;
        xPercent = (double)xpos*100.0/(sw-(double)width/2.0);
        yPercent = ((double)100.0*(double)(ypos-height))/(sh-(double)height);
        title =  new StringBuffer()
         .append(decodeString(""))
         .append(c.getName())
         .toString();

        // Create things
        createChart();
    }

    // Create chart and possibly audio
    private void createChart() {
        double rate = 0.0;
        // The chart's current value is seeded from config.kCurrent, while config.kMax sets the
        // scale.
        double kMax = config.kCurrent;
        // Scale top is the next multiple of 1000 above kMax, raised one more step if the headroom
        // is under 500. Example: kMax 6300 gives 7000, since 700 of headroom is enough; kMax 6700
        // gives 7000, which is raised to 8000.
        int iMax = 1000 *  ((int)(Math.floor((config.kMax / 1000.0) + 1.0)) );
        if (iMax - config.kMax < 500.0) {iMax += 1000;}
        int kTopMax = (int)Math.round(config.kMax);

        // Chart
        chart = new ChartView(desktop,  //JDesktopPane
                              icon,     //ImageIcon
                              title,    //title for left panel
                              decodeString(""),      //title for top panel
                              widthPercent,
                              heightPercent,
                              xPercent,
                              yPercent,
                              (int) rate,
                              iMax,
                              kMax,
                              backgroundColor,
                              foregroundColor,
                              kTopMax);

        if (config.soundEnabled) {
            clips = new SineAudioClip[2];
            clipIndex = 0;
            clips[clipIndex] = new SineAudioClip(config.kCurrent);
            // The first tone loops at config.kCurrent in slot 0.
            clips[clipIndex].loop();
        }
    }

    public void updateValue(double kv) {
        if (chart != null) {
            // The chart is updated whether or not sound is on.
            chart.setZoom(kv);

            boolean soundEnabled = config.soundEnabled;
            if (soundEnabled) {
                int s = config.stateCode;
                // State code 4 silences both slots and leaves clipIndex unchanged.
                if (s == 4) {
                    if (clips[0] != null) {
                        clips[0].stop();
                    }
                    if (clips[1] != null) {
                        clips[1].stop();
                    }
                    return;
                } else {
                    //switch sounds back and forth
                    clipIndex = 1-clipIndex;
                    int kMcompare = (kv > config.levelM) ? 1 : ((kv == config.levelM) ? 0 : -1);
                    if (kMcompare > 0) {
                        // Only values above config.levelM make a new tone. It starts looping
                        // before the clip in the other slot is stopped.
                        clips[clipIndex] = new SineAudioClip(kv);
                        clips[clipIndex].loop();
                        if (clips[1-clipIndex] != null) {
                            clips[1-clipIndex].stop();
                        }
                    } else if (clips[1-clipIndex] != null) {
                        clips[1-clipIndex].stop();
                    }
                    return;
                }
            } //end if soundEnabled
            return;
        } // end if chart != null
        // Reached only when there is no chart.
        if (config.soundEnabled) {clips[clipIndex].stop();}
    }

    public void refresh() {
        release();
        // The new chart and, when sound is on, a fresh clip array start from the current config
        // values.
        createChart();
    }

    public void setStatus(String status) {
        // Needs a chart; after release the chart object is closed but still referenced.
        chart.setTitle(status);
    }

    public void release() {
        if (chart != null) {
            chart.close();
            // Both slots are stopped and cleared, so a later createChart starts from empty slots.
            if (config.soundEnabled) {
                if (clips[0] != null) {
                    clips[0].stop();
                    clips[0] = null;
                }
                if (clips[1] != null) {
                    clips[1].stop();
                    clips[1] = null;
                }
            }
        }
    }

    //-----------------------------------------------------------------
    private static String decodeString(String s) {
        char[] str = s.toCharArray();
        int n = 0;
        while (n < str.length) {
            int mask;
            switch (n % 5) {
                case 0:  mask = 45; break;
                case 1:  mask = 5;  break;
                case 2:  mask = 55; break;
                case 3:  mask = 18; break;
                default: mask = 85; break;
            }
            str[n] ^= mask;
            n++;
        }
        return new String(str);
    }
    //-----------------------------------------------------------------

} //end ScoreTracker
