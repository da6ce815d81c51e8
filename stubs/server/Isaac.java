// Stands in for the game server's side of the packet cipher: the ISAAC keystream whose words mask the packet opcodes.
package server;

/**
 * ISAAC (Bob Jenkins' generator) seeded with the four ints of the login block, as the client
 * seeds its cipher: the seed words fill the start of the result array before the setup. Words
 * come out from the end of each 256-word batch to its start.
 */
final class Isaac {
	private final int[] rsl = new int[256];
	private final int[] mem = new int[256];
	private int aa, bb, cc;
	private int left;

	Isaac(int[] seed) {
		System.arraycopy(seed, 0, rsl, 0, seed.length);
		int[] s = new int[8];
		java.util.Arrays.fill(s, 0x9e3779b9);
		for (int i = 0; i < 4; i++) {
			scramble(s);
		}
		for (int pass = 0; pass < 2; pass++) {
			int[] from = pass == 0 ? rsl : mem;
			for (int i = 0; i < 256; i += 8) {
				for (int j = 0; j < 8; j++) {
					s[j] += from[i + j];
				}
				scramble(s);
				System.arraycopy(s, 0, mem, i, 8);
			}
		}
		batch();
	}

	/** The next word of the keystream. */
	int next() {
		if (left == 0) {
			batch();
		}
		return rsl[--left];
	}

	private void batch() {
		cc++;
		bb += cc;
		for (int i = 0; i < 256; i++) {
			int x = mem[i];
			int shift = i & 3;
			aa ^= shift == 0 ? aa << 13 : shift == 1 ? aa >>> 6 : shift == 2 ? aa << 2 : aa >>> 16;
			aa += mem[(i + 128) & 255];
			int y = mem[(x >>> 2) & 255] + aa + bb;
			mem[i] = y;
			bb = mem[(y >>> 10) & 255] + x;
			rsl[i] = bb;
		}
		left = 256;
	}

	private static void scramble(int[] s) {
		int[] shifts = { 11, -2, 8, -16, 10, -4, 8, -9 };
		for (int i = 0; i < 8; i++) {
			int n = shifts[i];
			s[i] ^= n > 0 ? s[(i + 1) & 7] << n : s[(i + 1) & 7] >>> -n;
			s[(i + 3) & 7] += s[i];
			s[(i + 1) & 7] += s[(i + 2) & 7];
		}
	}
}
