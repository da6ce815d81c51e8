/**
 * The listeners RangeOperation.notifyListeners tells about state changes (null for none).
 */
final class ListenerRegistry {
	static Listener[] listeners;
}
