/*
 * Passes an internal frame's close on to a LossDialog. Once registered as a property listener, it
 * calls LossDialog.closeOf with the dialog given at construction whenever an event names
 * JInternalFrame.IS_CLOSED_PROPERTY.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

/**
 * <code>FrameListener</code> notifies a <code>LossDialog</code>
 * when a matching property change occurs.
 *
 * @see LossDialog
 */
class FrameListener implements PropertyChangeListener {

    /**
     * The dialog handed to LossDialog.closeOf. It is fixed at construction, so one listener always
     * serves one dialog.
     */
    private final LossDialog target;

    FrameListener(LossDialog target) {
        this.target = target;
    }
    
    public void propertyChange(PropertyChangeEvent pce) {

        // Only the closed property triggers the call. Every other property change returns with no
        // effect.
        if (pce.getPropertyName().equals(JInternalFrame.IS_CLOSED_PROPERTY)) {
            LossDialog.closeOf(target);
        }
    }

    private static String decodeString(String s) {
	int         i  = 0;
        char[]      ca = s.toCharArray();
        int         le = ca.length;

	// Each character is XORed with a five-value repeating key.
        while (i < le) {
             int key;
             switch (i % 5) {
                 case 0:
                     key = 112;
                     break;
                 case 1:
                     key = 93;
                     break;
                 case 2:
                     key = 99;
                     break;
                 case 3:
                     key = 8;
                     break;
                 default:
                     key = 2;
                     break;
             }
             ca[i] ^= key;
             i++;
        }

        return new String(ca);
    }
}
