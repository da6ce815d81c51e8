/**
 * Sine and cosine over a circle of 16384 angle units: sine and cosine scaled by 16384 (so a product
 * shifted right by 14 is the rotated value), cosineTable scaled by 65536.
 */
final class MathTables {
	static int[] sine = new int[16384];
	static int[] cosine = new int[16384];
	static int[] cosineTable = new int[16384];
	/** True while the scene keeps the selected tile as the view moves. */
	static boolean keepSelection;

	static {
		for (int i = 0; i < 16384; i++) {
			double angle = i * (2.0 * Math.PI / 16384.0);
			sine[i] = (int) (16384.0 * Math.sin(angle));
			cosine[i] = (int) (16384.0 * Math.cos(angle));
			cosineTable[i] = (int) (65536.0 * Math.cos(angle));
		}
	}
}
