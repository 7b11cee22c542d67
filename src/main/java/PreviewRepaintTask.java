/**
 * A Runnable that setZoom runs through invokeAndWait: it paints the view's page icon onto its
 * image label at 0,0, then disposes that Graphics, and skips when either is null.
 */
class PreviewRepaintTask implements Runnable {
    
    private final ChartView owner;
    
    PreviewRepaintTask(ChartView owner) {
        this.owner = owner;
    }
    
    public void run() {

        if ((ChartView.getPageIcon(owner) == null) || (ChartView.getImageLabel(owner) == null)) {
            return;
        }

        java.awt.Graphics graphics = ChartView.getImageLabel(owner).getGraphics();
        ChartView.getPageIcon(owner).paintIcon(ChartView.getImageLabel(owner),graphics,0,0);
        graphics.dispose();
    }    
}
