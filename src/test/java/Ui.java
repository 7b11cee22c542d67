/*
 * Starts the program's main window on a fresh or existing record store and drives its Swing
 * components for the tests. All lookups and clicks go through onEdt, which runs a call at once
 * when already on the event thread and otherwise blocks until the event thread has run it, then
 * rethrows any exception it threw. start must run before the tests rely on errors, since it
 * disposes old main windows, deletes the store file and clears the list before restart. The error
 * list is shared with the default uncaught handler, so every read and write locks on it.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows for the tests: starts the program on a fresh record store in the
 * working folder, finds windows and buttons, clicks them on the event thread and records every
 * exception that escapes a thread.
 */
final class Ui {
    /**
     * Filled by the handler below from any thread; guard it with its own lock, and read it through
     * errors() for a copy.
     */
    static final List<Throwable> errors = new ArrayList<>();

    static {
        // Installed once, when the class loads, and it replaces the default handler for the whole
        // JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            error.printStackTrace();
            synchronized (errors) {
                errors.add(error);
            }
        });
    }

    // the program's main window on a new store
    static CarTest start() throws Exception {
        for (Frame frame : Frame.getFrames())
            if (frame instanceof CarTest)
                onEdt(() -> {
                    frame.dispose();
                    return null;
                });
        // The result of delete is ignored, so a store that was never written is not an error.
        new File("records.dat").delete();
        synchronized (errors) {
            errors.clear();
        }
        return restart();
    }

    // the program's main window on the store as it is
    static CarTest restart() throws Exception {
        onEdt(() -> {
            CarTest.main(new String[0]);
            return null;
        });
        // Disposed frames still appear in getFrames, so isDisplayable skips the windows that start
        // just disposed.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof CarTest && frame.isDisplayable())
                return (CarTest) frame;
        throw new AssertionError("no main window");
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        // invokeAndWait takes only a Runnable, so the callable's result and checked exception are
        // carried out through these references.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        // Only Exceptions are caught above; an Error from the call reaches the caller wrapped by
        // invokeAndWait instead.
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    static void click(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    // waits for a state that other threads set, reading it on the event thread
    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // Polls every 50 ms for up to 60 seconds, evaluating the condition on the event thread
        // each time.
        for (long end = System.currentTimeMillis() + 60000; !onEdt(() -> condition.getAsBoolean());) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
        // Waits until every event queued before this point has run, so work triggered by the state
        // change finishes first.
        onEdt(() -> null);
    }

    static javax.swing.JList list(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof javax.swing.JList)
                return (javax.swing.JList) child;
            // Depth-first, so the first JList in component order wins; a matching subtree is
            // searched a second time to return the result.
            if (child instanceof Container && list((Container) child) != null)
                return list((Container) child);
        }
        return null;
    }

    static List<JButton> buttons(Container container) {
        List<JButton> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (child instanceof JButton)
                found.add((JButton) child);
            // A JButton is a Container too, so buttons nested inside buttons are also collected.
            if (child instanceof Container)
                found.addAll(buttons((Container) child));
        }
        return found;
    }

    // the items of a menu bar, menu after menu
    static List<JMenuItem> menuItems(JMenuBar bar) {
        List<JMenuItem> found = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            // getItem gives null for separators and other non-item entries, which are skipped.
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null)
                    found.add(menu.getItem(j));
        }
        return found;
    }

    static <T extends JInternalFrame> List<T> frames(JDesktopPane desktop, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (JInternalFrame frame : desktop.getAllFrames())
            if (type.isInstance(frame))
                found.add(type.cast(frame));
        return found;
    }

    // the window object behind an internal frame: the one that listens to it
    static <T> T window(JDesktopPane desktop, Class<T> type) {
        JInternalFrame[] frames = desktop.getAllFrames();
        // Returns the first matching listener in getAllFrames order, across all frames.
        for (JInternalFrame frame : frames)
            for (javax.swing.event.InternalFrameListener listener : frame.getInternalFrameListeners())
                if (type.isInstance(listener))
                    return type.cast(listener);
        throw new AssertionError("no window " + type.getSimpleName());
    }

    // answers the option pane that is open on the desktop: its input, then the button pressed
    static void answer(JDesktopPane desktop, Object input, int option) throws Exception {
        // A one-element array because the lambda can only capture effectively final locals; the
        // condition stores the pane it found.
        javax.swing.JOptionPane[] found = new javax.swing.JOptionPane[1];
        waitFor(() -> (found[0] = optionPane(desktop)) != null, "option pane");
        javax.swing.JOptionPane pane = found[0];
        onEdt(() -> {
            if (input != null)
                pane.setInputValue(input);
            // The input is set first so that it is already in place when the value change closes
            // the pane.
            pane.setValue(option);
            return null;
        });
    }

    static javax.swing.JOptionPane optionPane(JDesktopPane desktop) {
        try {
            return onEdt(() -> {
                for (JInternalFrame frame : desktop.getAllFrames())
                    for (Component child : frame.getContentPane().getComponents())
                        if (child instanceof javax.swing.JOptionPane && !frame.isClosed() && watched(frame))
                            return (javax.swing.JOptionPane) child;
                return null;
            });
        } catch (Exception e) {
            // Unwrapped so optionPane can be called from a BooleanSupplier, which cannot throw
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    // a field of a window that keeps it to itself
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    // the program listens for the dialog's closing
    static boolean watched(JInternalFrame frame) {
        for (java.beans.PropertyChangeListener listener : frame.getPropertyChangeListeners())
            if (listener.getClass().getPackageName().isEmpty())
                return true;
        return false;
    }

    static List<Throwable> errors() {
        synchronized (errors) {
            // A copy lets the caller iterate while other threads keep adding.
            return new ArrayList<>(errors);
        }
    }

    // a car record as the new-record form writes it
    static DataRecord car(String name) {
        DataRecord car = new DataRecord();
        car.label = name;
        car.weight = 2000;
        car.mode = 'F';
        car.style = 'N';
        car.ratio = 200;
        car.count = 6000;
        car.scale = 180;
        car.index = 4000;
        car.offset = 10;
        car.depth = 7000;
        car.size = 3000;
        car.kind = 'D';
        car.flags = 5;
        car.group = 'M';
        // Six samples, the last of them zero.
        car.samples = new double[] { 3.5, 2.1, 1.4, 1.0, 0.8, 0 };
        car.valueA = 3.9;
        car.status = 'F';
        car.valueB = 3000;
        car.valueC = 60;
        car.valueE = 205;
        car.valueF = 6.5;
        car.valueG = 0.32;
        car.valueH = 55;
        car.valueI = 1;
        car.valueJ = 21;
        car.valueK = 68;
        car.valueM = 21;
        return car;
    }

    // stores a car and lists it, as the new-record form does
    static void addCar(CarTest main, String name) throws Exception {
        PagedLog store = CarTest.getStore(main);
        // The record is set on the store before insertCommit, which gets the same object.
        store.commitRecord = car(name);
        if (!store.insertCommit(store.commitRecord))
            throw new AssertionError("not stored: " + name);
        // The list entry is added on the event thread, and only after the store accepted the
        // record.
        onEdt(() -> {
            CarTest.getViewFrame(main).addItem(name);
            return null;
        });
    }
}
