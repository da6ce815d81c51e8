/**
 * Gathers static helpers. currentTime is synchronized and returns the wall clock plus
 * TextureDescriptor.offset. When the clock moves backwards it adds the gap to the offset: after
 * lastTime 1000, a reading of 900 adds 100 and returns the same value as the previous call.
 * readPoints sleeps in 10 ms steps until a platform request completes, then turns its int array
 * into display modes, four ints each, in the order width, height, bit depth and refresh rate.
 * collectGarbage calls MenuOpener.open and AppletSub1.setEnabled before System.gc.
 */
final class SystemUtils {

	static ConfigTable config = new ConfigTable(6, 0, 4, 2);
	static int gcCount;
	static int timeCount;
	static int arrayCount;

	static final void collectGarbage(byte guard) {
		if (guard >= -18) {
			currentTime((byte) 99);
		}

		++gcCount;
		MenuOpener.open(11, (byte) -91);
		AppletSub1.setEnabled(true);
		System.gc();
	}

	static final DisplayMode2[] readPoints(byte guard, PlatformInfo platform) {
		++arrayCount;
		if (!platform.isReady((byte) 120)) {
			return new DisplayMode2[0];
		} else {
			CacheNode node;
			for (node = platform.request((byte) -47); node.refCount == 0; SleepHelper.sleep(10L, -92)) {
				;
			}

			if (~node.refCount == -3) {
				return new DisplayMode2[0];
			} else {
				int[] data = (int[]) ((int[]) node.value);
				if (guard != -1) {
					return null;
				} else {
					// Four ints per entry.
					DisplayMode2[] modes = new DisplayMode2[data.length >> 1108320418];

					for (int i = 0; ~modes.length < ~i; ++i) {
						DisplayMode2 mode = new DisplayMode2();
						modes[i] = mode;
						mode.width = data[i << -2030423966];
						mode.height = data[1 + (i << -980417406)];
						mode.bitDepth = data[(i << -1926652734) + 2];
						mode.refreshRate = data[3 + (i << 1484070722)];
					}

					return modes;
				}
			}
		}
	}

	public static void clearPool(byte guard) {
		if (guard != -73) {
			clearPool((byte) -51);
		}

		config = null;
	}

	static final synchronized long currentTime(byte guard) {
		++timeCount;
		long now = System.currentTimeMillis();
		// Compensate when the system clock moves backwards.
		if (~RenderState2Sub1.lastTime < ~now) {
			TextureDescriptor.offset += -now + RenderState2Sub1.lastTime;
		}

		RenderState2Sub1.lastTime = now;
		if (guard <= 41) {
			config = null;
		}

		return TextureDescriptor.offset + now;
	}
}
