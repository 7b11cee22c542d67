/*
 * Pauses the owner frame's controller whenever an action is fired on this listener, whatever the
 * event contains.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {
    private final PracticeFrame owner;

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.controller.pause();
    }

    ButtonListener(final PracticeFrame owner) {
        this.owner = owner;
    }
}
