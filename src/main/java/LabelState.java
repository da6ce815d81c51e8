/** Number of overhead labels collected this frame in LabelBuffer. */
final class LabelState {
	static int labelCount;
}
