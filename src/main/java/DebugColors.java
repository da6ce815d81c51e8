/** The colour the scene build reports in its debug output (set once a build has merged its occluders). */
final class DebugColors {
	static int debugColor;

	static final void setDebugColor(int color) {
		debugColor = color;
	}
}
