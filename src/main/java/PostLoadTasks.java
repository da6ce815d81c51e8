/**
 * Work done after the toolkit resources are loaded.
 */
final class PostLoadTasks {
	/** Asks for the screen to be drawn again; check is ignored. */
	static final void run(byte check) {
		Display.dirty = true;
		ClientUtil.dirty = true;
	}
}
