/** Camera x focus passed to MenuLayout.updateCamera by the transition camera (PathFinder.updateCamera). */
final class SettingState {
	static int lastSetting;
}
