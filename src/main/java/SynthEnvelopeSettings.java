/** Settings of a shader effect envelope (mode, level, depth, range); the class also holds the handle of archive 20 and a scratch int array for OpenGL name generation. */
final class SynthEnvelopeSettings {
	static GroupCache archive20;
	static int[] scratchInts = new int[1];
	int mode;
	int maxLevel;
	int depth;
	int range;
	SynthEnvelopeSettings() {
	}
}
