/** Ticks since the last input; TaskDispatcher adds no menu rows after 500 of them. */
final class IdleMonitor {
	static int idleCounter;
}
