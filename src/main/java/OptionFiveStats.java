/** Call counter of component option 5. */
final class OptionFiveStats {
	static int sendCount;
}
