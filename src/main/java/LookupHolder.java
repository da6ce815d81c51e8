/** The ping worker that measures the connection to the current world. */
final class LookupHolder {
	static PingWorker service;
}
