/*
 * Wraps the jagtheora Theora decoder for one Ogg stream. decodePacket first feeds packets to
 * setupInfo.decodeHeader until it reports 0, then builds the decoder context, granule position and
 * frame buffer. After that, each packet is decoded into the frame, and the granule time and last
 * decode time are updated. getFrameImage turns a newly decoded frame into a rasterizer and caches
 * it until the next frame. setPaused releases the native decoder objects. The static helpers write
 * a 24-byte block read from FileStore.dataFile into a Buffer and total an integer parameter over a
 * cached category's entries.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.theora.DecoderContext;
import jagtheora.theora.Frame;
import jagtheora.theora.GranulePos;
import jagtheora.theora.SetupInfo;
import jagtheora.theora.TheoraComment;
import jagtheora.theora.TheoraInfo;

import java.io.IOException;

final class TheoraStreamDecoder extends OggStreamHandler {
	private boolean skipUntilKeyFrame;
	private boolean frameReady;
	private boolean keyFrameOnly;
	private boolean headerDecoded;
	private AbstractRasterizer frameImage;
	private DecoderContext decoderContext;
	private double granuleTime;
	private Frame frame;
	private SetupInfo setupInfo = new SetupInfo();
	private TheoraComment theoraComment;
	private TheoraInfo theoraInfo = new TheoraInfo();
	private GranulePos granulePos;
	private long lastDecodeTime;
	private int postProcessLevel;
	private int maxPostProcessLevel;
	static boolean resetFlag = false;
	static int updateCalls;
	static int totalCalls;
	static int getFrameCalls;
	static int packetCalls;
	static int getFrameTimeCalls;
	static LinkedNodeTable linkedNodes = new LinkedNodeTable(64);
	static int postProcessCalls;
	static int frameRateCalls;
	static int resetCalls;
	static int readyCalls;
	static int timeCalls;
	static int activeIndex = -1;
	
	static final void writeStreamHeader(int headerSize, Buffer buffer) {
		++updateCalls;
		byte[] data = new byte[24];
		// falls back to all -1 bytes when the file cannot be read or holds only zeros
		if(FileStore.dataFile != null) {
			try {
				FileStore.dataFile.seek(0L, (byte)117);
				FileStore.dataFile.readFully(data, -24876 + headerSize);
				int offset = 0;

				// ~offset > -25 means offset < 24, so the scan stops at the first non-zero byte or
				// at the end of the array.
				while(~offset > -25 && data[offset] == 0) {
					++offset;
				}

				if(offset >= 24) {
					throw new IOException();
				}
			}
			catch (Exception e) {
				for(int i = 0; ~i > -25; ++i) {
					data[i] = -1;
				}
			}
		}

		// When no data file is open, the 24 zero bytes are written unchanged.
		buffer.putBytes(24, (byte)49, 0, data);
		if(headerSize != 24880) {
			linkedNodes = null;
		}
	}

	/**
	 * Sums getIntParam over the category's ids, and returns 0 when no entry is cached.
	 */
	static final int computeCategoryTotal(int dummy, boolean multiply, int categoryId, boolean objectCategory, int type) {
		++totalCalls;
		SearchPendingState category = StreamAccessor.getCachedEntry(objectCategory, categoryId, (byte)20);
		if(category == null) {
			return 0;
		}
		else {
			int total = 0;
			if(dummy != 10699) {
				writeStreamHeader(-14, (Buffer)null);
			}

			// The loop runs while i is below ids.length. Ids that are negative or not below
			// definitions.count are skipped, so they add nothing.
			for(int i = 0; ~category.ids.length < ~i; ++i) {
				if(category.ids[i] >= 0 && ~category.ids[i] > ~ProviderRegistry.definitions.count) {
					int unit = ProviderRegistry.definitions.getCachedSequence(dummy ^ 0x28cb, category.ids[i])
							.getIntParam(false, type, ConfigLoader.definitions.getDefinition(2529, type).size);
					// For example, with ids {3, 7}, counts {2, 5} and parameter values 10 and 4,
					// the total is 14, or 10*2 + 4*5 = 40 when multiply is set.
					if(!multiply) {
						total += unit;
					} else {
						total += unit * category.counts[i];
					}
				}
			}

			return total;
		}
	}

	public static void resetCaches(int dummy) {
		linkedNodes = null;
		if(dummy != -11987) {
			resetFlag = true;
		}
	}

	TheoraStreamDecoder(OggStreamState state) {
		super(state);
		this.theoraComment = new TheoraComment();
	}

	@Override
	final void setPaused(boolean paused) {
		// The frame, decoder context and granule position are released with b() and nulled so they
		// are not used again. theoraInfo, theoraComment and setupInfo are released but keep their
		// references.
		if(this.frame != null) {
			this.frame.b();
			this.frame = null;
		}
		++resetCalls;
		if(this.decoderContext != null) {
			this.decoderContext.b();
			this.decoderContext = null;
		}
		if(!paused) {
			resetCaches(37);
		}
		if(this.granulePos != null) {
			this.granulePos.b();
			this.granulePos = null;
		}
		this.theoraInfo.b();
		this.theoraComment.b();
		this.setupInfo.b();
	}

	@Override
	final void decodePacket(int dummy, OggPacket packet) {
		++packetCalls;
		if(dummy < -87) {
			// Until the headers are complete, every packet goes to decodeHeader instead of the
			// decoder context.
			if(this.headerDecoded) {
				this.lastDecodeTime = SystemUtils.currentTime((byte)78);
				int i = this.decoderContext.decodePacketIn(packet, this.granulePos);
				if(~i > -1) {
					throw new IllegalStateException(String.valueOf(i));
				}
				this.decoderContext.granuleFrame(this.granulePos);
				this.granuleTime = this.decoderContext.granuleTime(this.granulePos);
				// While skipUntilKeyFrame is set, packets up to the first one whose isKeyFrame()
				// is 1 are dropped. The granule time is still updated for them first.
				if(this.skipUntilKeyFrame) {
					if(packet.isKeyFrame() != 1) {
						return;
					}

					this.skipUntilKeyFrame = false;
				}

				// ~isKeyFrame() == -2 means isKeyFrame() == 1, so with keyFrameOnly set, only key
				// frames are decoded into the frame. frameReady tells getFrameImage to rebuild its
				// image.
				if(!this.keyFrameOnly || ~packet.isKeyFrame() == -2) {
					if(~this.decoderContext.decodeFrame(this.frame) != -1) {
						throw new IllegalStateException(String.valueOf(i));
					}

					this.frameReady = true;
					return;
				}
			} else {
				int i = this.setupInfo.decodeHeader(this.theoraInfo, this.theoraComment, packet);
				// A positive result leaves headerDecoded false, so the next packet is also treated
				// as a header. A negative result aborts the stream.
				if(i != 0) {
					if(~i > -1) {
						throw new IllegalStateException(String.valueOf(i));
					}
				} else {
					this.headerDecoded = true;
					// Frames wider than 2048 or taller than 1024 (~h < -1025 means h > 1024) are
					// rejected before any buffer is allocated.
					if(this.theoraInfo.frameWidth > 2048 || ~this.theoraInfo.frameHeight < -1025) {
						throw new IllegalStateException();
					}

					this.decoderContext = new DecoderContext(this.theoraInfo, this.setupInfo);
					this.granulePos = new GranulePos();
					this.frame = new Frame(this.theoraInfo.frameWidth, this.theoraInfo.frameHeight);
					this.maxPostProcessLevel = this.decoderContext.getMaxPostProcessingLevel();
					// Reapplies a level requested before the headers arrived, now that the maximum
					// is known.
					this.applyPostProcessing(this.postProcessLevel, 0);
					return;
				}
			}
		}

	}

	final AbstractRasterizer getFrameImage(RenderContext renderer, byte dummy) {
		++getFrameCalls;
		if(this.frame == null) {
			return null;
		} else {
			if(dummy > -79) {
				resetCaches(-90);
			}

			// Without a newly decoded frame, the cached image is returned. Otherwise the image is
			// rebuilt from the frame's pixels and frameReady is cleared, so later calls reuse it
			// until decodePacket decodes another frame.
			if(!this.frameReady && this.frameImage != null) {
				return this.frameImage;
			} else {
				this.frameImage = renderer.createRasterizerFromPixels(this.frame.pixels, 0, this.frame.a, this.frame.a, this.frame.b, false);
				this.frameReady = false;
				return this.frameImage;
			}
		}
	}

	private final void applyPostProcessing(int level, int clear) {
		++postProcessCalls;
		this.postProcessLevel = level;
		if(clear != 0) {
			this.setupInfo = null;
		}

		// Before the headers are decoded, the level is only stored. Afterwards it is clamped to
		// the range 0 to maxPostProcessLevel; for example, with a maximum of 6, a request of 9
		// becomes 6 and -2 becomes 0.
		if(this.headerDecoded) {
			if(this.postProcessLevel > this.maxPostProcessLevel) {
				this.postProcessLevel = this.maxPostProcessLevel;
			}

			if(this.postProcessLevel < 0) {
				this.postProcessLevel = 0;
			}

			this.decoderContext.setPostProcessingLevel(this.postProcessLevel);
		}

	}

	final float getFrameRate(int dummy) {
		++frameRateCalls;
		if(this.headerDecoded && !this.theoraInfo.a()) {
			int i = -64 / ((dummy - -72) / 45);
			// For example, a numerator of 30000 and a denominator of 1001 give about 29.97 frames
			// per second.
			return (float)this.theoraInfo.fpsNumerator / (float)this.theoraInfo.fpsDenominator;
		} else {
			return 0.0F;
		}
	}

	final boolean isHeaderDecoded(int dummy) {
		if(dummy > -64) {
			resetCaches(-118);
		}

		++readyCalls;
		return this.headerDecoded;
	}

	final long getLastDecodeTime(int dummy) {
		if(dummy != -1) {
			this.getFrameRate(-117);
		}

		++timeCalls;
		return this.lastDecodeTime;
	}

	final double getGranuleSeconds(int value) {
		++getFrameTimeCalls;
		// Above 95, returns the time the decoder derived from the last data packet's granule
		// position.
		return value <= 95 ? 2.6488495145771407D : this.granuleTime;
	}
}
