/*
 * Decodes a subtitle stream carried in Ogg. The header packet, read while super.extraCount is 0,
 * supplies the granule rate and base plus the language and format strings. Later data packets each
 * supply one cue's start time, end time and text. After that header, packets are parsed only while
 * format equals "SUB". The getters return whatever the last decoded cue left in the fields, and
 * setPaused(false) overwrites granuleRate, which changes any time computed afterwards.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

final class SubtitleStreamDecoder extends OggStreamHandler {
	static BitBuffer bitBuffer = new BitBuffer(14, 6);
	static LinkedNodeTable linkedNodes = new LinkedNodeTable(8);
	private float endTime;
	private float startTime;
	private int granuleRate;
	private int granuleBase;
	private String format;
	private String language;
	private String text;
	static int getStartTimeCalls;
	static int packetCount2;
	static int getLanguageCalls;
	static int resetCalls;
	static int getTextCalls;
	static int getDurationCalls;
	
	public static void reset(int dummy) {
		if(dummy == 9606) {
			linkedNodes = null;
			bitBuffer = null;
		}
	}

	SubtitleStreamDecoder(OggStreamState state) {
		super(state);
	}

	@Override
	final void setPaused(boolean paused) {
		if(!paused) {
			granuleRate = 112;
		}
		++resetCalls;
	}

	@Override
	final void decodePacket(int dummy, OggPacket packet) {
		++packetCount2;
		if(super.extraCount > 0 && !"SUB".equals(format)) {
		}
		else {
			Buffer buffer = new Buffer(packet.getData());
			int type = buffer.getUnsignedByte(255);
			// ~extraCount < -9 holds only for extraCount above 8, so cue packets are read only
			// then. Counts 1 through 8 get no parsing beyond the type byte.
			if(~super.extraCount < -9) {
				if(~type == -1) {
					long i1 = buffer.getLongLE(1418538640);
					long i2 = buffer.getLongLE(1418538640);
					long i3 = buffer.getLongLE(1418538640);
					// Times are granule counts scaled by granuleBase / granuleRate. For example,
					// with base 1, rate 1000, i1 5000 and i2 2000, startTime is 5.0 and endTime is
					// 7.0, so i2 acts as the cue's length.
					if(i1 >= 0L && i2 >= 0L && i3 >= 0L && i1 >= i3) {
						this.endTime = (float)(granuleBase * (i1 + i2)) / (float)granuleRate;
						this.startTime = (float)(granuleBase * i1) / (float)granuleRate;
						int size = buffer.getIntLE(27980);
						// The declared text length must fit in the bytes left after position;
						// otherwise the packet is rejected before anything is copied.
						if(size >= 0 && size <= -buffer.position + buffer.data.length) {
							this.text = StringDecoder.decode(buffer.data, buffer.position, (byte) 104, size);
						}
						else {
							throw new IllegalStateException();
						}
					}
					else {
						throw new IllegalStateException();
					}
				}
				if(~(type | 128) != -1) {
					return;
				}
			}
			else {
				if((type | 128) == 0) {
					throw new IllegalStateException();
				}
				// first header packet: granule rate and base, then two 16-byte strings
				if(~super.extraCount == -1) {
					buffer.position += 23;
					this.granuleRate = buffer.getIntLE(27980);
					this.granuleBase = buffer.getIntLE(27980);
					// Zero is rejected for both values: granuleRate is the divisor of every cue
					// time, and a zero granuleBase would make every time 0.
					if(this.granuleRate == 0 || ~this.granuleBase == -1) {
						throw new IllegalStateException();
					}
					Buffer format = new Buffer(16);
					buffer.getBytes(16, 0, format.data, 12050);
					this.language = format.getJString(-1);
					format.position = 0;
					buffer.getBytes(16, 0, format.data, 12050);
					this.format = format.getJString(-1);
				}
			}
			if(dummy > -87) {
				this.setPaused(true);
			}
		}
	}

	final String getText(byte dummy) {
		int i = 53 % ((-61 - dummy) / 36);
		++getTextCalls;
		return this.text;
	}

	final String getLanguage(boolean dummy) {
		if(dummy) {
			linkedNodes = null;
		}
		++getLanguageCalls;
		return this.language;
	}

	final float getStartTime(int dummy) {
		if(dummy != -1) {
			this.getStartTime(-1);
		}
		++getStartTimeCalls;
		return this.startTime;
	}

	final float getDuration(byte dummy) {
		if(dummy < 69) {
			linkedNodes = null;
		}
		++getDurationCalls;
		// Returns endTime, the cue's end point computed in decodePacket, not its length.
		return this.endTime;
	}

}
