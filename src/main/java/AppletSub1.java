/** Whether memory may be given back (SystemUtils.collectGarbage sets it before System.gc). */
final class AppletSub1 {
	static boolean enabled;

	private AppletSub1() {
	}

	static final void setEnabled(boolean enabled) {
		AppletSub1.enabled = enabled;
	}
}
