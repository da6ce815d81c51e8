/** Static state shared by the code that names TimingState. */
final class TimingState {
	static int baseOffset;
}
