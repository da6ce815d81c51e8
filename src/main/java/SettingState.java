/** Camera setting passed to Camera.updateCamera. */
final class SettingState {
	static int lastSetting;
}
