/** Packs a location's type and rotation into the extra value of a placed entity. */
final class LocShape {
	/** type (0 to 22) in bits 0 to 5 and rotation (0 to 3) in bits 6 and 7; the check is not used. */
	static final int encode(int rotation, int type, int check) {
		return (type & 0x3f) | (rotation & 3) << 6;
	}

	/** The type of an encoded value. */
	static final int type(int encoded) {
		return encoded & 0x3f;
	}

	/** The rotation of an encoded value. */
	static final int rotation(int encoded) {
		return encoded >> 6 & 3;
	}
}
