/** Current first light strength of the scene skin (faded from ArrayUtils.value). */
final class FloatHolderB {
	static float value;
}
