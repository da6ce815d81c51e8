/**
 * Holds a frame-sequence definition decoded from an opcode stream and builds renderer copies for
 * one of its frames. decodeAll reads opcode bytes until 0, and each opcode fills one group of
 * fields in decodeAttribute. applyDefaults resolves the -1 sentinels of lowTypeFlag and
 * highTypeFlag. For a frame index, computeFlags, buildSimpleModel and buildLinkedModel unpack
 * frameIds and altIndices: the high 16 bits pick a SkeletonSet from modelCache and the low 16 bits
 * pick an entry in it. They OR skeletal, opaque, emissive and alpha-test bits together, and the
 * builders pass the result to base.createCopy and then to renderSimple.
 */
final class ModelOpcodeDecoder
{
	/** Ids of the NPCs the movement update may have removed; StatusEffect.lastStatus of them are in use (za.processPendingUpdates). */
	static int[] opcodes = new int[1000];
	/** Fade value of the minimap flag marker: climbs by 20 per tick to 400 (MinimapMarkers draws sprite value / 100). */
	static int zeroDefault;
	static double unusedDouble;
	static int optionCount;
	static int defaultCount;
	static int buildCount;
	static int buildCountA;
	static int flagCount;
	static int decodeCount;
	static int unusedCount;
	
	
	/**
	 * Nulls both scratch arrays made by the static block. (57 - unused) / 44 must not be 0: the -7
	 * that buildSimpleModel passes gives 64 / 44 = 1 and 4 % 1 = 0, while any argument from 14 to
	 * 100 throws ArithmeticException.
	 */
	public static void clearTables(int unused) {
	    scratchSmall = null;
	    scratchLarge = null;
	    int unusedResult = 4 % ((57 - unused) / 44);
	}

	/**
	 * Opcode 6 short; -1 when the opcode is absent.
	 */
	int baseValue;
	/**
	 * Opcode 12 packed ids, parallel to frameIds; an entry of 65535 (high half 0, low half 0xffff)
	 * means the frame has no extra layer.
	 */
	private int[] altIndices;
	/**
	 * Source of the SkeletonSet looked up by the high 16 bits of a packed id; not assigned in this
	 * class.
	 */
	ResourceCache2 modelCache;
	/**
	 * Per sound group upper rate from opcode 20, 256 when not given.
	 */
	int[] maxRates;
	/**
	 * Per sound group lower rate from opcode 20, 256 when not given.
	 */
	int[] minRates;
	int defaultIndex;
	int widthScale;
	int lowTypeFlag;
	/**
	 * Packed ids from opcode 1: the high 16 bits select the SkeletonSet and the low 16 bits the
	 * entry within it.
	 */
	int[] frameIds;
	boolean altChannel;
	int animationIndex;
	/**
	 * Per sound group volume from opcode 19, 255 when not given.
	 */
	int[] volumes;
	int extraIndex;
	boolean tweened;
	/**
	 * Opcode 3 table of 256 flags indexed by an unsigned byte; when it is non-null, applyDefaults
	 * picks 2 for both type flags.
	 */
	boolean[] frameFlags;
	int heightScale;
	/** What a new movement step does to the animation (opcode 10; 1 cancels it: Player.setDestination). */
	int highTypeFlag;
	int sizeScale;
	/**
	 * Opcode 13 groups: element 0 is read with getMediumLE and the rest as unsigned shorts, and a
	 * group of size 0 stays null. Its length sizes volumes, minRates and maxRates.
	 */
	int[][] frameSounds;
	boolean flagD;
	boolean skeletal;
	/**
	 * Opcode 1 shorts, one per frame; the builders pass the entry at their index on to
	 * renderSimple.
	 */
	int[] frameDurations;
	static int optionCount4;
	static int[] scratchLarge;
	static int[] scratchSmall;

	/**
	 * A -1 in highTypeFlag and lowTypeFlag marks "not decoded" for applyDefaults; every other
	 * field keeps the value set here when its opcode never appears.
	 */
	public ModelOpcodeDecoder() {
		this.widthScale = 5;
		this.baseValue = -1;
		this.sizeScale = 2;
		this.highTypeFlag = -1;
		this.lowTypeFlag = -1;
		this.defaultIndex = -1;
		this.skeletal = false;
		this.tweened = false;
		this.animationIndex = -1;
		this.flagD = false;
		this.heightScale = 99;
		this.altChannel = false;
	}

	/**
	 * Each opcode consumes a fixed layout. Opcodes with no branch here, such as 4 or 17, read
	 * nothing from the buffer and only increment optionCount.
	 */
	private final void decodeAttribute(Buffer buffer, int opcode, byte unused) {
		if (opcode == 1) {
			int count = buffer.getUnsignedShort(false);
			this.frameDurations = new int[count];

			// ~count < ~i is i < count; all durations come before all ids in the stream.
			for (int i = 0; ~count < ~i; ++i) {
				this.frameDurations[i] = buffer.getUnsignedShort(false);
			}

			this.frameIds = new int[count];

			int i;
			for (i = 0; i < count; ++i) {
				this.frameIds[i] = buffer.getUnsignedShort(false);
			}

			// a second short per entry supplies the high 16 bits of each packed id
			for (i = 0; i < count; ++i) {
				// For example, a low short 0x0005 and a high short 0x0002 give 0x00020005, which
				// is set 2, entry 5.
				this.frameIds[i] = (buffer.getUnsignedShort(false) << 16) + this.frameIds[i];
			}
		} else if (~opcode != -3) {
			if (~opcode != -4) {
				if (opcode != 5) {
					if (opcode != 6) {
						if (opcode == 7) {
							this.animationIndex = buffer.getUnsignedShort(false);
						} else if (~opcode != -9) {
							if (opcode != 9) {
								if (opcode != 10) {
									if (~opcode != -12) {
										if (opcode == 12) {
											// Unlike opcode 1, the count here is a single byte, so
											// there are at most 255 extra ids.
											int altCount = buffer.getUnsignedByte(255);
											this.altIndices = new int[altCount];

											int i1;
											for (i1 = 0; i1 < altCount; ++i1) {
												this.altIndices[i1] = buffer.getUnsignedShort(false);
											}

											// A second pass adds the high halves, using the same
											// layout as opcode 1.
											for (i1 = 0; ~altCount < ~i1; ++i1) {
												this.altIndices[i1] = (buffer.getUnsignedShort(false) << 16) + this.altIndices[i1];
											}
										} else if (~opcode != -14) {
											if (~opcode == -15) {
												this.skeletal = true;
											} else if (~opcode == -16) {
												this.tweened = true;
											} else if (opcode == 16) {
												this.altChannel = true;
											} else if (opcode == 18) {
												this.flagD = true;
											} else if (opcode != 19) {
												if (~opcode == -21) {
													// Opcode 13 must come earlier in the stream, since
													// frameSounds sizes these arrays. The group index
													// byte must be below frameSounds.length.
													if (this.minRates == null || this.maxRates == null) {
														this.minRates = new int[this.frameSounds.length];
														this.maxRates = new int[this.frameSounds.length];

														for (int i2 = 0; i2 < this.frameSounds.length; ++i2) {
															this.minRates[i2] = 256;
															this.maxRates[i2] = 256;
														}
													}

													int groupIndex = buffer.getUnsignedByte(255);
													this.minRates[groupIndex] = buffer.getUnsignedShort(false);
													this.maxRates[groupIndex] = buffer.getUnsignedShort(false);
												}
											} else {
												if (this.volumes == null) {
													this.volumes = new int[this.frameSounds.length];

													for (int i2 = 0; i2 < this.frameSounds.length; ++i2) {
														this.volumes[i2] = 255;
													}
												}

												// Java evaluates the array index before the
												// right-hand side, so the group byte is read before
												// the volume byte.
												this.volumes[buffer.getUnsignedByte(255)] = buffer.getUnsignedByte(255);
											}
										} else {
											int groupCount = buffer.getUnsignedShort(false);
											this.frameSounds = new int[groupCount][];

											for (int i2 = 0; ~groupCount < ~i2; ++i2) {
												int groupSize = buffer.getUnsignedByte(255);
												// ~groupSize < -1 is groupSize > 0.
												if (~groupSize < -1) {
													this.frameSounds[i2] = new int[groupSize];
													this.frameSounds[i2][0] = buffer.getMediumLE(PatternMaskOperation.xorValues(unused, 29));

													for (int i3 = 1; ~groupSize < ~i3; ++i3) {
														this.frameSounds[i2][i3] = buffer.getUnsignedShort(false);
													}
												}
											}
										}
									} else {
										this.sizeScale = buffer.getUnsignedByte(255);
									}
								} else {
									this.highTypeFlag = buffer.getUnsignedByte(255);
								}
							} else {
								this.lowTypeFlag = buffer.getUnsignedByte(255);
							}
						} else {
							this.heightScale = buffer.getUnsignedByte(255);
						}
					} else {
						this.baseValue = buffer.getUnsignedShort(false);
					}
				} else {
					this.widthScale = buffer.getUnsignedByte(255);
				}
			} else {
				// Sized to 256 so that any unsigned byte index fits.
				this.frameFlags = new boolean['\u0100'];
				int optionTotal = buffer.getUnsignedByte(255);

				for (int i = 0; optionTotal > i; ++i) {
					this.frameFlags[buffer.getUnsignedByte(255)] = true;
				}
			}
		} else {
			this.defaultIndex = buffer.getUnsignedShort(false);
		}
		++ModelOpcodeDecoder.optionCount;
		// decodeAll passes 75, which skips this assignment.
		if (unused != 75) {
			this.highTypeFlag = 12;
		}
	}

	/**
	 * The flag bits must match computeFlags: 512 skeletal, 128 opaque, 256 emissive, 1024 alpha test.
	 * A bit is set if any of the main, extra, alt or alt-extra entries reports it.
	 */
	final AbstractModelRenderer buildLinkedModel(int index, AbstractModelRenderer base, int cycle, int altIndex,
			int flags, int check) {
		++ModelOpcodeDecoder.buildCountA;
		// No bounds check is made, so index must be below the lengths of frameDurations and
		// frameIds, both set by opcode 1.
		int modelId = this.frameDurations[index];
		int packed = this.frameIds[index];
		SkeletonSet entry = this.modelCache.getCachedEntry((byte) -124, packed >> 16);
		int entryIndex = packed & '\uffff';
		// Without a cached set, the copy lacks the 32 bit that the success path adds.
		if (entry == null) {
			return base.createCopy((byte) 1, flags, true);
		} else {
			SkeletonSet altEntry = null;
			// The alternate frame is used only when tweening is on and altIndex is a valid frame;
			// altIndex is then overwritten with the entry index inside altEntry.
			if ((this.tweened || ClientSettings.forceTweening) && altIndex != -1 && ~altIndex > ~this.frameIds.length) {
				int altPacked = this.frameIds[altIndex];
				// Java uses only the low 5 bits of an int shift count, so each shift of a packed
				// id in this class, including distances like -576144, moves by 16.
				altEntry = this.modelCache.getCachedEntry((byte) -124, altPacked >> -576144);
				altIndex = altPacked & '\uffff';
			}

			SkeletonSet extraEntry = null;
			SkeletonSet altExtraEntry = null;
			int extraPacked = 0;
			int altExtraPacked = 0;
			if (this.altIndices != null) {
				if (index < this.altIndices.length) {
					extraPacked = this.altIndices[index];
					// 65535 marks that this frame has no extra layer.
					if (extraPacked != '\uffff') {
						extraEntry = this.modelCache.getCachedEntry((byte) -127, extraPacked >> -696762032);
						extraPacked &= '\uffff';
					}
				}

				if ((this.tweened || ClientSettings.forceTweening) && ~altIndex != 0 && altIndex < this.altIndices.length) {
					altExtraPacked = this.altIndices[altIndex];
					// ~altExtraPacked != -65536 is altExtraPacked != 65535.
					if (~altExtraPacked != -65536) {
						altExtraEntry = this.modelCache.getCachedEntry((byte) -124, altExtraPacked >> -809972944);
						altExtraPacked &= '\uffff';
					}
				}
			}

			if (this.skeletal) {
				flags |= 512;
			}

			if (entry.isOpaque(entryIndex, (byte) 98)) {
				flags |= 128;
			}

			if (entry.isEmissive(-32146, entryIndex)) {
				flags |= 256;
			}

			if (entry.isAlphaTest(entryIndex, (byte) 92)) {
				flags |= 1024;
			}

			if (extraEntry != null) {
				if (extraEntry.isOpaque(extraPacked, (byte) 72)) {
					flags |= 128;
				}

				if (extraEntry.isEmissive(-32146, extraPacked)) {
					flags |= 256;
				}

				if (extraEntry.isAlphaTest(extraPacked, (byte) 66)) {
					flags |= 1024;
				}
			}

			if (altEntry != null) {
				if (altEntry.isOpaque(altIndex, (byte) -47)) {
					flags |= 128;
				}

				if (altEntry.isEmissive(-32146, altIndex)) {
					flags |= 256;
				}

				if (altEntry.isAlphaTest(altIndex, (byte) 89)) {
					flags |= 1024;
				}
			}

			if (altExtraEntry != null) {
				if (altExtraEntry.isOpaque(altExtraPacked, (byte) -89)) {
					flags |= 128;
				}

				if (altExtraEntry.isEmissive(-32146, altExtraPacked)) {
					flags |= 256;
				}

				if (altExtraEntry.isAlphaTest(altExtraPacked, (byte) -103)) {
					flags |= 1024;
				}
			}

			// A check below 92 returns null after all the lookups, without building a copy.
			if (check < 92) {
				return null;
			} else {
				AbstractModelRenderer result = base.createCopy((byte) 1, flags | 32, true);
				// Applies the main and alternate sets first; the extra layer, if present, is then
				// applied to the same copy with its own alternate.
				result.renderSimple(0, (byte) 65, modelId, altEntry, this.skeletal, entryIndex, altIndex, entry,
						cycle - 1);
				if (extraEntry != null) {
					result.renderSimple(0, (byte) -94, modelId, altExtraEntry, this.skeletal, extraPacked, altExtraPacked, extraEntry, cycle - 1);
				}

				return result;
			}
		}
	}

	/**
	 * Uses the same lookup as buildLinkedModel but ignores altIndices, so only the main and
	 * alternate entries feed the flags and the single renderSimple call. mode goes to createCopy
	 * and offset to renderSimple.
	 */
	final AbstractModelRenderer buildSimpleModel(int altIndex, int offset, int flags, int check, AbstractModelRenderer base,
			int index, int cycle, byte mode) {
		++ModelOpcodeDecoder.buildCount;
		int modelId = this.frameDurations[index];
		int packed = this.frameIds[index];
		SkeletonSet entry = this.modelCache.getCachedEntry((byte) -127, packed >> -1245722384);
		int entryIndex = packed & '\uffff';
		if (entry == null) {
			return base.createCopy(mode, flags, true);
		} else {
			// Any check other than 2336 also drops the scratch arrays through clearTables.
			if (check != 2336) {
				clearTables(-7);
			}

			SkeletonSet altEntry = null;
			if ((this.tweened || ClientSettings.forceTweening) && ~altIndex != 0 && ~this.frameIds.length < ~altIndex) {
				int altPacked = this.frameIds[altIndex];
				altEntry = this.modelCache.getCachedEntry((byte) -127, altPacked >> 806891120);
				altIndex = altPacked & '\uffff';
			}

			if (this.skeletal) {
				flags |= 512;
			}

			if (entry.isOpaque(entryIndex, (byte) -46)) {
				flags |= 128;
			}

			if (entry.isEmissive(-32146, entryIndex)) {
				flags |= 256;
			}

			if (entry.isAlphaTest(entryIndex, (byte) 87)) {
				flags |= 1024;
			}

			if (altEntry != null) {
				if (altEntry.isOpaque(altIndex, (byte) 94)) {
					flags |= 128;
				}

				if (altEntry.isEmissive(-32146, altIndex)) {
					flags |= 256;
				}

				if (altEntry.isAlphaTest(altIndex, (byte) 86)) {
					flags |= 1024;
				}
			}

			AbstractModelRenderer result = base.createCopy(mode, flags | 32, true);
			result.renderSimple(offset, (byte) -99, modelId, altEntry, this.skeletal, entryIndex, altIndex, entry, cycle - 1);
			return result;
		}
	}

	/**
	 * (40 - unused) / 48 must not be 0: -10 gives 50 / 48 = 1, while any byte from -7 to 87 throws
	 * ArithmeticException. Opcodes are read until 0 and each is passed with 75, so decodeAttribute
	 * leaves highTypeFlag alone.
	 */
	final void decodeAll(Buffer buffer, byte unused) {
		int unusedResult = -90 % ((40 - unused) / 48);
		++ModelOpcodeDecoder.decodeCount;

		while (true) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				return;
			}

			this.decodeAttribute(buffer, opcode, (byte) 75);
		}
	}

	/**
	 * ORs the same bits as the builders without building anything and adds 32; a missing main set
	 * returns 0, and useExtra false leaves both altIndices layers out.
	 */
	final int computeFlags(int index, int altIndex, int check, boolean useExtra) {
		++ModelOpcodeDecoder.flagCount;
		int flags = 0;
		if (check != -31599) {
			this.decodeAll(null, (byte) -10);
		}
		// The alternate's entry index goes into altEntryIndex, so altIndex still indexes
		// altIndices below.
		int altEntryIndex = 0;
		int packed = this.frameIds[index];
		SkeletonSet altEntry = null;
		SkeletonSet entry = this.modelCache.getCachedEntry((byte) -124, packed >> -1541845200);
		int entryIndex = packed & '\uffff';
		if (entry == null) {
			return flags;
		} else {
			if ((this.tweened || ClientSettings.forceTweening) && ~altIndex != 0 && altIndex < this.frameIds.length) {
				int altPacked = this.frameIds[altIndex];
				altEntry = this.modelCache.getCachedEntry((byte) -128, altPacked >> -386995600);
				altEntryIndex = altPacked & '\uffff';
			}

			if (this.skeletal) {
				flags |= 512;
			}

			if (entry.isOpaque(entryIndex, (byte) -36)) {
				flags |= 128;
			}

			if (entry.isEmissive(-32146, entryIndex)) {
				flags |= 256;
			}

			if (entry.isAlphaTest(entryIndex, (byte) 58)) {
				flags |= 1024;
			}

			if (altEntry != null) {
				if (altEntry.isOpaque(altEntryIndex, (byte) 88)) {
					flags |= 128;
				}

				if (altEntry.isEmissive(-32146, altEntryIndex)) {
					flags |= 256;
				}

				if (altEntry.isAlphaTest(altEntryIndex, (byte) 114)) {
					flags |= 1024;
				}
			}

			if (this.altIndices != null && useExtra) {
				if (~this.altIndices.length < ~index) {
					int extraPacked = this.altIndices[index];
					if (~extraPacked != -65536) {
						SkeletonSet extraEntry = this.modelCache.getCachedEntry((byte) -126, extraPacked >> 1458801456);
						int extraEntryIndex = extraPacked & '\uffff';
						if (extraEntry != null) {
							if (extraEntry.isOpaque(extraEntryIndex, (byte) -22)) {
								flags |= 128;
							}

							if (extraEntry.isEmissive(-32146, extraEntryIndex)) {
								flags |= 256;
							}

							if (extraEntry.isAlphaTest(extraEntryIndex, (byte) 94)) {
								flags |= 1024;
							}
						}
					}
				}

				if ((this.tweened || ClientSettings.forceTweening) && ~altIndex != 0 && altIndex < this.altIndices.length) {
					int extraPacked = this.altIndices[altIndex];
					if (extraPacked != '\uffff') {
						SkeletonSet extraEntry = this.modelCache.getCachedEntry((byte) -127, extraPacked >> 1812920112);
						int extraEntryIndex = extraPacked & '\uffff';
						if (extraEntry != null) {
							if (extraEntry.isOpaque(extraEntryIndex, (byte) 113)) {
								flags |= 128;
							}

							if (extraEntry.isEmissive(-32146, extraEntryIndex)) {
								flags |= 256;
							}

							if (extraEntry.isAlphaTest(extraEntryIndex, (byte) 76)) {
								flags |= 1024;
							}
						}
					}
				}
			}

			// 32 is added only on this path; a missing main set returned 0 above.
			flags |= 32;
			return flags;
		}
	}

	/**
	 * Resolves the -1 sentinels: a decoded opcode 3 table gives 2 and its absence gives 0, so a
	 * stream with neither opcode 3 nor opcode 9 leaves lowTypeFlag at 0. Explicit opcode 9 or 10
	 * values are kept.
	 */
	final void applyDefaults(boolean reset) {
		if (this.lowTypeFlag == -1) {
			if (this.frameFlags != null) {
				this.lowTypeFlag = 2;
			} else {
				this.lowTypeFlag = 0;
			}
		}

		++ModelOpcodeDecoder.defaultCount;
		if (this.highTypeFlag == -1) {
			if (this.frameFlags != null) {
				this.highTypeFlag = 2;
			} else {
				this.highTypeFlag = 0;
			}
		}

		// reset true overwrites any opcode 7 value with 28.
		if (reset) {
			this.animationIndex = 28;
		}

	}

	static {
		decodeCount = 0;
		optionCount4 = 0;
		// Scratch arrays of 1000 and 14 ints, which clearTables drops.
		scratchLarge = new int[1000];
		scratchSmall = new int[14];
		optionCount = 0;
		defaultCount = 0;
		flagCount = 0;

	}
}
