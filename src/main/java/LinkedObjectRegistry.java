/** Locations whose definition has linked models (ObjectDefinition2.hasLinkedModels), by position. */
final class LinkedObjectRegistry {
	static final java.util.ArrayList<LinkedObject> objects = new java.util.ArrayList<LinkedObject>();

	/** One registered location. */
	static final class LinkedObject {
		final int x;
		final int y;
		final int plane;
		final ObjectDefinition2 definition;
		final int orientation;

		LinkedObject(int x, int y, int plane, ObjectDefinition2 definition, int orientation) {
			this.x = x;
			this.y = y;
			this.plane = plane;
			this.definition = definition;
			this.orientation = orientation;
		}
	}

	static final void addSceneObject(int x, Object first, int y, int plane, byte check, ObjectDefinition2 definition, int orientation, Object second) {
		objects.add(new LinkedObject(x, y, plane, definition, orientation));
	}

	/** Removes the entry of that definition at (x, y) on plane; returns whether there was one. */
	static final boolean remove(int y, int plane, int x, ObjectDefinition2 definition) {
		for (int i = 0; i < objects.size(); i++) {
			LinkedObject entry = objects.get(i);
			if (entry.x == x && entry.y == y && entry.plane == plane && entry.definition == definition) {
				objects.remove(i);
				return true;
			}
		}
		return false;
	}
}
