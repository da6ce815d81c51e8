/**
 * A spawn on an absolute tile, kept in a table under the key x | y << 14 (DualByteNoiseGenerator
 * drops those that leave the loaded scene).
 */
final class SpawnNode extends LinkedNode {

	SpawnNode(int x, int y) {
		key = x | (long) y << 14;
	}
}
