/** Call counter of component option 6. */
final class OptionSixStats {
	static int sendCount;
}
