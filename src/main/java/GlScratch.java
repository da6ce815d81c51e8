/** Scratch arrays of the OpenGL code: one-name output of the glGen calls and a texture-generation plane. */
final class GlScratch {
	static int[] idArray = new int[1];
	static float[] plane = new float[4];
}
