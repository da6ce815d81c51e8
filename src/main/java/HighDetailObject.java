/** Whether the machine has memory for the high detail scene (memory tier 96 or more). */
final class HighDetailObject {
	static boolean lowMemoryFlag;
}
