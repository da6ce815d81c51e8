/** Per-icon vertical offsets for the inline icons of tooltip text (null: none). */
final class SceneShift {
	static int[] drawOffsets;
}
