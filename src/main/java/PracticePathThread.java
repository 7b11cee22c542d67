/**
 * Runs a PathRunner, built from the constructor arguments, on its own thread, which the
 * constructor itself starts.
 */
class PracticePathThread extends Thread {
	public PathRunner worker;

	public PracticePathThread(CurveModel model, double mass, TrackPath track, boolean suspended) {
		worker = new PathRunner(model, mass, track, suspended);
		start();
	}

	public void run() {
		worker.run();
	}
}
