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
    (display.paramLabels[1][1]).setText( display.rankNames[display.session.stateCode] );
    (display.paramLabels[2][1]).setText( display.getFormatter().format( display.session.cycleLength ) );
    if ( display.session.metric )
    {
      (display.paramLabels[3][1]).setText( display.getFormatter().format( display.session.currentValue * UnitMath.KM_PER_MILE ) );
    }
    else
    {
      (display.paramLabels[3][1]).setText( display.getFormatter().format( display.session.currentValue ) );
    }
    (display.paramLabels[4][1]).setText( String.valueOf( (int) ( Math.round( display.session.velocity ) ) ) );
    if ( display.session.metric )
    {
      (display.paramLabels[5][1]).setText( display.getFormatter().format( display.session.totalDistance * UnitMath.METERS_PER_FOOT ) );
    }
    else
    {
      (display.paramLabels[5][1]).setText( display.getFormatter().format( display.session.totalDistance ) );
    }
  }
}
