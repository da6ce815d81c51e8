/**
 * Parses one mapping entry from CompressedSound's shared bit reader into per-entry floor and
 * residue indices.
 */
final class VorbisMapping {
	int	channelCount;
	int	couplingStep;
	int[]	floorIndices;
	int[]	residueIndices;

	/**
	 * Reads run in stream order, so each skipped field must still be consumed; channelCount is 1,
	 * or 1 plus a 4-bit value (up to 16).
	 */
	VorbisMapping() {
		CompressedSound.readBits(16);
		channelCount = (CompressedSound.readBit() != 0 ? CompressedSound.readBits(4) + 1 : 1);
		if (CompressedSound.readBit() != 0) {
			CompressedSound.readBits(8);
		}
		CompressedSound.readBits(2);
		if (channelCount > 1) {
			couplingStep = CompressedSound.readBits(4);
		}
		floorIndices = new int[channelCount];
		residueIndices = new int[channelCount];
		for (int i = 0; i < channelCount; i++) {
			CompressedSound.readBits(8);
			floorIndices[i] = CompressedSound.readBits(8);
			residueIndices[i] = CompressedSound.readBits(8);
		}
	}
}
