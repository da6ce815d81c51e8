/**
 * Keeps shared graphics statics and the routines that act on them. checkFlags combines three
 * option tests, first clearing state when reset is false. initPlatformPaths stores the platform
 * and cache used for library loading, then builds LibraryPaths.platformDir from the OS name and
 * architecture. clearState nulls the shared align mode, cache and font.
 */
final class GraphicsState {
	/** Whether the client window is in full screen (RingBufferWriter sets it). */
	static boolean fullscreen;

	static boolean ready = false;
	static AlignMode alignMode = new AlignMode();
	static ResourceCache2 cache = null;
	/** Texture cache emptied with the other caches (PingWorker.clearCaches). */
	static LinkedCache textureCache = new LinkedCache(64);
	static BitmapFont font = null;
	static int initCount = 0;
	static int setting;
	static int counter = 0;
	static int checkCount = 0;

	static final boolean checkFlags(int flags, boolean reset, int mask) {
	      checkCount++;
	      if(!reset)
	         clearState((byte) -47);
	      // & and | do not short-circuit, so all three option calls run on every call; mask bit
	      // 0x2000 alone satisfies the right-hand group.
	      return OptionFlags.isEnabled(0, flags, mask) & ((mask & 0x2000) != 0 | OptionMasks.hasMask(mask, flags, -90) | OptionTargets.isTarget(flags, mask, 65536));
	   }

	public static void clearState(byte check) {
		alignMode = null;
		cache = null;
		font = null;
		if(check < 31) {
			setting = 24;
		}

	}

	static final void initPlatformPaths(PlatformInfo platform, int seed, GroupCache cache) {
		try {
			++initCount;
			LibraryPaths.platformDir = "";
			LibraryLoaderState.platform = platform;
			LibraryCacheHolder.libraryCache = cache;
			if (PlatformInfo.osName.startsWith("win")) {
				LibraryPaths.platformDir = LibraryPaths.platformDir + "windows/";
			} else if (PlatformInfo.osName.startsWith("linux")) {
				LibraryPaths.platformDir = LibraryPaths.platformDir + "linux/";
			} else if (PlatformInfo.osName.startsWith("mac")) {
				LibraryPaths.platformDir = LibraryPaths.platformDir + "macos/";
			}

			if (!LibraryLoaderState.platform.msJava) {
				// amd64 and x86_64 are tested before x86 because "x86_64" also starts with "x86".
				// An osName of "linux" with an osArch of "amd64" gives "linux/x86_64/", and MS
				// Java gets "msjava/" in place of an architecture folder.
				if (!PlatformInfo.osArch.startsWith("amd64") && !PlatformInfo.osArch.startsWith("x86_64")) {
					if (!PlatformInfo.osArch.startsWith("i386") && !PlatformInfo.osArch.startsWith("i486") && !PlatformInfo.osArch.startsWith("i586") && !PlatformInfo.osArch.startsWith("x86")) {
						if (!PlatformInfo.osArch.startsWith("ppc")) {
							LibraryPaths.platformDir = LibraryPaths.platformDir + "universal/";
						} else {
							LibraryPaths.platformDir = LibraryPaths.platformDir + "ppc/";
						}
					} else {
						LibraryPaths.platformDir = LibraryPaths.platformDir + "x86/";
					}
				} else {
					LibraryPaths.platformDir = LibraryPaths.platformDir + "x86_64/";
				}
			} else {
				LibraryPaths.platformDir = LibraryPaths.platformDir + "msjava/";
			}
			// When (seed - 82) / 38 is zero, which is seed 45 to 119, this throws
			// ArithmeticException; the catch wraps it together with the arguments.
			int guard = 47 % ((seed - 82) / 38);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "w.B(" + (platform != null ? "{...}" : "null") + ',' + seed + ',' + (cache != null ? "{...}" : "null") + ')');
		}
	}
}
