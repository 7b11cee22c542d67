/*
 * Builds a chart window for a CurveModel run and feeds samples into it. createChart sizes the axes
 * from the model and sets up the series: phase 'A' gets one series and every other phase gets two.
 * It then constructs a ChartFrame and stores it in the chart field. addSample passes each sample
 * into that frame, and finish closes it; both do nothing until createChart has run. The labels
 * pass through xorString, which XORs each character with a key from a repeating cycle of five.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class BoardView
{
    SolverFrame mainFrame;
    JDesktopPane desktop;
    ImageIcon icon;
    CurveModel model;

    ChartFrame chart;

    public BoardView(SolverFrame mainFrame, JDesktopPane desktop, ImageIcon icon, CurveModel model)
    {
        this.mainFrame = mainFrame;
        this.desktop = desktop;
        this.icon = icon;
        this.model = model;
    }

    public void createChart(double chartXStart)
    {
        double maxx = 1000.0;

        double maxy;

        // The pressure range is one unit wide and centred on chartXStart, so 3.0 gives 2.5 to 3.5.
        double minPress = chartXStart - 0.5;

        double maxPress = chartXStart + 0.5;

        maxy = model.kMax;

        if (model.phaseCode == 'A')
        {
            maxx = model.cutoff;
            // In phase 'A' the x axis reaches the larger of cutoff and levelM; for example, cutoff
            // 40 and levelM 55 give 55.
            if (maxx < model.levelM) maxx = model.levelM;
            maxy = model.kStep;
        }

        String title = mainFrame.carModel.getTitle();

        String xTitle = xorString("");
        String yTitle = xorString("");
        String legend = xorString("");
        Color background = Color.white;

        // Each series buffer holds 500 points, and numpoints starts at zero, so the frame opens
        // with no data.
        int xdim = 500;

        int ydim;       // number of series
        String[] items; // curve labels
        double[][] xx;
        double[][] yy;
        int[] numpoints;
        int seriesColumns = 1;

        if (model.phaseCode == 'A')
        {
            items = new String[]
                {
                    ""
                };
            ydim = 1;
            seriesColumns = 1;
            xx = new double[ydim][xdim];
            yy = new double[ydim][xdim];
            numpoints = new int[]
                {
                    0
                };
        }
        else
        {
            items = new String[]
                {
                    xorString(""),
                    xorString("")
                };
            ydim = 2;
            seriesColumns = 2;
            xx = new double[ydim][xdim];
            yy = new double[ydim][xdim];
            numpoints = new int[]
                {
                    0, 0
                };
        }

        chart =
        new ChartFrame(
            desktop,
            icon,
            title,
            legend,
            85.0,
            50.0,
            50.0,
            5.0,
            xx,
            yy,
            ydim,
            seriesColumns,
            numpoints,
            xTitle,
            yTitle,
            items,
            background,
            maxx,
            maxy,
            minPress,
            maxPress
            );
    }

    /**
     * drift needs at least two entries, because index 1 is read on every path that reaches it.
     */
    public void addSample(double driftTimeOrDepth, double[] drift)
    {
        if (chart != null)
        {
            if (drift[0] > 0.0)
            {
                if (drift[1] > 0.0)
                {
                    // When both series values are positive, one setData call adds both of them.
                    // The x array is the same length as drift, and every entry in it is the
                    // sample's time or depth.
                    double[] buffer = new double[drift.length];
                    for (int j = 0; j < drift.length; j++)
                    {
                        buffer[j] = driftTimeOrDepth;
                    }
                    chart.setData(buffer, drift);
                }
                else
                {
                    // Only the first value is positive, so it goes to series 0 alone.
                    chart.addPoint(driftTimeOrDepth, drift[0], 0);
                }
            }
            else if (drift[1] > 0.0)
            {
                // Only the second value is positive, so it goes to series 1. When neither value is
                // positive, the sample is dropped.
                chart.addPoint(driftTimeOrDepth, drift[1], 1);
            }
        }
    }

    public void finish()
    {
        if (chart != null) chart.close();
    }

    /**
     * The key is picked by position modulo 5, so the sixth character uses the same key as the
     * first. Applying the method twice gives back the input, and the length never changes.
     */
    private static String xorString(String s)
    {
        char[] source = s.toCharArray();
        int limit = source.length;
        int k = 0;

        while (k < limit) {
            int key;
            switch (k % 5)
            {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 61;
            }
            source[k] = (char)(source[k] ^ key);
            k++;
        }

        return new String(source);
    }
}
