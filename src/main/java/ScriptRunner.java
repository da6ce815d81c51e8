import java.applet.Applet;
import java.lang.reflect.Method;

/** Runs script: JavaScript in the page of an applet. */
final class ScriptRunner {
	private ScriptRunner() {
	}

	/**
	 * Evaluates the JavaScript in the applet's page through the browser's netscape.javascript
	 * bridge. Without an applet or the bridge nothing happens.
	 */
	static final void runScript(Applet applet, String script, byte check) throws Throwable {
		if (applet == null) {
			return;
		}
		Class bridge = Class.forName("netscape.javascript.JSObject");
		Method getWindow = bridge.getMethod("getWindow", new Class[] { Applet.class });
		Object window = getWindow.invoke(null, new Object[] { applet });
		bridge.getMethod("eval", new Class[] { String.class }).invoke(window, new Object[] { script });
	}
}
