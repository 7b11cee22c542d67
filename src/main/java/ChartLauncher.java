import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/******************************************************************************************
 *  The ChartLauncher creates a ChartFrame and passes points on to it.
 *****************************************************************************************/

public final class ChartLauncher {
    JDesktopPane desktop;  // desktop where the frame will open
    String[] seriesNames;  // names for each of the series plotted
    ChartFrame chart;      // frame to be opened

    /**************************************************************************************
     *  Create an instance of ChartFrame using the input parameters.
     *************************************************************************************/
    public ChartLauncher(JDesktopPane desktop, ImageIcon icon, String[] seriesNames,
                         String chartSpecifier) {
        int i;
        this.desktop = desktop;
        this.seriesNames = seriesNames;

        int bufferLength = 1500;  // default buffer length
        double xmin = 30.0, xmax = 50.0, ymin, ymax;
        // variables for bounding the axes
        ymin = ymax = 97.5;
        String title, xLabel, yLabel, source;  // strings for labeling
        // the chart and axes
        Color bgColor = Color.white;   // chart background color

        int playerNum = seriesNames.length;  // number of data series
        int x = seriesNames.length;

        int[] indices = new int[Math.max(playerNum, x)];           // index for the buffers
        double[][] xBuffers = new double[playerNum][bufferLength];    // buffers
        double[][] yBuffers = new double[x][bufferLength];

        // Assign title and axis labels before launching a new frame.
        title = chartSpecifier + decodeString("");
        xLabel = decodeString("");
        yLabel = decodeString("");
        source = decodeString("");

        // Clear the first element of each buffer and set each index.
        for (i = 0; i < seriesNames.length; i++) {
            xBuffers[i][0] = 0.0;
            yBuffers[i][0] = 0.0;
            indices[i] = 1;    // start at the second element
        }

        chart = new ChartFrame(desktop, icon, title, xLabel, xmin, xmax, ymin, ymax, xBuffers,
                               yBuffers, playerNum, x, indices, yLabel, source,
                               seriesNames, bgColor, 0, 5, 0, 0.8);
    }


    /**************************************************************************************
     *  Adds a point to the given series of the chart.
     *************************************************************************************/
    public void addPoint(double x, double y, int seriesNum) {
        if (chart != null) {
            chart.addPoint(x, y, seriesNum);
        }
    }

    /**************************************************************************************
     *  Refreshes the chart after points have been added with addPoint().
     *************************************************************************************/
    public void update() {
        if (chart != null) {
            chart.close();
        }
    }

    private static String decodeString(String keyed) {
        char[] data = keyed.toCharArray();
        int i = 0, MOD = 5;

        // XOR each character with a key chosen by its position.
        while (i < data.length) {
            char decodeChar = data[i];
            int keyValue;

            switch (i % MOD) {
                case 0:
                    keyValue = 0x74;
                    break;

                case 1:
                    keyValue = 0x12;
                    break;

                case 2:
                    keyValue = 0x37;
                    break;

                case 3:
                    keyValue = 0x69;
                    break;

                default:
                    keyValue = 0x43;
            }

            decodeChar ^= keyValue;
            data[i] = decodeChar;
            i++;
        }

        return new String(data);
    }

}
