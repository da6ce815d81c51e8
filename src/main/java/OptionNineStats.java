/** Call counter of component option 9. */
final class OptionNineStats {
	static int spareCounter;
}
