/** The target (option id) currently under the pointer. */
final class TargetSelector {
	static int selectedId = -1;
	static int previousId = -1;

	/** Makes id the selected target, keeping the previous one; the check is not used. */
	static final void updateSelectedTarget(int id, int check) {
		if (id != selectedId) {
			previousId = selectedId;
			selectedId = id;
		}
	}
}
