/**
 * A render-state block of the Direct3D toolkit (the blend state a render target keeps); its
 * statics are three caches of the client.
 */
final class EventTypeFive {
	/** Built models by key (ModelLoader2). */
	static LinkedCache modelCache = new LinkedCache(50);
	/** Native handles by key, pruned by NativeResource. */
	static LinkedCache cache = new LinkedCache(64);
	/** Event definitions, flushed by ParamTable. */
	static LinkedCache eventCache = new LinkedCache(64);
}
