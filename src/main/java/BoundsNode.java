/** A bound value set with the pending figures (ConditionalValueState.setBounds, mode 2). */
final class BoundsNode {
	static int boundValue;

	private BoundsNode() {
	}
}
