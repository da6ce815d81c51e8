/**
 * Login reply figure.
 */
final class SpawnState {
	static int spawnCount;
}
