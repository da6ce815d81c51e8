/** Flags raised between ticks: a lost connection to handle, and the packet type that sends the settings record once. */
final class PendingFlags {
	static boolean disconnectPending;
	static BoundedValue infoPacket = new BoundedValue(85, -1);
}
