/*
 * Checks the car model built from a record in a fresh store file: the status and codes it gives
 * for unusable data, its shift table per mode, state left between runs, stalling, and boost. Each
 * test deletes model.dat and opens a new PagedLog on it. load puts the ALPHA sample car in
 * commitRecord, lets the test change it, then builds a CurveModel from the store.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The car model as the computing windows use it: loaded from a store, checked, and run by their
 * stepping loops.
 */
class CurveModelTest {
    PagedLog store;

    @BeforeEach
    void newStore() throws Exception {
        File file = new File("model.dat");
        file.delete();
        store = new PagedLog(file.getPath());
    }

    CurveModel load(Consumer<DataRecord> change) throws Exception {
        store.commitRecord = Ui.car("ALPHA");
        change.accept(store.commitRecord);
        store.containsPage("");
        return new CurveModel(false, store);
    }

    CurveModel car() throws Exception {
        return load(car -> {
        });
    }

    @Test
    void unusableDataIsRefused() throws Exception {
        // Each broken field yields its own status, from 1 to 5; the last two checks read the
        // per-item codes array instead.
        assertEquals(1, load(car -> car.ratio = 0).status);
        assertEquals(2, load(car -> car.flags = 0).status);
        assertEquals(2, load(car -> car.samples[2] = 0).status);
        assertEquals(3, load(car -> car.valueB = 0).status);
        assertEquals(4, load(car -> car.valueF = 0).status);
        assertEquals(5, load(car -> car.depth = 5000).status);
        assertEquals(1, load(car -> car.valueG = 0.05).codes[0]);
        assertEquals(2, load(car -> car.valueJ = 120).codes[1]);
    }

    @Test
    void shiftPointsFollowTheStrategy() throws Exception {
        CurveModel model = car();
        model.mode = 'R';
        model.buildTable();
        assertEquals(model.kMax, model.kSeries[0]);
        model.mode = 'P';
        model.buildTable();
        assertEquals(6000, model.kSeries[0]);
        model.mode = 'O';
        model.buildTable();
        assertTrue(model.kSeries[0] <= model.kMax && model.kSeries[0] > 4000);
        assertTrue(model.cumulativeLimits[0] < model.cumulativeLimits[1]);
        // A value just above the first cumulative limit must move currentIndex to segment 1.
        model.currentValue = model.cumulativeLimits[0] + 1;
        model.updateSegmentIndex();
        assertEquals(1, model.currentIndex);
    }

    @Test
    void aRunStoppedDuringAGearChangeLeavesNoneToTheNext() throws Exception {
        CurveModel model = car();
        SearchStepper run = new SearchStepper(model, 60, 0, 1);
        run.execute();
        double fresh = run.result;
        // Resets currentIndex and steps the model until stateCode 4; a new stepper on the same
        // model must then match the fresh result to 1e-9, so nothing of the stopped run carries
        // over.
        model.currentIndex = 0;
        while (model.stateCode != 4)
            model.advance();
        run = new SearchStepper(model, 60, 0, 1);
        run.execute();
        assertEquals(fresh, run.result, 1e-9);
    }

    @Test
    void aDumpThatCannotPullStalls() throws Exception {
        CurveModel model = load(car -> {
            car.valueB = 9000;
            car.valueC = 90;
        });
        // With kCurrent at cutoff, kindC 'D' and valueB and valueC raised in load, simulate must
        // end in stateCode 2 with a zero result.
        model.kCurrent = model.cutoff;
        model.kindC = 'D';
        Sampler run = new Sampler(model, 60, 0);
        run.simulate();
        assertEquals(2, model.stateCode);
        assertEquals(0, run.result);
    }

    @Test
    void withoutBoostAChargedEngineGivesLess() throws Exception {
        CurveModel model = load(car -> car.style = 'T');
        double boosted = model.evaluate(5000);
        // Switching exposureCode to 'N' must lower evaluate(5000), while an unchanged car()
        // evaluates equal to the style 'T' model with boost.
        model.exposureCode = 'N';
        assertTrue(model.evaluate(5000) < boosted);
        assertEquals(boosted, car().evaluate(5000), 1e-9);
    }
}
