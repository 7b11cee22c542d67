/*
 * Runs a batch of selected entries through a lap simulation one after another and reports their
 * times. An action on the chooser's list calls actionPerformed, which starts a
 * RunControllerThread. execute opens two ReportPainter windows in the next slot, checks each
 * selected name against the PagedLog, builds a CurveModel, runs a LapsPathThread, polls until it
 * ends and posts the time to the event thread. pause, resume and reset steer the batch from other
 * threads through stopRequested, cancelled, currentWorker and the object's monitor.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class RunController implements ActionListener{
  LapsPathThread currentWorker;
  ControlState controlPanel;
  ViewManager trackChooser;
  int maxSlots = 50;
  ReportPainter[] primarySlots = new ReportPainter[maxSlots];
  ReportPainter[] secondarySlots = new ReportPainter[maxSlots];
  /**
   * Count of used slots; index slotCount - 1 holds the current batch's windows.
   */
  int slotCount = 0;
  CurveModel settings;
  JList list;
  PagedLog store;
  JDesktopPane desktop;
  ImageIcon icon;
  private int[] selectedIndices;
  private String[] selectedNames;
  private DecimalFormat timeFormat;
  boolean metric;
  /**
   * Volatile so the batch thread sees flags set by pause, resume and reset on other threads.
   */
  volatile boolean stopRequested = false;
  volatile boolean cancelled = false;
  
  public RunController(
      ControlState controlPanel, JDesktopPane desktop, ImageIcon icon,
      JList list, PagedLog store,
      int width, int height, boolean metric){
    this.controlPanel = controlPanel;
    this.desktop = desktop;
    this.icon = icon;
    this.list = list;
    this.store = store;
    this.metric = metric;
    
    timeFormat = new DecimalFormat();
    timeFormat.setMaximumFractionDigits(1);
    timeFormat.setMinimumFractionDigits(1);
    
    trackChooser = new ViewManager(desktop, icon, width, height);
    // Registers this controller so each action on the chooser list starts a batch.
    trackChooser.list.setActionListener(this);
    
    controlPanel.setBusy(true);
    controlPanel.setStopEnabled(true);
  }// end RunController()
  
  /**
   * Ignored while paused, so no new batch starts until resume clears the flag.
   */
  public void actionPerformed(final ActionEvent actionEvent){
    if(stopRequested){
      return;
    }
    launch(); 
  }// end void actionPerformed(ActionEvent actionEvent)
  
  public void launch(){
new RunControllerThread(this).start();
  }// end void launch()
  
  /**
   * Returns only after the last run ends or the batch is cut short; it sleeps and calls
   * SwingUtilities.invokeAndWait, which throws if called on the event dispatch thread.
   */
  public void execute(){
    
controlPanel.setBusy(false);
    cancelled = false;
    
    // A negative index means nothing is chosen, so the batch ends before any window opens.
    int slot = trackChooser.getSelectedIndex();
    
    if(slot < 0){
      return;
    }
    
    // Chart area is 90% by 70% of a 69% by 71% share of the screen; a 1920x1080 screen gives
    // 1324x766, then 1192x536.
    Dimension s = Toolkit.getDefaultToolkit ().getScreenSize ();
    double wPercent = 69.;
    double hPercent = 71.;
    int width  = (int)((s.width * wPercent) / 100.);
    int height = (int)((s.height * hPercent) / 100.);
    int widthx1 = (int)Math.round(width * .9);
    int heightx1 = (int)Math.round(height * .7);
    
    TrackPath displaysize = new TrackPath(
        slot, widthx1, heightx1
    );
    
    String title = new StringBuffer(strip("") + trackChooser.selectedName).toString();
double ve = 40.0;
double lde = 40.0;
    double xPct = 10.0;
    double yPct = 70.0;
    
    int placement = 0;
    // After 50 batches the count stays at 50, so each later batch overwrites the windows in the
    // last slot.
    slotCount++;
    if(slotCount > maxSlots){
      slotCount = maxSlots;
    }
    
    primarySlots[slotCount - 1] = new ReportPainter(desktop, icon, placement,
        title, ve, lde, xPct, yPct);
    xPct = 90.0;
    placement = 1;
    
    secondarySlots[slotCount - 1] = new ReportPainter(desktop, icon, placement,
        title, ve, lde, xPct, yPct);
    
    try{controlPanel.toggle.setSelected(true);}catch(PropertyVetoException pve){}
    
    // Names are copied up front, so later list changes do not alter this batch.
    selectedIndices = list.getSelectedIndices();
    selectedNames = new String[selectedIndices.length];
    
    double fastestRun = Double.POSITIVE_INFINITY;
    
    for(int k = 0; k < selectedIndices.length; k++){
      selectedNames[k] = new String((String)list.getModel().getElementAt(selectedIndices[k]));
    }
    
    controlPanel.setPauseEnabled(true);
    
    Calculator calc = null;
    String errMessage;
    boolean okFlag = false;
    
    // a cancel or a failing file ends the whole batch
    for(int k = 0; true; k++){
      if(k >= selectedIndices.length){ break; }
      // Parks between files while paused; resume and reset both clear the flag and notify.
      // Interruptions are swallowed and the condition is checked again.
      synchronized(this){
        try{
          while(stopRequested){
            wait();
          }
        }catch(Exception e){}
      }
      
      if(cancelled){
        break;
      }
      try{
        // A name missing from the store, or a missing page when the fallback page is missing too,
        // shows a message and ends the batch; a read error does the same.
        if(!store.containsKey(selectedNames[k])){
          new MessageDialog(
              strip("") + selectedNames[k],
              desktop, icon
          );
          break;
        }
        // okFlag records whether the name's own page exists; when it is false but the fallback
        // page exists the run still goes ahead, and CurveModel receives the flag.
        okFlag = store.containsPage(selectedNames[k]);
        if (!okFlag){
          if(!store.containsPage(
              strip("")
          )){
            new MessageDialog(
                strip("") + selectedNames[k],
                desktop, icon
            );
            break;
          }
        }
      }catch(IOException ioe){
        new MessageDialog(strip("") + selectedNames[k], desktop, icon);
        break;
      }
      settings = new CurveModel(okFlag, store);
      
      // Any positive status ends the batch; only statuses 1 to 5 show a message first.
      if(settings.status > 0){
        
        if(settings.status == 1){
          errMessage = strip("");
          new MessageDialog(errMessage + selectedNames[k], desktop, icon);
        }
        if(settings.status == 2){
          errMessage = strip("");
          new MessageDialog(errMessage + selectedNames[k], desktop, icon);
        }
        if(settings.status == 3){
          errMessage = strip("");
          new MessageDialog(errMessage + selectedNames[k], desktop, icon);
        }
        if(settings.status == 4){
          errMessage = strip("");
          new MessageDialog(errMessage + selectedNames[k], desktop, icon);
        }
        if(settings.status == 5){
          errMessage = strip("");
          new MessageDialog(errMessage + selectedNames[k], desktop, icon);
        }
        break;
      }
      
      // report the first code 1 or 2 and run anyway
      for(int z = 0; true; z++){
        if(z >= settings.codes.length)
          break;
        
        if(settings.codes[z] == 1){
          errMessage = strip("");
          new MessageDialog(errMessage + settings.labels[z] +
              strip(
              "") + selectedNames[k], desktop, icon);
          break;
        }
        if(settings.codes[z] == 2){
          errMessage = strip("");
          new MessageDialog(errMessage + settings.labels[z] +
              strip(
              "") + selectedNames[k], desktop, icon);
          break;
        }
      }
      settings.metric = metric;
settings.soundEnabled = false;
      calc = new Calculator(settings);
      double maxStop = calc.getSpeed();

      // stopRequested is passed by value, so the worker gets the flag as it stood at the start.
      currentWorker = new LapsPathThread(
          settings, maxStop, displaysize, stopRequested
      );
      
      // Polls every 10 ms; reset can null currentWorker from another thread, which ends this wait.
      while(currentWorker != null && currentWorker.isAlive()){
        try{Thread.sleep(10);}
        catch(InterruptedException ie){}
      }// end while...
      if(cancelled){
        break;
      }
      // Null here means reset stopped the run, so there is no time to record.
      if(currentWorker == null){
        break;
      }
      // Keeps the smallest elapsed time of the batch; runs of 95.2 and 93.8 leave 93.8.
      double elapsedTime = currentWorker.worker.elapsed;
      if(elapsedTime < fastestRun){
        fastestRun = elapsedTime;
      }
      
      currentWorker = null;
      if(cancelled){
        break;
      }
      // Waits for the event thread to show this run's time before going to the next file; failures
      // are ignored.
      try{
        SwingUtilities.invokeAndWait(new ParamUpdateTask(
            this, slotCount - 1, title, k, formatTime(elapsedTime)));
      } catch (Exception e) {}
    }// end for(...)


    // The null checks cover slots that reset closed while the batch ran. Both windows get a new
    // title and are passed the fastest time, which stays infinite if no run finished.
    if (primarySlots[slotCount - 1] != null) {
      primarySlots[slotCount - 1].updateTitle(strip(""
        ) + trackChooser.selectedName);
      primarySlots[slotCount - 1].shiftTimes(fastestRun);
    }
    if (secondarySlots[slotCount - 1] != null) {
      secondarySlots[slotCount - 1].updateTitle(strip("")
        + trackChooser.selectedName);
      secondarySlots[slotCount - 1].shiftTimes(fastestRun);
    }
    controlPanel.setPauseEnabled(false);
    controlPanel.setResumeEnabled(false);
    controlPanel.setBusy(true);
  }


  /**
   * Holds the batch before its next file, suspends the running worker and swaps the enabled
   * buttons.
   */
  public synchronized void pause(){
    stopRequested = true;
    if(currentWorker != null){
      currentWorker.worker.suspend();
    }
    if(controlPanel != null){
      controlPanel.setPauseEnabled(false);
    }
    if(controlPanel != null){
      controlPanel.setResumeEnabled(true);
    }
    return;
  }// end synchronized void pause()
  
  
  /**
   * Resumes the worker, clears the flag and wakes the batch if it is parked between files.
   */
  public synchronized void resume(){
    if(currentWorker != null){
      currentWorker.worker.resume();
    }
    stopRequested = false;
    if(controlPanel != null){
      controlPanel.setPauseEnabled(true);
    }
    if(controlPanel != null){
      controlPanel.setResumeEnabled(false);
    }
    synchronized (this){
      notify();
    }
  }// end synchronized void resume()
  
  /**
   * Splits seconds into whole minutes and a one-decimal remainder: 125.37 gives 2:05.4.
   */
  private String formatTime(final double totSec){String s;
    int min = (int)(totSec / 60.);
    double sec = totSec - min * 60;
    
    if(min < 10){
      s = new StringBuffer("" + min).toString();
    }
    else{
      s = new StringBuffer("" + min).toString();
    }
    // Negative totals leave a negative remainder, which is clamped so it prints 0:00.0.
    if(sec <= 0){
      sec = 0;
    }
    // the separators that ReportPainter.shiftTimes reads back
    if(sec < 9.95){
      s = s + ":0" + timeFormat.format(sec);
    }
    else{
      s = s + ":" + timeFormat.format(sec);
    }
    return s;
  }// end private String formatTime(double totSec)
  
  
  /**
   * Cancels the batch, wakes it if it is parked, stops and drops the running worker, closes the
   * windows in every used slot, closes the chooser and returns the panel to its ready state.
   */
  public synchronized void reset(){

   cancelled = true;
   // a batch paused between files waits for this
   stopRequested = false;
   notify();

    if (currentWorker != null) {
     currentWorker.worker.stop();
     currentWorker.worker = null;
     currentWorker = null;
     }
   {
    // Closed slots are nulled but slotCount is kept, so the next batch uses the next index.
    for(int i = 0; true; i++){
      if(i >= slotCount) break;
      if (primarySlots[i] != null) {
        primarySlots[i].close();primarySlots[i] = null;
      }
      if(secondarySlots[i] != null){
        secondarySlots[i].close();
        secondarySlots[i] = null;
      }
    }
      // The listener is removed before the chooser is closed and nulled, so no further action
      // reaches this controller.
      if (trackChooser != null) {
        if (trackChooser.list != null) {
          trackChooser.list.clearActionListener(this);}
        trackChooser.close();trackChooser = null;
        }
      if (controlPanel != null) {
        controlPanel.setBusy(false);
        }
      if (controlPanel != null) {
        controlPanel.setPauseEnabled(false);
        }
      if (controlPanel != null) {
        controlPanel.setResumeEnabled(false);
        }
      if (controlPanel != null) {
        controlPanel.setStopEnabled(false);
        }
    }


   if (controlPanel != null) {
    controlPanel.setReady(true);
    }
  }// end synchronized void reset()


  /**
   * Returns the controller's own array, which is null until the first batch reads the list.
   */
  static String[] getSelectedNames(RunController r){
    return r.selectedNames;
  }// end static String[] getSelectedNames(RunController r)

  /**
   * Position-keyed XOR with five values cycled by index modulo 5; the result has the same length
   * as the input.
   */
  private static String strip(String name) {

  char[] ca = name.toCharArray();

  int cl = ca.length;

  int t;

   int b = 0;

   while (b < cl) { 
   
    int w;

    int z = ca[b];

    t = z;

    switch (b % 5) {default:
w = 2;

break;case 0:
w = 70;

break;case 1:
w = 31;

break;case 2:
w = 15;

break;case 3:
w = 82;

break;}
t = t ^ w;

    ca[b] = (char)t;b++;}
  return new String(ca);}
}
