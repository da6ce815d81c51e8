/** Indices of the NPCs whose update blocks follow (BumpMapManager.unusedIndex of them). */
final class MaskUpdateState {
	static int[] maskIndices = new int[2048];
}
