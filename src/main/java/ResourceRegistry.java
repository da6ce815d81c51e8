import java.util.ArrayList;
import java.util.List;

/**
 * Release actions to run when the render context goes away (GlVertexBuffer.releaseAllResources
 * calls primary.release(2) before the caches are cleared). The code that builds things on the
 * current context registers how to let go of them; each release runs them once and forgets them.
 */
final class ResourceRegistry {
	/** Always present, so the release in releaseAllResources never meets null. */
	static ResourceRegistry primary = new ResourceRegistry();

	private final List<Runnable> actions = new ArrayList<Runnable>();

	/** Adds an action to run at the next release. */
	final synchronized void register(Runnable action) {
		if (action != null) {
			actions.add(action);
		}
	}

	/** Runs and forgets every registered action, newest first; check is 2 and not used. */
	final void release(int check) {
		List<Runnable> copy;
		synchronized (this) {
			copy = new ArrayList<Runnable>(actions);
			actions.clear();
		}
		for (int i = copy.size() - 1; i >= 0; i--) {
			copy.get(i).run();
		}
	}
}
