/** Whether the location groups the render queue draws are loaded. */
final class LocGroupStatus {

	private LocGroupStatus() {
	}

	/** True when group index of FloatTargetA.locTypeGroups is loaded; check is 90. */
	static final boolean isLoaded(int check, int index) {
		return FloatTargetA.locTypeGroups != null && index >= 0 && index < FloatTargetA.locTypeGroups.length
				&& FloatTargetA.locTypeGroups[index] != null;
	}
}
