/** Current second light strength of the scene skin (faded from FloatHolderC.value). */
final class FloatHolderD {
	static float value;
}
