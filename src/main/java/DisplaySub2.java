/** The scene's environment (sky and light) and the reader of the quad tile effect. */
final class DisplaySub2 {
	/** Environment of the scene being built; null when the scene plays no track. */
	static SoundMixer environment;

	static final void setFont(SoundMixer environment) {
		DisplaySub2.environment = environment;
	}

	/** Type 1 tile effect: a quad (four points of two shorts), a colour and a plane byte. */
	static final TileEffect readSetting(Buffer buffer, byte check) {
		return new QuadTileEffect(buffer.getShort((byte) -77), buffer.getShort((byte) -77), buffer.getShort((byte) -77),
				buffer.getShort((byte) -77), buffer.getShort((byte) -77), buffer.getShort((byte) -77),
				buffer.getShort((byte) -77), buffer.getShort((byte) -77), buffer.getMediumLE(104), buffer.getUnsignedByte(255));
	}
}
