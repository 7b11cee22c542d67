import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pause button handler; it only asks the owner's controller to pause.
 */
class ButtonListener implements ActionListener {
    private final ProgressWindow owner;

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.controller.pause();
    }

    ButtonListener(final ProgressWindow owner) {
        this.owner = owner;
    }
}
