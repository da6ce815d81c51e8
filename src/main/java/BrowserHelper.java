import java.awt.Desktop;
import java.net.URI;

/** Opens a link in a web browser of this machine. */
final class BrowserHelper {
	private BrowserHelper() {
	}

	/**
	 * Opens the url: mode 0 through the Windows shell (the started process is returned), mode 1
	 * in Firefox on Mac OS, mode 2 in the desktop's default browser, mode 3 the same as mode 2
	 * (there is no applet page to show it in). Returns the request, whose status tells whether the
	 * browser opened it (see BrowserRequest).
	 */
	static final BrowserRequest openBrowser(PlatformInfo platform, byte check, int mode, String url) {
		try {
			if (mode == 0) {
				return new BrowserRequest(Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url }));
			}
			if (mode == 1) {
				return new BrowserRequest(Runtime.getRuntime().exec(new String[] { "open", "-a", "Firefox", url }));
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
