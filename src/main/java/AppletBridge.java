/** Calls a JavaScript function of the page the applet runs in (netscape.javascript, found by reflection). */
final class AppletBridge {

	private AppletBridge() {
	}

	/**
	 * Calls function name on the applet's page window and returns its result; null when there is
	 * no applet or no JavaScript bridge (always so for the standalone client). check is -13481.
	 */
	static final Object invoke(int check, String name, java.applet.Applet applet) throws Throwable {
		if (applet == null) {
			return null;
		}
		Class<?> jsObject = Class.forName("netscape.javascript.JSObject");
		Object window = jsObject.getMethod("getWindow", java.applet.Applet.class).invoke(null, applet);
		return jsObject.getMethod("call", String.class, Object[].class).invoke(window, name, null);
	}
}
