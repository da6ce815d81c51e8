/** How the client was started: its configuration. */
final class ClientEnvironment {
	/** The configuration of this run. */
	static ClientEnvironment config = new ClientEnvironment();

	/** When set, the memory figure is fixed at 96 MB instead of read from the runtime. */
	boolean fixedMemory;
}
