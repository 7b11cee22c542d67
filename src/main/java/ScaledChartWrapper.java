/*
 * Sets up and feeds a ChartFrame in the same way as ChartWrapper, but metric mode scales x values
 * by UnitMath.KM_PER_MILE. The constructor gives each series one zero point, then builds the frame
 * unless the debug flag is set. It passes explicit starting positions derived from type. addSample
 * forwards points only once a frame exists, and stop closes the frame.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 *  Container for a ChartFrame.  Takes care of setting up the numbers for the 
 *  ChartFrame.  Makes adding samples a bit easier and allows the scaling 
 *  of numbers to metric.
 */

public final class ScaledChartWrapper 
{
   JDesktopPane    desktop;
   String[]        labels;
   boolean         scaled;
   /**
    * Null whenever the debug flag kept the constructor from building the frame; the other methods
    * check for this.
    */
   ChartFrame      chart;


/**
 * Constructor for the <code>ScaledChartWrapper</code> object.
 *
 * @param  desk                    Desktop to work with
 */
public ScaledChartWrapper( JDesktopPane desk, ImageIcon ico,
		   String[] linelabels, int type,
		   String titlelabel, boolean wantmetric ) 
{
   //********************
   // Constants
   double      widthPercent        = 30.0d;
   double      heightPercent        = 50.0d;
   double      xPosPercent       = 25.0d;
   double      yPosPercent       = 97.50d;

   int         pointsPerSeries   = 1500;

   final Color background    = Color.white;

   final boolean debug    =  UnitMath.DEBUG_FLAG;



   // ******************
   // Initialize stuff
   desktop   = desk;
   labels    = linelabels;
   scaled  = wantmetric;


   String chartTitle =  titlelabel + decodeString( "" );
   String name      =  decodeString( "" );
   String xLabel;

   // Metric mode, together with the debug flag, chooses the x-axis label, because x is the scaled
   // axis here; the y label stays fixed.
   if ( wantmetric )
      {
      xLabel =  decodeString( "" );

      if ( debug )
         xLabel =  decodeString( "" );
      }
   else
      {
      xLabel =  decodeString( "" );
      }

   String yLabel = decodeString( "" );

   int nNumSets = linelabels.length;
   int mNumSets = linelabels.length;


   // Both counts come from the label array, so this is just the series count, and each series gets
   // one content-size slot.
   int      mBoundaryLength = Math.max( nNumSets, mNumSets );
   int[]    arrContentSize  = new int[mBoundaryLength];

   double[][] nValues =
      new double[nNumSets][pointsPerSeries];

   double[][] mValues =
      new double[mNumSets][pointsPerSeries];



  int       index    = 0;
  // With debug off, the loop primes series 0 up to length minus 1 and then builds the chart. For
  // three labels it primes indices 0, 1 and 2, and the check fails at 3. With debug on it never
  // reaches the constructor call.
  boolean   building = !( debug );

  // the sample arrays are primed first; then the chart is built
  // while the debug flag is off
  while ( true )
    {
      if ( building )
         {
         if ( index < linelabels.length )
            {
            building = false;
            continue;
            }

         if ( !( debug ) )
            {
            // For type 10 these are 10 and 30, or 10 and 40 in metric mode.
            int initXPos = type;
            int initYPos = type + 20;

            if ( scaled )
               initYPos = type + 30;

            chart = new ChartFrame( desk, ico, 
                     chartTitle, name, 
                     widthPercent, heightPercent, xPosPercent, yPosPercent, 
                     nValues, mValues, nNumSets, mNumSets, 
                     arrContentSize, 
                     xLabel, yLabel,
                     linelabels, background,
                     initXPos, initYPos,
                     0.0d, 
                     0.8 );
            }
         // This is the only way out of the loop, reached once every series is primed.
         return;
         }
      else
         {
			nValues[index][0]    =  0.0d;
            mValues[index][0]    =  0.0d;
            // Marks each series as holding one point, the zero just written at index 0.
            arrContentSize[index]=  1;
         }

       index++;
       building = true;
    }

}


/**
 * Adds a sample or dot to ChartFrame.
 */

public void addSample( double x, double y, int series ) 
{

   if ( chart == null ) 
      return;


   // Only x is converted in metric mode, to match the x-axis label chosen in the constructor.
   if ( scaled )
      x *= UnitMath.KM_PER_MILE;


	chart.addPoint( x, y, series );

}


/**
 * Stops the ChartFrame.
 */

public void stop() 
{

		if ( chart != null )
			chart.close();
}

   /**
    * Each char is XORed with a key picked by its index modulo 5. The five keys differ from those
    * in the other classes, so strings are not interchangeable between them.
    */
   private static String decodeString( String encoded )
   {
      char[] decode = encoded.toCharArray();
      int    i      = 0;

      while ( i < decode.length ) {
           switch ( i % 5 )
            {
               case 0: {
                  decode[i] ^= 20;
                  break;
               }
   
               case 1: {
                  decode[i] ^= 70;
                  break;
               }
   
               case 2: {
                  decode[i] ^= 104;
                  break;
               }
   
               case 3: {
                  decode[i] ^= 124;
                  break;
               }
   
               default: {
                  decode[i] ^= 16;
                  break;
               }
            }

           i++;
         }
   
     return new String( decode );
   }

}
