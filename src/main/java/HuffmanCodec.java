/**
 * Builds a prefix-code tree from one code length per byte value, and uses it to pack bytes into a
 * bit stream and to unpack them again. loadChatCodec makes the shared instance from the "huffman"
 * file of the archive once that file can be read. The constructor fills codes (each value's code,
 * left-aligned in an int) and tree. decodeBits walks tree one bit at a time, while encodeBits
 * reads only codes and codeLengths. The class also holds a height lookup for scene coordinates and
 * counters of calls.
 */
final class HuffmanCodec {
	/** Slot table cleared with the other config slot tables (ResourceCache3). */
	static Object[] slots;


	/**
	 * Bit length of each value's code, 0 where the value has none; encodeBits throws on such a
	 * value.
	 */
	private byte[] codeLengths;
	/**
	 * Flat tree with its root at 0: a 0 bit moves from node n to n + 1, a 1 bit moves to tree[n],
	 * and a negative entry is a leaf holding ~value.
	 */
	private int[] tree;
	/**
	 * Code of each value, with its first bit in bit 31.
	 */
	private int[] codes;

	HuffmanCodec(byte[] codeLengths) {
		int length = codeLengths.length;
		this.codeLengths = codeLengths;
		this.codes = new int[length];
		this.tree = new int[8];
		// masks[n] is the next free code of length n, left-aligned; maxDepth is the next unused
		// tree slot.
		int[] masks = new int[33];
		int maxDepth = 0;
		for (int cursor = 0; length > cursor; cursor++) {
			byte len = codeLengths[cursor];
			if (~len != -1) {
				// The lowest bit of a len-bit left-aligned code; e.g. len 3 gives 1 << 29.
				int treeSize = 1 << -len + 32;
				int mask = masks[len];
				this.codes[cursor] = mask;
				
				int _tmp;
				int bit;

				// When that bit is clear, the next code of this length is mask with it set, and
				// shorter lengths sharing this mask move on so that no later shorter code is a
				// prefix of it. When it is set, the next code comes from the length one shorter.
				if (~(mask & treeSize) == -1) {
					_tmp = treeSize | mask;
					bit = len - 1;
					while (bit >= 1) {
						int testMask = masks[bit];
						if (mask != testMask)
							break;
						int bitMask = 1 << 32 + -bit;
						if (~(testMask & bitMask) != -1) {
							masks[bit] = masks[-1 + bit];
							break;
						}
						masks[bit] = BitUtil.or(testMask, bitMask);
						bit--;
					}
				} else {
					_tmp = masks[len - 1];
				}
				masks[len] = _tmp;
				// Longer lengths still pointing at the code just taken move to the same successor.
				for (bit = 1 + len; bit <= 32; bit++) {
					if (mask == masks[bit]) {
						masks[bit] = _tmp;
					}
				}		
				int treeNode = 0;
				bit = 0;
				
				// Walks, or creates, the path of the code's bits from the root; a 1 bit with no
				// child yet gets the next free slot.
				while (~len < ~bit) {
					int bitMask = 0x80000000 >>> bit;
					if (~(mask & bitMask) == -1) {
						treeNode++;
					} else {
						if (this.tree[treeNode] == 0) {
							this.tree[treeNode] = maxDepth;
						}
						treeNode = this.tree[treeNode];
					}
					bitMask >>>= 1;
					// The array doubles when the path reaches past its end.
					if (this.tree.length <= treeNode) {
						int[] newTree = new int[this.tree.length * 2];
						for (int index = 0; index < this.tree.length; index++) {
							newTree[index] = this.tree[index];
						}
						this.tree = newTree;
					}

					bit++;
				}
				// Stores the leaf as ~value, so leaves are always negative, unlike the child
				// indexes.
				this.tree[treeNode] = ~cursor;
				if (~maxDepth >= ~treeNode) {
					maxDepth = 1 + treeNode;
				}
			}
		}

	}

	final int encodeBits(int padding, byte[] output, int length, int offset, byte[] input, int inputPos) {
		int bitStream;
		try {
			encodeCount++;
			int current = 0;
			length += inputPos;
			// Bit position in output: shift counts use only their low five bits, so this is offset
			// << 3, that is offset * 8. The large shift counts below are likewise by 3, or by 31
			// for existing.
			bitStream = offset << 1112247075;
			if (padding != 1) {
				decodeBits(null, 109, null, -5, 75, true);
			}
			while (~inputPos > ~length) {
				int value = 255 & input[inputPos];
				int code = this.codes[value];
				byte len = this.codeLengths[value];
				if (~len == -1) {
					throw new RuntimeException("No codeword for data value "
							+ value);
				}
				int writePos = bitStream >> -1906710013;
				int startBit = 7 & bitStream;
				// Keeps the bits already written to the partly filled byte, or nothing when the
				// position is at a byte start.
				int existing = current & -startBit >> 2019693279;
				// Index of the byte holding the code's last bit. For example, startBit 5 and len 6
				// give writePos + (10 >> 3) = writePos + 1: the first byte takes the code's top 3
				// bits and the next byte its remaining 3.
				int endBit = writePos + (-1 + (startBit + len) >> -212181757);
				int curBit = 24 + startBit;
				// A code is at most 32 bits, so it spans at most five bytes; each further byte
				// takes the next 8 bits, and the fifth shifts left.
				output[writePos] = (byte) (current = BitUtil.or(
						existing, code >>> curBit));
				if (writePos < endBit) {
					writePos++;
					curBit -= 8;
					output[writePos] = (byte) (current = code >>> curBit);
					if (~writePos > ~endBit) {
						curBit -= 8;
						writePos++;
						output[writePos] = (byte) (current = code >>> curBit);
						if (writePos < endBit) {
							curBit -= 8;
							writePos++;
							output[writePos] = (byte) (current = code >>> curBit);
							if (~endBit < ~writePos) {
								curBit -= 8;
								writePos++;
								output[writePos] = (byte) (current = code << -curBit);
							}
						}
					}
				}
				bitStream += len;
				inputPos++;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"ow.B(" + padding + ',' + (output != null ? "{...}" : "null") + ',' + length + ',' + offset + ','
					+ (input != null ? "{...}" : "null") + ',' + inputPos + ')');
		}

		// Number of bytes written from offset on, with a trailing partial byte counted whole.
		return (bitStream + 7 >> -1722896829) + -offset;
	}

	final int decodeBits(byte[] in, int len, byte[] out, int inPos, int outPos, boolean checksum) {
		int pos;
		try {
			decodeCount++;
			// Nothing to decode, so no input byte is read.
			if (~len == -1) {
				return 0;
			}
			// len becomes the output index to stop at.
			len += outPos;
			int index = 0;
			if (checksum) {
				decodeBits(null, -108, null, -76, 98, false);
			}
			pos = inPos;
			while (true) {
				// Each input byte is read from its top bit down in eight unrolled steps. A leaf
				// writes its value and restarts at the root, and decoding stops right after the
				// len-th value, even in the middle of a byte.
				byte inB = in[pos];
				// A negative byte has its top bit set, so this step follows the 1 branch.
				if (~inB > -1) {
					index = this.tree[index];
				} else {
					index++;
				}
				int value;
				if (~(value = this.tree[index]) > -1) {
					out[outPos++] = (byte) ~value;
					if (len <= outPos) {
						break;
					}
					index = 0;
				}
				if ((64 & inB) == 0) {
					index++;
				} else {
					index = this.tree[index];
				}
				if (~(value = this.tree[index]) > -1) {
					out[outPos++] = (byte) ~value;
					if (outPos >= len) {
						break;
					}
					index = 0;
				}
				if ((32 & inB) != 0) {
					index = this.tree[index];
				} else {
					index++;
				}
				if ((value = this.tree[index]) < 0) {
					out[outPos++] = (byte) ~value;
					if (len <= outPos) {
						break;
					}
					index = 0;
				}
				if ((16 & inB) == 0) {
					index++;
				} else {
					index = this.tree[index];
				}
				if (~(value = this.tree[index]) > -1) {
					out[outPos++] = (byte) ~value;
					if (len <= outPos) {
						break;
					}
					index = 0;
				}
				if ((8 & inB) != 0) {
					index = this.tree[index];
				} else {
					index++;
				}
				if (~(value = this.tree[index]) > -1) {
					out[outPos++] = (byte) ~value;
					if (len <= outPos) {
						break;
					}
					index = 0;
				}
				if ((4 & inB) == 0) {
					index++;
				} else {
					index = this.tree[index];
				}
				if (~(value = this.tree[index]) > -1) {
					out[outPos++] = (byte) ~value;
					if (~len >= ~outPos) {
						break;
					}
					index = 0;
				}
				if ((2 & inB) == 0) {
					index++;
				} else {
					index = this.tree[index];
				}
				if (~(value = this.tree[index]) > -1) {
					out[outPos++] = (byte) ~value;
					if (outPos >= len) {
						break;
					}
					index = 0;
				}
				if (~(inB & 1) == -1) {
					index++;
				} else {
					index = this.tree[index];
				}
				if ((value = this.tree[index]) < 0) {
					out[outPos++] = (byte) ~value;
					if (~len >= ~outPos) {
						break;
					}
					index = 0;
				}
				pos++;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"ow.D(" + (in != null ? "{...}" : "null") + ',' + len + ',' + (out != null ? "{...}" : "null") + ','
					+ inPos + ',' + outPos + ',' + checksum + ')');
		}
		// Input bytes consumed, counting the byte in which the last value ended.
		return pos + 1 - inPos;
	}

	/**
	 * Makes the chat codec (MandelbrotOperation.codec, through ClipState.setSessionState) from the
	 * code lengths in the file "huffman" of the archive that holds it (ObjectLookup.huffmanArchive):
	 * true once there is a codec, false while the archive or the file is not in yet (or cannot be
	 * read), so the caller asks again on a later tick.
	 */
	static final boolean loadChatCodec() {
		// The codec is made once; later calls return at once.
		if (MandelbrotOperation.codec != null) {
			return true;
		}
		GroupCache archive = ObjectLookup.huffmanArchive;
		if (archive == null) {
			return false;
		}
		byte[] lengths;
		try {
			// Stays false on a read error so that the caller tries again.
			lengths = archive.getFile("huffman", "", -79);
		} catch (RuntimeException e) {
			return false;
		}
		if (lengths == null) {
			return false;
		}
		ClipState.setSessionState(new HuffmanCodec(lengths), 1);
		return true;
	}

	/**
	 * Drops the rasterizer array; an interval under 40 also sets cachedState to -61.
	 */
	public static void releaseTables(int timeInterval) {
		rasterizers = null;
		if (timeInterval < 40) {
			cachedState = -61;
		}
	}

	static AbstractRasterizer[] rasterizers;
	static int cachedState = 0;
	static int decodeCount;
	static int lookupCount;
	static int encodeCount;

	/**
	 * Returns a height from SpriteRegistry.sprites at fine coordinates x and y, or 0 when there
	 * are no sprites. Below layer 3 it first checks the tile (x >> 9, y >> 9, the shift counts
	 * reduced to five bits): an out-of-scene w, h or tile gives 0. When bit 2 of
	 * CollisionMap.tileFlags[1] is set for the tile, the layer above is read instead.
	 */
	static final int lookupRegionFlags(int unused, int y, int h, int x, int w, int layer) {
		lookupCount++;
		if(unused != 8) {
			lookupRegionFlags(-21, 54, -22, -116, 59, 5);
		}
		if (SpriteRegistry.sprites == null)
			return 0;
		if (layer < 3) {
			int xStride = x >> -1990137559;
			int yStride = y >> -265729335;
			if (~w > -1 || h < 0 || SceneBounds.width - 1 < w || ~h < ~(SceneExtent.height - 1))
				return 0;
			// The tile must be at least 1 in each direction, so that the neighbour lookups at -1
			// below stay in range.
			if (xStride < 1 || ~yStride > -2 || ~(SceneBounds.width - 1) > ~xStride
					|| yStride > -1 + SceneExtent.height)
				return 0;
			int flag = (~(2 & CollisionMap.tileFlags[1][x >> 701087689][y >> -690147287]) != -1) ? 1 : 0;
			// On a tile edge, where x is a multiple of 512, the west and east tiles can disagree;
			// the tile (w, h) then decides. The same holds for y below.
			if (~(511 & x) == -1) {
				int west = (~(CollisionMap.tileFlags[1][-1 + xStride][y >> -13548887] & 2) != -1) ? 1
						: 0;
				int east = ((2
						& CollisionMap.tileFlags[1][xStride][y >> -1023299255]) != 0) ? 1
						: 0;
				if (east != west)
					flag = (~(2 & CollisionMap.tileFlags[1][w][h]) != -1) ? 1 : 0;
			}
			if ((511 & y) == 0) {
				int south = ((2 & CollisionMap.tileFlags[1][x >> -1307419959][-1
						+ yStride]) != 0) ? 1 : 0;
				int north = (~(2 & CollisionMap.tileFlags[1][x >> 1795660809][yStride]) != -1) ? 1 : 0;
				if (south != north) {
					flag = (~(2 & CollisionMap.tileFlags[1][w][h]) != -1) ? 1 : 0;
				}
			}
			if (flag != 0)
				layer++;
		}
		return SpriteRegistry.sprites[layer].getHeight((byte) 19, y, x);
	}
}
