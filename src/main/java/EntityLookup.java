/** Finds an interactive location of a given class on a scene tile; the work is done by SceneInteractives.getInteractiveAt. */
final class EntityLookup {
	static final SpanningEntity findEntityOfType(int level, int x, int y, Class type) {
		return SceneInteractives.getInteractiveAt(level, x, y, type);
	}
}
