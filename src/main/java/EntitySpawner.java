/** The pending ground entries the scene spawns this cycle (their entries stay in their own list). */
final class EntitySpawner {
	/** Entries to place in the scene, in the order they were found. */
	static java.util.ArrayList<Effect> spawned = new java.util.ArrayList<>();

	private EntitySpawner() {
	}

	/** Records entry for spawning; check is -126. */
	static final void add(int check, Effect entry) {
		spawned.add(entry);
	}
}
