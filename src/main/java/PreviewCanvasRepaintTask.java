/**
 * A Runnable that paints the owner's image icon directly onto its image label at 0,0 through the
 * label's Graphics, and does nothing when either is null.
 */
class PreviewCanvasRepaintTask implements Runnable {
    
    private final ChartFrame owner;
    
    PreviewCanvasRepaintTask(ChartFrame owner) {
        this.owner = owner;
    }
    
    public void run() {
        
        if ((ChartFrame.getImageIcon(owner) == null) || (ChartFrame.getImageLabel(owner) == null)) {
            return;
        }

        ChartFrame.getImageIcon(owner).paintIcon(ChartFrame.getImageLabel(owner),ChartFrame.getImageLabel(owner).getGraphics(),0,0);
    }
}
