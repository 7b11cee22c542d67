/**
 * <code>RepaintTask</code> provides a <code>run</code> method
 * thread for updating a {@link PlotWindow} image.
 *
 * <p>
 * Title: RepaintTask
 * </p>
 *
 * @see PlotWindow
 */
class RepaintTask implements Runnable {
    private final PlotWindow window;

    RepaintTask(PlotWindow window) {
        this.window = window;
    }

    public void run() {
        if (PlotWindow.getImageIcon(window) != null &&
            PlotWindow.getImageLabel(window) != null) {
            PlotWindow.getImageIcon(window).paintIcon(PlotWindow.getImageLabel(window),
                                                      PlotWindow.getImageLabel(window).getGraphics(), 0, 0);
         }
    }
}
