import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Class ReportWindow
 *
 */
public final class ReportWindow {

	private JInternalFrame frame;
	private PropertyChangeListener listener;
	private CarModel source;
	private JDesktopPane desktop;
	private JOptionPane optionPane;

	/**
	 * You can use this constructor to create a new ReportWindow object.
	 * 
	 * @param car
	 * @param desktop
	 * @param icon
	 * @param cp
	 */
	public ReportWindow(CarModel car, JDesktopPane desktop, ImageIcon icon, CurveModel cp) {

		this.source = car;
		this.desktop = desktop;

		String result;
		Calculator calculator = new Calculator(cp);
		double secondResult = calculator.getRollRadius();

		String name = new String(car.getNameChars());

		DecimalFormat nf = new DecimalFormat();
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);

		if(cp.metric && !UnitMath.DEBUG_FLAG){
			result = xorString("") + String.valueOf(nf.format(secondResult)) + xorString("");
		} else {
			result = xorString("") + String.valueOf(nf.format(secondResult)) + xorString("");  
		}

		new ResultDialog(name, result, desktop, icon);
	}

	// Decodes an encoded string literal by XOR-ing each char with a 5-byte key
	private static final String xorString(String str){
		char chars[] = str.toCharArray();
		int count = chars.length;
		int i = 0;

		while (i < count) {      
			chars[i] = (char)(chars[i] ^
					(i % 5 == 0 ? 23 : 
						(i % 5 == 1 ? 7 :
							(i % 5 == 2 ? 102 :
								(i % 5 == 3 ? 48 : 97) ))));    
			i++;
		}

		return new String(chars);
	}
} // end ReportWindow
