/**
 * Holds a static LOCAL channel built at class load and dropped by clearScope, a getter for
 * LinkedCache.currentIdx, and a setter that raises FloatTargetB.shutdown only for codes below -89.
 */
final class ScopeConstants {
	static boolean flag;
	static ServerChannel localChannel;
	static int getCount;
	static int setCount;

	public static void clearScope(int kind) {
		if (kind != 4)
			setShutdownFlag(62);
		localChannel = null;
	}

	static {
		flag = false;
		localChannel = new ServerChannel("LOCAL", "", "local", 4);
	}

	static final int currentIndex(int mode) {
		getCount++;
		if (mode <= 51)
			flag = true;
		return LinkedCache.currentIdx;
	}

	static final void setShutdownFlag(int code) {
		setCount++;
		if (code < -89)
			FloatTargetB.shutdown = true;
	}
}
