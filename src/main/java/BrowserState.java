/** The platform of the last link opened with the native browser. */
final class BrowserState {
	static PlatformInfo platformInfo;
}
