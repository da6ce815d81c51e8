/**
 * Calls a JavaScript function of the page the client applet runs in (through netscape.javascript when the browser offers it).
 */
final class JsBridge {
	/** Calls function name of applet's page; throws when there is no page bridge. check is ignored. */
	static final void callJs(int check, String name, java.applet.Applet applet) throws Throwable {
		if (applet == null)
			throw new IllegalStateException("no applet");
		Class<?> jsObject = Class.forName("netscape.javascript.JSObject");
		Object window = jsObject.getMethod("getWindow", java.applet.Applet.class).invoke(null, applet);
		jsObject.getMethod("eval", String.class).invoke(window, name + "()");
	}
}
