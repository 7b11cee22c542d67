/*
 * Mouse adapter that keeps a reference to the CarTest it was built with.
 */
import java.awt.event.MouseAdapter;

class GlassPaneMouseListener extends MouseAdapter
{
	private final CarTest owner;

	GlassPaneMouseListener(CarTest ct)
	{
		owner = ct;
	}
}
