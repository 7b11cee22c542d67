import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

// Opens and updates the chart window that shows the optimizer progress.
public final class ChartBuilder {

    // Frame that supplies the chart title.
    SolverFrame owner;

    JDesktopPane desktop;

    // Chart window used to draw the progress curve.
    ChartFrame chart;

    // Optimizer mode; selects the labels, point count and horizontal range.
    int mode;

    ImageIcon icon;

    CurveModel model;

    // Decodes a label stored in encoded form.
    private static String decodeLabel(String raw) {
        char[] buf = raw.toCharArray();
        int length = buf.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 115;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf);
    }

    public ChartBuilder(
            SolverFrame owner,
            JDesktopPane desktop,
            ImageIcon icon,
            CurveModel model,
            int mode) {
        this.owner = owner;
        this.desktop = desktop;
        this.icon = icon;
        this.model = model;
        this.mode = mode;
    }

    // Open a chart whose visible window is centred on the given value.
    public void createChart(double xValue) {
        double printableW = 85;
        double chartH = 50;
        double charH = 50;
        double lineS = 5;
        Color chartTone = Color.white;
        String title = owner.carModel.getTitle();

        // Axis labels and the number of points per trace depend on the
        // mode; the band label also depends on the adaptive setting.
        String xLabel;
        String bandLabel;
        int pointCount;
        if (mode == 0) {
            xLabel = decodeLabel("");
            if (model.metric) {
                bandLabel = decodeLabel("");
            } else {
                bandLabel = decodeLabel("");
            }
            pointCount = 20;
        } else {
            xLabel = decodeLabel("");
            if (model.metric) {
                bandLabel = decodeLabel("");
            } else {
                bandLabel = decodeLabel("");
            }
            pointCount = 15;
        }
        String yLabel = decodeLabel("");

        // Phase A is drawn as one trace, the other phases as two.
        String[] traceNames;
        int sampleCount;
        int layoutCount;
        double[][] yVals;
        double[][] xVals;
        int[] lengthClass;
        if (model.phaseCode == 'A') {
            traceNames = new String[1];
            traceNames[0] = "";
            sampleCount = 1;
            layoutCount = 1;
            yVals = new double[1][pointCount];
            xVals = new double[1][pointCount];
            lengthClass = new int[1];
            lengthClass[0] = 0;
        } else {
            traceNames = new String[2];
            traceNames[0] = decodeLabel("");
            traceNames[1] = decodeLabel("");
            sampleCount = 2;
            layoutCount = 2;
            yVals = new double[2][pointCount];
            xVals = new double[2][pointCount];
            lengthClass = new int[2];
            lengthClass[0] = 0;
            lengthClass[1] = 0;
        }

        // Horizontal range:
        //   mode 0 → 10 .. 180 (adaptive) or 100
        //   else   → 100 .. 1000 (adaptive) or 1320
        double rangeMin;
        double rangeMax;
        if (mode == 0) {
            rangeMin = 10.0;
            if (model.metric) {
                rangeMax = 180.0;
            } else {
                rangeMax = 100.0;
            }
        } else {
            rangeMin = 100.0;
            if (model.metric) {
                rangeMax = 1000.0;
            } else {
                rangeMax = 1320.0;
            }
        }

        this.chart = new ChartFrame(
                this.desktop, icon,
                title, xLabel, printableW, chartH, charH, lineS,
                yVals, xVals, sampleCount, layoutCount, lengthClass,
                bandLabel,
                yLabel, traceNames, chartTone, rangeMin, rangeMax,
                // Visible window spans 500 on either side of the value.
                xValue - 500.0,
                xValue + 500.0);

    }

    // Feed the chart with the values found at the given position.
    public void updateChart(
            double xVal, double[] yVals) {

        /*
         * When only the first value is positive it is added as a single
         * point; when both are positive all values are set as series at
         * the same x position. Otherwise nothing is drawn.
         */

        if (this.chart != null) {
            if (yVals[0] > 0) {
                if (yVals[1] < 0 || yVals[1] == 0.0) {
                    this.chart.addPoint(
                            xVal, yVals[0], 0);
                    return;
                }
            }

            if (!(yVals[0] > 0)) {
                return;
            }

            if (!(yVals[1] > 0)) {
                return;
            }

            double[] xArr = new double[yVals.length];
            for (int idx = 0; idx < yVals.length; idx++) {
                xArr[idx] = xVal;
            }
            this.chart.setData(xArr, yVals);
        }
    }

    // Refresh the chart window, if one is open.
    public void refreshChart() {
        if (this.chart != null) {
            this.chart.close();

        }
    }

}
