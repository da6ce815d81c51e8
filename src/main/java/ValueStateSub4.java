/** First row a texture's index table is cleared from. */
final class ValueStateSub4 {
	static int baseCoord;
}
