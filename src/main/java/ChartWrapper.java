/*
 * Sets up and feeds a ChartFrame on the given desktop, with one series per label and an option to
 * scale y values by UnitMath.KM_PER_MILE. The constructor gives each series one zero point, then
 * builds the frame unless UnitMath.DEBUG_FLAG is set. addSample sends points to the frame and stop
 * closes it. Both do nothing when no frame was built.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * Container for a ChartFrame.  Takes care of setting up the numbers for the 
 * ChartFrame.  Makes adding samples a bit easier and allows the scaling of numbers to metric.
 */

public final class ChartWrapper 
{
   JDesktopPane    desktop;
   String[]        labels;
   boolean         scaled;
   /**
    * Stays null when the debug flag is set, because the constructor then never creates the frame;
    * addSample and stop check for null before using it.
    */
   ChartFrame      chart;


/**
 * Constructor for the <code>ChartWrapper</code> object.
 *
 * @param  desk                    Desktop to work with
 */
public ChartWrapper( JDesktopPane desk, ImageIcon ico,
		   String[] linelabels, int type,
		   String titlelabel, boolean wantmetric ) 
{
	//********************
	// Constants
	double widthPercent          =   30.0d;
	double heightPercent          =   50.0d;
	double xPosPercent         =   2.5d;
	double yPosPercent         =   97.50d;

	// Width of each series array handed to ChartFrame; the constructor fills only slot 0 of each
	// row.
	int pointsPerSeries        =   1500;

    final Color background   = Color.white;


	// Declare stuff together
   int[]         pointCounts;
   final boolean debug      =  UnitMath.DEBUG_FLAG;
   double[][]    mValues;
   double[][]    nValues;
   int           mNumSets;
   int           nNumSets;
   String        name;
   String        xLabel;
   String        yLabel;
   String        chartTitle;


   // Initialize stuff
      desktop   =  desk;
      labels    =  linelabels;
      scaled  = wantmetric;


    chartTitle =  titlelabel + decodeString( "" );

    name = decodeString( "" );

    xLabel = decodeString( "" );

      // In metric mode the debug flag can switch the y-axis label; the x-axis label is the same in
      // both modes.
      if ( wantmetric )
         {
           yLabel = decodeString( "" );

           if ( debug )
              yLabel = decodeString( "" );
         }
      else
         {
           yLabel = decodeString( "" );
         }

         nNumSets = linelabels.length;
         mNumSets = linelabels.length;


         // Both set counts equal the number of labels, so pointCounts has exactly one entry per
         // series.
         pointCounts      =  new int[Math.max(nNumSets,mNumSets)];
         nValues        =  new double[nNumSets][pointsPerSeries];
         mValues        =  new double[mNumSets][pointsPerSeries];


         int     index    = 0;
         // With debug off the loop alternates: check, prime series index, advance. For two labels
         // it primes series 0 and 1, finds index equal to 2 and builds the chart. With debug on it
         // primes before the first check and never builds the chart.
         boolean building = !( debug );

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
                        // The last ChartFrame argument is type plus 20, or plus 30 in metric mode;
                        // for type 5 that gives 25 or 35.
                        int displacement = 20;

                        if ( scaled )
                           displacement += 10;

                        chart = new ChartFrame( desk, ico, 
                              chartTitle, name, 
                              widthPercent, heightPercent, xPosPercent, yPosPercent, 
                              nValues, mValues, nNumSets, mNumSets, 
                              pointCounts, 
                              xLabel, yLabel,
                              linelabels, background,
                              0.0d, 5.0d, type, type + displacement );
                      }
                   // The loop has no other exit, so the constructor always ends here, whether or
                   // not a chart was built.
                   return;
                 }
              else
                 {
                   // Each series starts with a single point at zero, so its count is 1 before any
                   // sample arrives.
                   nValues[index][0]    =  0.0d;
                   mValues[index][0]    =  0.0d;
                   pointCounts[index]     =  1;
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


   // Only y is converted in metric mode; x goes to the chart unchanged.
   if ( scaled )
      y *= UnitMath.KM_PER_MILE;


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
    * Rebuilds a string by XORing each char with one of five keys, chosen by its position modulo 5,
    * so positions 0 and 5 share a key.
    */
   private static String decodeString( String encoded )
   {
      char[] decode = encoded.toCharArray();
      int    i      = 0;

      while ( i < decode.length ) {
           switch ( i % 5 )
            {
               case 0: {
                  decode[i] ^= 52;
                  break;
               }
   
               case 1: {
                  decode[i] ^= 82;
                  break;
               }
   
               case 2: {
                  decode[i] ^= 10;
                  break;
               }
   
               case 3: {
                  decode[i] ^= 96;
                  break;
               }
   
               default: {
                  decode[i] ^= 69;
                  break;
               }
            }

           i++;
         }
   
     return new String( decode );
   }

}
