import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Class ResultReportWindow
 *
 */
public final class ResultReportWindow {

	private JInternalFrame frame;
	private PropertyChangeListener listener;
	private CarModel source;
	private JDesktopPane desktop;
	private JOptionPane optionPane;

	/**
	 * You can use this constructor to create a new ResultReportWindow object.
	 * 
	 * @param car
	 * @param desktop
	 * @param icon
	 * @param cp
	 */
	public ResultReportWindow(CarModel car, JDesktopPane desktop, ImageIcon icon, CurveModel cp) {

		this.source = car;
		this.desktop = desktop;

		Calculator calculator = new Calculator(cp);
		double firstResult = calculator.getSpeed();

		String name = new String(car.getNameChars());
		DecimalFormat f = new DecimalFormat();
		f.setMaximumFractionDigits(3);
		f.setMinimumFractionDigits(3);

		String result = xorString("")
				+ String.valueOf(f.format(firstResult)) + xorString("");

		new ResultDialog(name, result , desktop, icon);
	}

	// Decodes an encoded string literal by XOR-ing each char with a 5-byte key
	private static String xorString(String str){
		char chars[] = str.toCharArray();
		int count = chars.length;
		int i = 0;

		while (i < count) {      
			chars[i] = (char)(chars[i] ^
					(i % 5 == 0 ? 41 : 
						(i % 5 == 1 ? 1 :
							(i % 5 == 2 ? 125 :
								(i % 5 == 3 ? 102 : 44) ))));    
			i++;
		}      

		return new String(chars);
	}
} // end ResultReportWindow
