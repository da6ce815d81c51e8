final class VorbisMapping {
	int	channelCount;
	int	couplingStep;
	int[]	magnitudes;
	int[]	angles;

	/**
	 * Fields are read from the shared bit stream in this fixed order. The count is 1 to 16 when
	 * the flag bit is set, otherwise 1.
	 */
	VorbisMapping() {
		VorbisStream.readBits(16);
		channelCount = (VorbisStream.readBit() != 0 ? VorbisStream.readBits(4) + 1 : 1);
		if (VorbisStream.readBit() != 0) {
			VorbisStream.readBits(8);
		}
		VorbisStream.readBits(2);
		// The coupling step is present only for more than one channel.
		if (channelCount > 1) {
			couplingStep = VorbisStream.readBits(4);
		}
		magnitudes = new int[channelCount];
		angles = new int[channelCount];
		for (int i = 0; i < channelCount; i++) {
			VorbisStream.readBits(8);
			magnitudes[i] = VorbisStream.readBits(8);
			angles[i] = VorbisStream.readBits(8);
		}
	}
}
