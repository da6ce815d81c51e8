/** Call counter of component option 7. */
final class OptionSevenStats {
	static int tickCount;
}
