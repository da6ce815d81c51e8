/** A worker thread of the multi-threaded scene drawing (RegionBounds.initScene starts one per extra thread), or the helper a software renderer keeps for its thread. */
final class RenderWorker implements Runnable {
	/** Set to stop every worker thread. */
	static volatile boolean shutdown;

	/** Worker id (1 for the first extra thread), 0 for a renderer's own helper. */
	final int id;
	final RenderContext context;
	/** The software renderer state a helper belongs to; null for a worker thread. */
	final TerrainRenderer owner;
	private Runnable task;
	private boolean running;

	RenderWorker(int id, RenderContext context) {
		this.id = id;
		this.context = context;
		this.owner = null;
	}

	RenderWorker(SoftwareRenderContext context, TerrainRenderer owner) {
		this.id = 0;
		this.context = context;
		this.owner = owner;
	}

	/** Hands the worker a task to run once; returns false while it still runs the previous one. */
	final synchronized boolean submit(Runnable task) {
		if (this.task != null || this.running) {
			return false;
		}
		this.task = task;
		notifyAll();
		return true;
	}

	/** Waits until the worker has finished its task. */
	final synchronized void awaitIdle() {
		while (this.task != null || this.running) {
			try {
				wait(1L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	public final void run() {
		while (!shutdown) {
			Runnable next;
			synchronized (this) {
				while (this.task == null && !shutdown) {
					try {
						wait(100L);
					} catch (InterruptedException e) {
						return;
					}
				}
				next = this.task;
				this.task = null;
				this.running = next != null;
			}
			if (next != null) {
				try {
					next.run();
				} finally {
					synchronized (this) {
						this.running = false;
						notifyAll();
					}
				}
			}
		}
	}
}
