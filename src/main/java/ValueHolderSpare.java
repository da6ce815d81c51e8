/** y of the world map view box, in map units from the bottom. */
final class ValueHolderSpare {
	static int spareCounter;
}
