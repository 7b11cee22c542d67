class PreviewRepaintTask implements Runnable {
    
    private final ChartView owner;
    
    PreviewRepaintTask(ChartView owner) {
        this.owner = owner;
    }
    
    public void run() {

        if ((ChartView.getPageIcon(owner) == null) || (ChartView.getImageLabel(owner) == null)) {
            return;
        }

        ChartView.getPageIcon(owner).paintIcon(ChartView.getImageLabel(owner),ChartView.getImageLabel(owner).getGraphics(),0,0);
    }    
}
