/** Call counter of component option 1. */
final class OptionOneStats {
	static int tickCount;
}
