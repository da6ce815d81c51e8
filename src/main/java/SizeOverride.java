/** A size that replaces the screen size while it is first in OverrideRegistry.queue (drawing into an offscreen target). */
class SizeOverride extends LinkedNode {
	int width;
	int height;

	SizeOverride(int width, int height) {
		this.width = width;
		this.height = height;
	}

	final int getWidth(byte check) {
		return width;
	}

	final int getHeight(boolean check) {
		return height;
	}
}
