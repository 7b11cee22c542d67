/*
 * Builds a one-series rate chart and opens it in a ChartFrame on the desktop. The constructor
 * samples the curve model every 100 units from its rounded cutoff to its rounded kMax, scales each
 * value in metric mode, picks the y-axis label from the model's kind and error fields, and sets
 * the y limits from where the parent window sits on screen.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public final class ChartWindowLauncher {
  
  public ChartWindowLauncher(CarModel parent, JDesktopPane desk,
      ImageIcon logo, CurveModel data) {
    // set up arrays for ChartFrame
    
String xLabel = strip("");
    boolean cc = false;

    // The alternate label pair is used only for kind 'C' when both error values are strictly
    // positive; each pair then splits on the metric flag.
    if ((data.kind == 'C') &&
        ((data.primaryError > 0.) && (data.secondaryError > 0.))) {
      cc = true;
    }
String yLabel;
    if (cc) {
      if (data.metric) {
        yLabel = strip("");
      }
      else {
        yLabel = strip("");
      }
    }
    else if (data.metric) {
      yLabel = strip("");
    } 
else {
      yLabel = strip("");
    }
String[] labels;
    labels = new String[] { "" };
    
        String masterTitle = new String(parent.getNameChars ());String subTitle = strip("");
double xLowerLimit = 50.0;
    double xUpperLimit = 50.0;
    double yLowerLimit;
double yUpperLimit;

Color paintCh = Color.white;
    
    Dimension s = Toolkit.getDefaultToolkit ().getScreenSize ();
    Rectangle r = parent.getBounds ();
    
    // Horizontal position as a percent of the free screen width, capped at 100; e.g. x 200, a
    // window 400 wide and a screen 1200 wide give 25.
    double ldpf = Math.min (
        (100. * r.x) / (s.width - r.width), 100.
    );
    yLowerLimit = ldpf;
    ldpf = Math.min (
        (100. * r.y) / (s.height - r.height), 100.
    );
    yUpperLimit = ldpf;
    
    // Moves the lower limit three quarters of the way toward 100 and lowers the upper one by the
    // same share, so 25 becomes 81.25 and -31.25.
    yLowerLimit = yLowerLimit + (100. - yLowerLimit) * .75;
    yUpperLimit = yUpperLimit - (100. - yUpperLimit) * .75;
    
    int cutA = (int)Math.round (data.cutoff);
    int cutZ = (int)Math.round (data.kMax);
    int incr = 100;
    
    // Both ends are inclusive when they align: cutoff 1000 and kMax 1250 give 3 points, at 1000,
    // 1100 and 1200.
    int items = (cutZ - cutA) / incr + 1;
    double[][] x = new double[1][items];
    double[][] y = new double[1][items];
    
    int step = cutA;
    int item = -1;
    while (step <= cutZ) {
      item++;
      
      x[0][item] = step;
      y[0][item] = data.computeRate (data.evaluate (step), (double) step);
      
      if (data.metric) {
        y[0][item] *= UnitMath.FOOT_POUNDS_PER_JOULE;
      }
      step += incr;
    }
    
    new ChartFrame (
        desk, logo, masterTitle, subTitle,
        xLowerLimit, xUpperLimit, yLowerLimit, yUpperLimit,
        x, y, xLabel, yLabel, labels, paintCh
        );
  }
  
  /**
   * Returns a copy of the text with each character XORed by one of five fixed values chosen by its
   * index modulo 5.
   */
  private static String strip(String name) {

  char[] ca = name.toCharArray();

  int cl = ca.length;

   int i = 0;

   while (i < cl) { 
   
    int l;

    int j = ca[i];

    switch (i % 5) {default:
l = '=';

break;case 0:
l = '!';

break;case 1:
l = '>';

break;case 2:
l = '8';

break;case 3:
l = 'l';

break;}
j = j ^ l;

    ca[i] = (char)j;i++;}
  return new String(ca);}
}
