/** The stage of the frame handover between the main thread and the render workers (WorkerState.syncWorkers). */
final class PhaseSignaler {
	/** 0 before a handover, then 1 and 2 as its stages complete. */
	static volatile int phase;

	private PhaseSignaler() {
	}

	/** Records that stage phase of the handover is complete and wakes threads waiting on the class. */
	static final void signalPhase(int phase) {
		synchronized (PhaseSignaler.class) {
			PhaseSignaler.phase = phase;
			PhaseSignaler.class.notifyAll();
		}
	}
}
