/**
 * The client's helper thread that ShadowTextureOp.shutdown waits for (null when none).
 */
final class ThreadHolder {
	static Thread thread;
}
