/**
 * The render worker threads of the probing mode: each worker draws its share of a frame when
 * released and then waits; WorkerState.syncWorkers hands the frame over in stages.
 */
final class WorkerPool {
	/** The workers; syncWorkers needs at least one. */
	static Worker[] workers = new Worker[0];
	/** Per-row tile visibility saved between the shadow pass and the main pass. */
	static boolean[][] savedVisibility = new boolean[0][];

	private WorkerPool() {
	}

	/** Releases every worker for one pass and waits until all have drawn their share. */
	static final void runWorkerPool() {
		for (int i = 0; i < workers.length; i++) {
			workers[i].release();
		}
		for (int i = 0; i < workers.length; i++) {
			workers[i].awaitIdle();
		}
	}

	/** Starts count workers, each running task once per release. */
	static final void start(int count, Runnable task) {
		workers = new Worker[count];
		RenderQueue.timestamps = new long[Math.max(2, count)];
		for (int i = 0; i < count; i++) {
			workers[i] = new Worker(task);
			Thread thread = new Thread(workers[i], "worker " + i);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** One worker thread: waits on its own monitor until released, runs its task, waits again. */
	static final class Worker implements Runnable {
		private final Runnable task;
		private boolean released;
		private boolean waiting;
		private long lastPassNanos;

		Worker(Runnable task) {
			this.task = task;
		}

		/** True while the worker is parked waiting for a release. */
		synchronized boolean isWaiting() {
			return waiting && !released;
		}

		/** The duration of its last pass in nanoseconds. */
		synchronized long takeSample() {
			return lastPassNanos;
		}

		/** Lets the worker run one pass. */
		synchronized void release() {
			released = true;
			notifyAll();
		}

		synchronized void awaitIdle() {
			while (released || !waiting) {
				try {
					wait(1L);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		@Override
		public void run() {
			for (;;) {
				synchronized (this) {
					waiting = true;
					notifyAll();
					while (!released) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					waiting = false;
				}
				long start = System.nanoTime();
				task.run();
				synchronized (this) {
					lastPassNanos = System.nanoTime() - start;
					released = false;
				}
			}
		}
	}
}
