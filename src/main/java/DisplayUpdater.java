/**
 * Copies the session values held by a StatsPanel into column 1 of its parameter label grid, rows 1
 * to 5. The rank name is looked up by stateCode, and cycle length, current value and total
 * distance go through the panel's formatter. Velocity is rounded to a whole number, so 12.5 shows
 * as 13. In metric sessions the value and the distance are scaled before display.
 */
class DisplayUpdater implements Runnable
{
  private final StatsPanel display;

////////////////////////////////////////////////////////////////////////////////

  DisplayUpdater ( final StatsPanel state )
  {
    display = state;
  }

////////////////////////////////////////////////////////////////////////////////

  public void run()
  {
    (StatsPanel.getParamLabels(display)[1][1]).setText( display.rankNames[display.session.stateCode] );
    (StatsPanel.getParamLabels(display)[2][1]).setText( StatsPanel.getFormatter(display).format( display.session.cycleLength ) );
    // Only the displayed text is converted; the session keeps the stored unit.
    if ( display.session.metric )
    {
      (StatsPanel.getParamLabels(display)[3][1]).setText( StatsPanel.getFormatter(display).format( display.session.currentValue * UnitMath.KM_PER_MILE ) );
    }
    else
    {
      (StatsPanel.getParamLabels(display)[3][1]).setText( StatsPanel.getFormatter(display).format( display.session.currentValue ) );
    }
    (StatsPanel.getParamLabels(display)[4][1]).setText( String.valueOf( (int) ( Math.round( display.session.velocity ) ) ) );
    if ( display.session.metric )
    {
      (StatsPanel.getParamLabels(display)[5][1]).setText( StatsPanel.getFormatter(display).format( display.session.totalDistance * UnitMath.METERS_PER_FOOT ) );
    }
    else
    {
      (StatsPanel.getParamLabels(display)[5][1]).setText( StatsPanel.getFormatter(display).format( display.session.totalDistance ) );
    }
  }
}
