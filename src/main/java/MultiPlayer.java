/*
 * Runs several selected curve models side by side and keeps them in step. The constructor loads
 * one CurveModel per selected list entry from the PagedLog and builds four shared chart panels
 * plus one SimulationRunnerThread per model. Each runner reports back through refreshItem. That
 * method pauses an item once its cycle length reaches the current threshold. When every item is
 * paused or finished, it raises the threshold to the largest cycle length seen and resumes the
 * unfinished items. start and stop add a user pause on top, with running blocking the automatic
 * resume, and dispose stops every runner and resets the panels and controls.
 */
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JList;

public class MultiPlayer {

    private SimulationRunnerThread[] handlers;
    private OffsetChartPanel controlPanel;
    private ScaledChartPanel infoPanel;
    private DualScaledChartPanel progressPanel;
    private BasicChartPanel statusPanel;
    private ControlState controlState;

    private CurveModel[] items;
    /**
     * Cycle length an item must reach before it pauses to wait for the others; starting at zero,
     * an item with a non-negative cycle length pauses on its first refresh.
     */
    private double threshold = 0.0d;
    /**
     * Largest cycle length among items paused in the current round; it becomes the next threshold.
     */
    private double peak = 0.0d;
    /**
     * done marks an item as paused or finished for this round, while ready marks it finished for
     * good.
     */
    private boolean[] done;
    private boolean[] ready;

    /**
     * Set by start and cleared by stop; while it is set, refreshItem never resumes items.
     */
    private boolean running;



    public MultiPlayer(ControlState c, JDesktopPane desk, ImageIcon icon, JList list,
                       PagedLog store, boolean metric) {
        controlState = c;
        // Names follow the order of the selected indices, and every per-item array below is sized
        // to match.
        int[] ind = list.getSelectedIndices();
        String[] names = new String[ind.length];
        for (int i = 0; i < ind.length; i++) {
            names[i] = new String((String)list.getModel().getElementAt(ind[i]));
        }
        controlPanel = new OffsetChartPanel(desk, icon, names, metric);
        infoPanel = new ScaledChartPanel(desk, icon, names, metric);
        progressPanel = new DualScaledChartPanel(desk, icon, names, metric);
        statusPanel = new BasicChartPanel(desk, icon, names);
        try {
            // A vetoed selection is ignored and the frame simply stays unselected.
            c.frame.setSelected(true);
        } catch (PropertyVetoException pe) {
            //Do nothing.
        }

        items = new CurveModel[ind.length];
        handlers = new SimulationRunnerThread[ind.length];
        done = new boolean[ind.length];
        ready = new boolean[ind.length];
        c.setPauseEnabled(true);
        c.setCloseEnabled(true);

        // Kept across items: a read error leaves the last known value in place.
        boolean f = false;
        for (int i = 0; i < ind.length; i++) {
            try {
                // Each early return here or below ends the constructor, leaving this item's
                // handler and all later ones null, which is why the other methods test handlers
                // for null.
                if (!store.containsKey(names[i])) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                    return;
                }
                f = store.containsPage(names[i]);
                // With no page under the item's own name, loading goes on only if the second page
                // lookup succeeds.
                if (!f && !store.containsPage(decrypt(""))) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                    return;
                }
            } catch (IOException e) {
                // Load the model with what could be read.
            }
            items[i] = new CurveModel(f, store);
            // Any positive status shows one message and aborts loading; only status 0 goes on to
            // build a runner.
            if (items[i].status > 0) {
                if (items[i].status == 1) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                }
                if (items[i].status == 2) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                }
                if (items[i].status == 3) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                }
                if (items[i].status == 4) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                }
                if (items[i].status == 5) {
                    new MessageDialog(decrypt("") + names[i], desk, icon);
                }
                return;
            }
            // Report only the first code of kind 1 or 2.
            for (int k = 0; k < items[i].codes.length; k++) {
                if (items[i].codes[k] == 1) {
                    new MessageDialog(decrypt("") + items[i].labels[k] + decrypt("") +
                            names[i], desk, icon);
                    break;
                }
                if (items[i].codes[k] == 2) {
                    new MessageDialog(decrypt("") + items[i].labels[k] + decrypt("") +
                            names[i], desk, icon);
                    break;
                }
            }
            items[i].metric = metric;
            items[i].soundEnabled = false;
            handlers[i] = new SimulationRunnerThread(i, items[i], this,
                    controlPanel, infoPanel, progressPanel, statusPanel);
        }
    }

    /**
     * Called for item i under this object's lock, so updates to the shared done, ready, threshold
     * and peak state never interleave.
     */
    public synchronized void refreshItem(int i) {
        if (handlers[i] == null) {
            return;
        }
        if (items[i].stateCode == 2 ||
                items[i].stateCode == 7) {
            ready[i] = true;
            done[i] = true;
        }
        // An item that reached its target distance waits while any other item is still short of
        // its own; the loop only searches for one such item.
        if (items[i].totalDistance >= items[i].targetDistance) {
            for (int k = 0; k < handlers.length; k++) {
                if (items[k].totalDistance < items[k].targetDistance) {
                    handlers[i].runner.pause();
                    done[i] = true;
                    break;
                }
            }
        }
        if (items[i].cycleLength >= threshold && !ready[i]) {
            handlers[i].runner.pause();
            done[i] = true;
            if (items[i].cycleLength > peak) {
                peak = items[i].cycleLength;
            }
        }

        // Wait until every item is either ready or paused.
        for (int j = 0; j < handlers.length; j++) {
            if (!ready[j] && !done[j]) {
                return;
            }
        }
        // When every item is finished for good there is nothing left to resume, so pausing is
        // switched off.
        boolean allReady = true;
        for (int j = 0; j < handlers.length; j++) {
            if (!ready[j]) {
                allReady = false;
                break;
            }
        }
        if (allReady) {
            if (controlState != null) {
                controlState.setPauseEnabled(false);
            }
            return;
        }
        if (running) {
            return;
        }
        // Example: items paused at cycle lengths 3 and 5 make the threshold 5, and both are
        // resumed. An item already at or past 5 pauses again on its next refresh.
        threshold = peak;
        for (int j = 0; j < handlers.length; j++) {
            if (!ready[j]) {
                handlers[j].runner.resume();
                done[j] = false;
            }
        }
    }

    /**
     * Pauses every item still running so the user pause holds; done is left unchanged.
     */
    public synchronized void start() {
        running = true;
        for (int i = 0; i < handlers.length; i++) {
            // an item that failed to load left its handler and those after it unset
            if (handlers[i] != null && !done[i]) {
                handlers[i].runner.pause();
            }
        }
        if (controlState != null) {
            controlState.setPauseEnabled(false);
        }
        if (controlState == null) {
            return;
        }
        controlState.setResumeEnabled(true);
    }

    /**
     * Resumes all items, including finished ones, and clears done so that the next round waits for
     * every item again.
     */
    public synchronized void stop() {
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null)
                handlers[i].runner.resume();
            done[i] = false;
        }
        running = false;
        if (controlState != null) {
            controlState.setPauseEnabled(true);
        }
        if (controlState == null) {
            return;
        }
        controlState.setResumeEnabled(false);
    }

    /**
     * Stops and drops each runner, and resets each panel once, since it is nulled afterwards.
     */
    public synchronized void dispose() {
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null) {
                handlers[i].runner.stop();
                handlers[i].runner = null;
                handlers[i] = null;
            }
        }
        if (controlPanel != null) {
            controlPanel.reset();
            controlPanel = null;
        }
        if (infoPanel != null) {
            infoPanel.reset();
            infoPanel = null;
        }
        if (progressPanel != null) {
            progressPanel.reset();
            progressPanel = null;
        }
        if (statusPanel != null) {
            statusPanel.reset();
            statusPanel = null;
        }
        if (controlState != null) {
            controlState.setPauseEnabled(false);
        }
        if (controlState != null) {
            controlState.setResumeEnabled(false);
        }
        if (controlState != null) {
            controlState.setCloseEnabled(false);
        }
        if (controlState == null) {
            return;
        }
        // After the other controls are disabled, controls[1] alone is re-enabled.
        controlState.controls[1].setEnabled(true);
    }

    /**
     * XORs each character with a key that repeats every five positions, so applying it twice
     * returns the input.
     */
    private static String decrypt(String s) {
        char[] cs = s.toCharArray();
        int l = cs.length;
        for (int i = 0; i < l; i++) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 43 : i % 5 == 1 ? 3 : i % 5 == 2 ? 58 : i % 5 == 3 ? 6 : 12));
        }
        return new String(cs);
    }

}
