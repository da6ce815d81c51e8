/**
 * A Vorbis codebook of CompressedSound, read from the setup header: a 24-bit sync pattern, the
 * vector dimensions, the entry count, the Huffman code lengths (ordered, sparse or plain) and
 * the optional vector lookup table (type 1 lattice or type 2 list).
 */
final class Codebook {

	int dimensions;
	private int entries;
	private int[] lengths;
	/** Decoding tree: node n has children tree[2n], tree[2n + 1]; a negative child is ~entry. */
	private int[] tree;
	private float[][] vectors;

	Codebook() {
		CompressedSound.readBits(24);
		dimensions = CompressedSound.readBits(16);
		entries = CompressedSound.readBits(24);
		lengths = new int[entries];
		boolean ordered = CompressedSound.readBit() != 0;
		if (ordered) {
			int entry = 0;
			int length = CompressedSound.readBits(5) + 1;
			while (entry < entries) {
				int count = CompressedSound.readBits(MathUtil.bitLength(entries - entry, (byte) -37));
				for (int i = 0; i < count && entry < entries; i++)
					lengths[entry++] = length;
				length++;
			}
		} else {
			boolean sparse = CompressedSound.readBit() != 0;
			for (int i = 0; i < entries; i++) {
				if (!sparse || CompressedSound.readBit() != 0)
					lengths[i] = CompressedSound.readBits(5) + 1;
				else
					lengths[i] = 0;
			}
		}
		buildTree();
		int lookupType = CompressedSound.readBits(4);
		if (lookupType == 1 || lookupType == 2) {
			float minimum = CompressedSound.unpackFloat(CompressedSound.readBits(32));
			float delta = CompressedSound.unpackFloat(CompressedSound.readBits(32));
			int valueBits = CompressedSound.readBits(4) + 1;
			boolean sequence = CompressedSound.readBit() != 0;
			int valueCount = lookupType == 1 ? lookupValues(entries, dimensions) : entries * dimensions;
			int[] multiplicands = new int[valueCount];
			for (int i = 0; i < valueCount; i++)
				multiplicands[i] = CompressedSound.readBits(valueBits);
			vectors = new float[entries][dimensions];
			for (int entry = 0; entry < entries; entry++) {
				float last = 0.0F;
				int divisor = 1;
				for (int d = 0; d < dimensions; d++) {
					int offset = lookupType == 1 ? entry / divisor % valueCount : entry * dimensions + d;
					float value = multiplicands[offset] * delta + minimum + last;
					vectors[entry][d] = value;
					if (sequence)
						last = value;
					divisor *= valueCount;
				}
			}
		}
	}

	/** The largest r with r to the power dimensions at most entries. */
	private static final int lookupValues(int entries, int dimensions) {
		int r = (int) Math.pow(entries, 1.0 / dimensions);
		while (Math.pow(r + 1, dimensions) <= entries)
			r++;
		while (r > 0 && Math.pow(r, dimensions) > entries)
			r--;
		return r;
	}

	/** Marks a child slot of the decoding tree that holds nothing. */
	private static final int UNSET = Integer.MIN_VALUE;

	/** Assigns the canonical codewords in entry order (shortest free code first) and builds the decoding tree. */
	private final void buildTree() {
		tree = new int[64];
		java.util.Arrays.fill(tree, UNSET);
		int nodes = 1;
		int used = 0;
		int lastEntry = 0;
		long[] marker = new long[33];
		for (int entry = 0; entry < entries; entry++) {
			int length = lengths[entry];
			if (length == 0)
				continue;
			used++;
			lastEntry = entry;
			long code = marker[length];
			for (int l = length; l > 0; l--) {
				if ((marker[l] & 1L) != 0L) {
					if (l == 1)
						marker[1]++;
					else
						marker[l] = marker[l - 1] << 1;
					break;
				}
				marker[l]++;
			}
			long taken = code;
			for (int l = length + 1; l <= 32; l++) {
				if (marker[l] >>> 1 != taken)
					break;
				taken = marker[l];
				marker[l] = marker[l - 1] << 1;
			}
			int node = 0;
			for (int bit = length - 1; bit >= 0; bit--) {
				int slot = node * 2 + (int) (code >>> bit & 1L);
				if (bit == 0) {
					tree[slot] = ~entry;
				} else {
					if (tree[slot] == UNSET) {
						tree[slot] = nodes++;
						if (nodes * 2 + 2 > tree.length) {
							int old = tree.length;
							tree = java.util.Arrays.copyOf(tree, old * 2);
							java.util.Arrays.fill(tree, old, tree.length, UNSET);
						}
					}
					node = tree[slot];
				}
			}
		}
		if (used == 1) {
			// A book with one codeword: either bit decodes to it.
			tree[0] = tree[1] = ~lastEntry;
		}
	}

	/** Reads one codeword and returns its entry number (0 for a codeword the book does not hold). */
	final int decodeScalar() {
		int node = 0;
		while (true) {
			int child = tree[node * 2 + CompressedSound.readBit()];
			if (child == UNSET)
				return 0;
			if (child < 0)
				return ~child;
			node = child;
		}
	}

	/** Reads one codeword and returns its vector. */
	final float[] decodeVector() {
		return vectors[decodeScalar()];
	}
}
