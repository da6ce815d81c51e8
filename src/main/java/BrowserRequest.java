/**
 * A request to open a link in a browser (BrowserHelper.openBrowser): status 0 while the browser
 * command runs, 1 when it ended well (or the desktop opened the link), 2 when it failed.
 * OctantOperation.processPendingAction shows the link as a message on failure.
 */
final class BrowserRequest {
	volatile int status;
	/** The started browser command, or null. */
	Process process;

	/** Watches process (null: failed) and sets the status when it ends. */
	BrowserRequest(final Process process) {
		this.process = process;
		if (process == null) {
			status = 2;
			return;
		}
		Thread watcher = new Thread(new Runnable() {
			public void run() {
				try {
					status = process.waitFor() == 0 ? 1 : 2;
				} catch (InterruptedException e) {
					status = 2;
				}
			}
		}, "browser request");
		watcher.setDaemon(true);
		watcher.start();
	}

	/** A request that is already done: 1 opened, 2 failed. */
	BrowserRequest(int status) {
		this.status = status;
	}
}
