/**
 * Holds one definition decoded from an opcode stream and answers queries against it. decodeAll
 * reads unsigned-byte opcodes until a 0 and hands each to decodeOpcode, which reads that opcode's
 * operands from the same Buffer into fields, so decodeAll must run before the other methods give
 * meaningful results. Opcode 249 fills a key-to-node table that getParam and getParamInt read
 * back. isVisible tests varp or varbit values from a VarProvider against the decoded ranges.
 * getModel and getModelForState load rasterizers through resourceCache, caching them in its
 * secondaryCache.
 */
final class ObjectDefinition {
	/** A transform left at identity, copied into a transform to reset it (EntityLabelRenderer.setViewportScale). */
	static final ModelTransform identityTransform = new ModelTransformImpl();
	static ModelTransform modelTransform;
	static int modelLoadCount;
	static int paramLookupCount;
	static int updateCount;
	static int transformCount;
	static int decodeCount;
	static int readCount;
	static int modelCount;
	static int checkCount;
	static int createCount;
	static int[] scratchInts2;
	static int[] scratchInts = new int[1];

	boolean visibleByDefault;
	boolean flagTwo;
	boolean flagOne;
	boolean flagThree;
	byte[] byteValues;
	ResourceCache resourceCache;
	/**
	 * Null until opcode 249 is decoded; the getters then return their fallbacks.
	 */
	private LinkedNodeTable paramTable;
	int ambientAnim;
	int altAnim;
	int minBound;
	private int minThreshold;
	int maxBound;
	int rotationType;
	int colourOld = -1;
	int colourRed;
	int primaryId;
	int colourRed2;
	int sequenceId;
	private int varpStart;
	int weightIndex;
	private int varpHigh;
	private int varbitA;
	int secondaryAnim;
	int offsetX;
	int maxHeight;
	private int thresholdMax;
	int sizeX;
	int primaryId2;
	private int levelMax;
	int offsetZ;
	int maxValue;
	int spareInt;
	private int varpLow;
	private int varbitB;
	private int levelMin;
	int[] boundsPairs; // interleaved pairs, read two values at a time
	int[] indexArray;
	String name;
	String description;
	String[] options;

	static {
		scratchInts2 = new int[1000];
	}

	public static void clearStatics(byte flag) {
		scratchInts = null;
		scratchInts2 = null;
		if (flag != -66) {
			readConfig(-93, null);
		}
		modelTransform = null;
	}
	
	/**
	 * Reads, in this order, four shorts, two little-endian mediums and one unsigned byte from sub
	 * into a new RectTileEffect; mode -1 skips the clearStatics call.
	 */
	static final RectTileEffect readConfig(int mode, Buffer sub) {
		if (mode != -1) {
			clearStatics((byte) 16);
		}
		createCount++;
		return new RectTileEffect(sub.getShort((byte) -83), sub.getShort((byte) -94), sub.getShort((byte) -82), sub.getShort((byte) -119),
				sub.getMediumLE(122), sub.getMediumLE(94), sub.getUnsignedByte(255));
	}

	/**
	 * Bounds start inverted (minBound and maxHeight at Integer.MAX_VALUE, maxBound and maxValue at
	 * Integer.MIN_VALUE) so computeBounds can narrow them, and ids and variable indices start at
	 * -1, the value meaning unset.
	 */
	public ObjectDefinition() {
		minBound = Integer.MAX_VALUE;
		colourRed2 = -1;
		colourRed = -1;
		secondaryAnim = -1;
		varpHigh = -1;
		visibleByDefault = true;
		flagTwo = false;
		sequenceId = -1;
		primaryId = -1;
		maxHeight = Integer.MAX_VALUE;
		primaryId2 = -1;
		maxBound = Integer.MIN_VALUE;
		maxValue = Integer.MIN_VALUE;
		options = new String[5];
		flagOne = true;
		flagThree = true;
		varbitA = -1;
		varpLow = -1;
		varpStart = -1;
		rotationType = 0;
		varbitB = -1;
	}

	private final void decodeOpcode(int marker, Buffer sub, int opcode) {
		
		// Only marker -10, which decodeAll passes, decodes anything; the nested tests use ~x == -x
		// - 1, so ~opcode != -3 means opcode != 2 and ~opcode == -5 means opcode == 4.
		if (marker == -10) {

			decodeCount++;
			if (opcode != 1) {
				if (~opcode != -3) {
					if (opcode != 3) {
						if (~opcode == -5) {
							sizeX = sub.getMediumLE(marker + 106);
						} else if (opcode != 5) {
							if (~opcode == -7) {
								rotationType = sub.getUnsignedByte(marker
										^ 0xffffff09);
							} else if (~opcode != -8) {
								if (~opcode == -9) {
									flagThree = sub.getUnsignedByte(marker
											^ 0xffffff09) == 1;
								} else if (opcode != 9) {
									// True for opcodes 10 to 14, which fill slots 0 to 4 of the
									// five-entry options array.
									if (~opcode <= -11 && ~opcode >= -15) {
										options[-10 + opcode] = sub
												.getJString(marker + 9);
									} else if (opcode != 15) {
										if (opcode == 16) {
											visibleByDefault = false;
										} else if (opcode == 17) {
											description = sub.getJString(-1);
										} else if (opcode != 18) {
											if (~opcode != -20) {
												if (opcode != 20) {
													if (~opcode == -22) {
														altAnim = sub
																.getInt((byte) 119);
													} else if (opcode == 22) {
														ambientAnim = sub
																.getInt((byte) 115);
													} else if (~opcode == -24) {
														colourRed = sub
																.getUnsignedByte(255);
														colourRed2 = sub
																.getUnsignedByte(255);
														colourOld = sub
																.getUnsignedByte(255);
													} else if (~opcode == -25) {
														offsetX = sub
																.getShort((byte) -79);
														offsetZ = sub
																.getShort((byte) -83);
													} else if (opcode == 249) {
														// parameter table: each entry is a string or an int keyed by id
														int count = sub
																.getUnsignedByte(255);
														// The table is built once, sized from the first
														// entry count through BitMath.nextPowerOfTwo; a
														// later opcode 249 adds to the same table.
														if (paramTable == null) {
															int size = BitMath
																	.nextPowerOfTwo(85,
																			count);
															paramTable = new LinkedNodeTable(
																	size);
														}
														for (int index = 0; ~index > ~count; index++) {
															// A type byte of 1 marks a string entry; any other
															// value gives an int entry.
															int isString = ~sub
																	.getUnsignedByte(255) == -2 ? 1
																	: 0;
															int key = sub
																	.getMediumLE(114);
															LinkedNode node;
															if (isString == 0) {
																node = new IntNode(
																		sub.getInt((byte) 115));
															} else {
																node = new StringNode(
																		sub.getJString(-1));
															}
															paramTable
																	.put(key,
																			node,
																			(byte) 69);
														}
													}
												} else {
													varpLow = sub
															.getUnsignedShort(false);
													// The unsigned short 65535 is stored as -1, the
													// unset value, so isVisible treats this variable as
													// absent; opcode 9 does the same for its two
													// indices.
													if (~varpLow == -65536) {
														varpLow = -1;
													}
													varpHigh = sub
															.getUnsignedShort(false);
													if (varpHigh == 65535) {
														varpHigh = -1;
													}
													levelMin = sub
															.getInt((byte) 127);
													levelMax = sub
															.getInt((byte) 117);
												}
											} else {
												secondaryAnim = sub
														.getUnsignedShort(false);
											}
										} else {
											varbitA = sub
													.getUnsignedShort(false);
										}
									} else {
										int count = sub.getUnsignedByte(255);
										// Reads count (first, second) pairs as 2 * count shorts,
										// then weightIndex, then an indexArray whose own length
										// byte precedes it, and finally count bytes, one per pair;
										// the stream order must match this exactly.
										boundsPairs = new int[2 * count];
										for (int index = 0; ~index > ~(2 * count); index++) {
											boundsPairs[index] = sub
													.getShort((byte) -75);
										}
										weightIndex = sub.getInt((byte) 126);
										indexArray = new int[sub
												.getUnsignedByte(255)];
										for (int index = 0; indexArray.length > index; index++) {
											indexArray[index] = sub
													.getInt((byte) 113);
										}
										byteValues = new byte[count];
										for (int index = 0; ~index > ~count; index++) {
											byteValues[index] = sub
													.getByte(PatternMaskOperation.xorValues(
															marker, -2));
										}
									}
								} else {
									varpStart = sub.getUnsignedShort(false);
									if (~varpStart == -65536) {
										varpStart = -1;
									}
									varbitB = sub.getUnsignedShort(false);
									if (~varbitB == -65536) {
										varbitB = -1;
									}
									minThreshold = sub.getInt((byte) 113);
									thresholdMax = sub.getInt((byte) 124);
								}
							} else {
								int flags = sub.getUnsignedByte(255);
								// Bit 0 clear turns flagOne off and bit 1 set turns flagTwo on;
								// ~(2 & flags) == -3 is the same as (2 & flags) == 2.
								if ((1 & flags) == 0) {
									flagOne = false;
								}
								if (~(2 & flags) == -3) {
									flagTwo = true;
								}
							}
						} else {
							sequenceId = sub.getMediumLE(87);
						}
					} else {
						name = (sub.getJString(-1));
					}
				} else {
					primaryId2 = sub.getUnsignedShort(false);
				}
			} else {
				primaryId = sub.getUnsignedShort(false);
			}
		}
	}

	/**
	 * Consumes opcodes up to and including the terminating 0; with z set, colourOld is first set
	 * to -28, which opcode 23 can overwrite.
	 */
	final void decodeAll(boolean z, Buffer sub) {
		readCount++;
		if (z) {
			colourOld = -28;
		}
		while (true) {
			int opcode = sub.getUnsignedByte(255);
			if (opcode == 0) {
				break;
			}
			decodeOpcode(-10, sub, opcode);
		}
	}

	/**
	 * Returns defaultValue when no opcode 249 was decoded or the key is missing, but null whenever
	 * check is not 23857.
	 */
	final String getParam(int key, String defaultValue, int check) {
		paramLookupCount++;
		if (paramTable == null) {
			return defaultValue;
		}
		if (check != 23857) {
			return null;
		}
		StringNode node = (StringNode) paramTable.get(key, 0);
		if (node == null) {
			return defaultValue;
		}
		return node.value;
	}

	/**
	 * A varbit (varbitB) takes precedence over a varp (varpStart) for the first value, which must
	 * lie within minThreshold..thresholdMax inclusive; the second value, from varbit varpHigh or
	 * else varp varpLow, must then lie within levelMin..levelMax. Having no first variable, or
	 * passing the first range with no second variable, means visible. With a range of 2..5, a
	 * value of 6 returns false.
	 */
	final boolean isVisible(boolean z, VarProvider source) {
		if (!z) {
			getParamInt(25, 23, -42);
		}
		checkCount++;
		int value;
		if (~varbitB != 0) {
			value = source.getVarbit(0, varbitB);
		} else {
			if (~varpStart == 0) {
				return true;
			}
			value = source.getVarp(2, varpStart);
		}
		if (~minThreshold >= ~value && thresholdMax >= value) {
			int offset = 0;
			int threshold;
			if (~varpHigh == 0) {
				if (varpLow == -1) {
					return true;
				}
				threshold = source.getVarp(2, varpLow);
			} else {
				threshold = source.getVarbit(0, varpHigh);
			}
			if (levelMin <= threshold && levelMax >= threshold) {
				return true;
			}
			return false;
		}
		return false;
	}

	final AbstractRasterizer getModel(RenderContext context, byte b) {
		modelLoadCount++;
		// Shift counts on int use only the low five bits, so << -1485540547 is << 29; with ids
		// below 65536, the 0x20000 bit keeps these keys apart from getModelForState's slotIndex <<
		// 29 | id keys.
		AbstractRasterizer rasterizer = (AbstractRasterizer) resourceCache.secondaryCache
				.get(context.slotIndex << -1485540547 | (0x20000 | varbitA), 105);
		if (rasterizer != null) {
			return rasterizer;
		}
		if (b != -76) {
			paramTable = null;
		}
		resourceCache.indexGroup.hasFileInGroup(varbitA, (byte) 87);
		ArchiveEntry entry = ArchiveEntry.load(resourceCache.indexGroup, varbitA, 0);
		// A missing entry leaves rasterizer null and caches nothing, so the next call tries the
		// load again.
		if (entry != null) {
			rasterizer = context.createRasterizerFromEntry(entry, true);
			resourceCache.secondaryCache.put(rasterizer, 0x20000 | varbitA | context.slotIndex << 1240204221, 1);
		}
		return rasterizer;
	}

	final AbstractRasterizer getModelForState(boolean z, RenderContext context, int mode) {
		modelCount++;
		if (mode != -11446) {
			decodeAll(false, null);
		}
		// z selects primaryId2 instead of primaryId; either is cached under slotIndex << 29 | id.
		int id = !z ? primaryId : primaryId2;
		int key = context.slotIndex << -292890403 | id;
		AbstractRasterizer rasterizer = (AbstractRasterizer) resourceCache.secondaryCache.get(key, -8);
		if (rasterizer != null) {
			return rasterizer;
		}
		if (!resourceCache.indexGroup.hasFileInGroup(id, (byte) 54)) {
			return null;
		}
		ArchiveEntry entry = ArchiveEntry.load(resourceCache.indexGroup, id, 0);
		if (entry != null ) {
			rasterizer = context.createRasterizerFromEntry(entry, true);
			resourceCache.secondaryCache.put(rasterizer, key, 1);
		}
		return rasterizer;
	}

	final int getParamInt(int fallback, int key, int check) {
		transformCount++;
		if (paramTable == null) {
			return fallback;
		}
		IntNode node = (IntNode) paramTable.get(key, 0);
		if (node == null) {
			return fallback;
		}
		// Reached only when the key holds an entry: check must keep (28 - check) / 61 nonzero, as
		// -42 from isVisible does (70 / 61 = 1), or the integer division throws
		// ArithmeticException.
		int ignored = -112 / ((28 - check) / 61);
		return node.value;
	}

	/**
	 * Even entries of boundsPairs lower minBound or else raise maxValue, and odd entries lower
	 * maxHeight or else raise maxBound, so a value that lowers a minimum is not tested against the
	 * maximum. Pairs (3, 7), (5, 2) give minBound 3 and maxHeight 7, then maxValue 5 and maxHeight
	 * 2, leaving maxBound at Integer.MIN_VALUE.
	 */
	final void computeBounds(boolean z) {
		if (boundsPairs != null) {
			for (int i = 0; ~i > ~boundsPairs.length; i += 2) {
				if (~boundsPairs[i] <= ~minBound) {
					if (boundsPairs[i] > maxValue) {
						maxValue = boundsPairs[i];
					}
				} else {
					minBound = boundsPairs[i];
				}
				if (~maxHeight < ~boundsPairs[1 + i]) {
					maxHeight = boundsPairs[1 + i];
				} else if (~maxBound > ~boundsPairs[i + 1]) {
					maxBound = boundsPairs[i - -1];
				}
			}
		}
		updateCount++;
		if (!z) {
			levelMax = 119;
		}
	}
}
