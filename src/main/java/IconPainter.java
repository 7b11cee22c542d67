/**
 * Runnable that paints the gauge's icon onto its icon label at the origin, doing nothing while
 * either is null.
 */
class  IconPainter  implements Runnable
{
	private final ScaleGauge owner;




	IconPainter( ScaleGauge sg )
	{
		owner = sg;
	}



	public void run()
	{
		if  ( ScaleGauge.getIcon( owner ) != null  &&  ScaleGauge.getIconLabel( owner ) != null )
			ScaleGauge.getIcon( owner ).paintIcon( ScaleGauge.getIconLabel( owner ), ScaleGauge.getIconLabel( owner ).getGraphics(), 0, 0 );
	}


}
