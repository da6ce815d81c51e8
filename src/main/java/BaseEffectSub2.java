/** The loader of scene effects, closed when the caches are flushed. */
final class BaseEffectSub2 {
	static ResourceLoader loader;
}
