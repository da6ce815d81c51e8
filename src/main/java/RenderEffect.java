/**
 * Abstract effect tied to one GlToolkit and kept as a linked node; subclasses implement transfer,
 * positioning, activation, visibility, support and bounds. The concrete helpers mostly count
 * calls: checkFlag returns true only for false, isEnabled returns true for any nonzero code and
 * otherwise the enabled field, resetState returns 0 after calling checkFlag(true) unless code is
 * 7, and getSlot returns 1.
 */
abstract class RenderEffect extends LinkedNode {
	static int probeCount;
	static int defaultState = 0;
	static int testCount;
    static int checkCount;
	static int queryCount;
	GlToolkit renderer;
    boolean enabled;
	
	RenderEffect(final GlToolkit renderer) {
		this.renderer = renderer;
	}

	abstract void transfer(final Texture source, final int sourceIndex, final Texture target, final byte flags);
	
	abstract void setPosition(byte mode, int x, int y);

	abstract void setActive(int index);

	abstract boolean isVisible(int index);

	abstract boolean isSupported(int index);

	final int getSlot(final byte check) {
		int unused = 124 / ((check - 14) / 50);
		RenderEffect.probeCount++;
		return 1;
	}

	int resetState(final int code) {
		if (code != 7) {
			this.checkFlag(true);
		}
		RenderEffect.checkCount++;
		return 0;
	}

	final boolean checkFlag(final boolean flag) {
		if (!flag) {
			return true;
		}
		RenderEffect.testCount++;
		return false;
	}

	final boolean isEnabled(final int code) {
		RenderEffect.queryCount++;
		if (code != 0) {
			return true;
		}
		return this.enabled;
	}

	abstract void setBounds(final int width, final int height);
}
