/** The yaw (16384 units a turn) of each step direction code 0 to 7 (0 south-west, 1 south, 2 south-east, 3 west, 4 east, 5 north-west, 6 north, 7 north-east), as ActorMovement.stepAlongPath turns actors. */
final class DirectionTable {
	static int[] angles = { 10240, 8192, 6144, 12288, 4096, 14336, 0, 2048 };

	private DirectionTable() {
	}
}
