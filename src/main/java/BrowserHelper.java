import java.awt.Desktop;
import java.net.URI;

/** Opens a link in a web browser of this machine. */
final class BrowserHelper {
	private BrowserHelper() {
	}

	/**
	 * Opens the url: mode 0 through the Windows shell (the started process is returned), mode 1
	 * in Firefox on Mac OS, mode 2 in the desktop's default browser, mode 3 the same as mode 2
	 * (there is no applet page to show it in); in modes 2 and 3 the platform's browserCommand, when
	 * set, runs instead with the url as its last argument. Returns the request, whose status tells whether
	 * the browser opened it (see BrowserRequest).
	 */
	static final BrowserRequest openBrowser(PlatformInfo platform, byte check, int mode, String url) {
		try {
			if (mode == 0) {
				return new BrowserRequest(Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url }));
			}
			if (mode == 1) {
				return new BrowserRequest(Runtime.getRuntime().exec(new String[] { "open", "-a", "Firefox", url }));
			}
			if (platform != null && platform.browserCommand != null) {
				String[] command = java.util.Arrays.copyOf(platform.browserCommand, platform.browserCommand.length + 1);
				command[command.length - 1] = url;
				return new BrowserRequest(Runtime.getRuntime().exec(command));
			}
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return new BrowserRequest(1);
			}
			if (PlatformInfo.osName != null && PlatformInfo.osName.startsWith("mac")) {
				return new BrowserRequest(Runtime.getRuntime().exec(new String[] { "open", url }));
			}
			return new BrowserRequest(Runtime.getRuntime().exec(new String[] { "xdg-open", url }));
		} catch (Exception e) {
			return new BrowserRequest(2);
		}
	}
}
