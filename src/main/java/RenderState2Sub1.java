/** The last wall-clock time SystemUtils.currentTime saw (milliseconds). */
final class RenderState2Sub1 {
	static long lastTime;

	private RenderState2Sub1() {
	}
}
