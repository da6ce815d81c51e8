/**
 * A linked-list node holding an id, an owner index, a flag and a TheoraDecoder, all set by the
 * constructor. Its statics count how often bit value 16 is tested, and releaseStatics sets the
 * static arrays and the bounded value to null.
 */
final class FlagEntry extends LinkedNode {

	static SceneEntity[] entityArray = new SceneEntity[0];
	static SceneEntity[] effectArray;
	static BoundedValue boundedValue = new BoundedValue(48, 8);
	static int countA;
	static int countB;
	static int defaultLimit = 765;
	static int flagCheckCount;
	static int initValue = 1;

	public static void releaseStatics(byte var0) {
		effectArray = null;
		entityArray = null;
		if (var0 != 56) {
			hasFlag16((byte) 6, 34, -99);
		}

		boundedValue = null;
	}

	static final boolean hasFlag16(byte var0, int var1, int var2) {
		if (var0 <= 110) {
			hasFlag16((byte) -20, 13, -111);
		}

		flagCheckCount += 1;
		// The result is true exactly when bit value 16 of var1 is set; var2 is never read.
		if (~(var1 & 16) == -1) {
			return false;
		} else {
			return true;
		}
	}

	boolean enabledA;
	boolean enabledB;
	boolean enabledC;
	boolean flag;
	TheoraDecoder theoraDecoder;
	int ownerIndex;
	int entryId;

	FlagEntry(int var1, TheoraDecoder var2, int var3, boolean var4) {
		this.flag = var4;
		this.theoraDecoder = var2;
		this.ownerIndex = var3;
		this.entryId = var1;
	}
}
