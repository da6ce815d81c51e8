/**
 * The first frame of a palette sprite file, decoded to ARGB pixels for the sprite texture
 * operations. File layout, read from the end: the frame count (2 bytes); before it the header:
 * canvas width and height (2 bytes each), palette size - 1 (1 byte), then per frame its x and y
 * offset and its width and height (2 bytes each, in four arrays), then the palette entries 1..n
 * (3 bytes RGB each, entry 0 is transparent). The pixel data starts the file: per frame a flags
 * byte (bit 0: stored column by column, bit 1: an alpha plane follows) and one palette index per
 * pixel.
 */
final class SpriteImage {

	int width;
	int height;
	private int frameWidth;
	private int frameHeight;
	private int offsetX;
	private int offsetY;
	private int[] palette;
	private byte[] indices;
	private byte[] alpha;
	private int[] pixels;

	private SpriteImage() {
	}

	/** File fileId of group groupId, or null while it is not available. */
	static final SpriteImage loadFromGroup(GroupCache archive, int groupId, int fileId) {
		byte[] data = archive.getFileData(groupId, -23360, fileId);
		return data == null ? null : decode(data);
	}

	/** Sprite id of an archive with one file per group, or null while it is not available. */
	static final SpriteImage load(GroupCache archive, int id) {
		byte[] data = archive.getFileByIndex(id, true);
		return data == null ? null : decode(data);
	}

	static final SpriteImage decode(byte[] data) {
		Buffer buffer = new Buffer(data);
		buffer.position = data.length - 2;
		int frames = buffer.getUnsignedShort(false);
		int headerStart = data.length - 7 - frames * 8;
		buffer.position = headerStart;
		SpriteImage sprite = new SpriteImage();
		sprite.width = buffer.getUnsignedShort(false);
		sprite.height = buffer.getUnsignedShort(false);
		int paletteSize = 1 + buffer.getUnsignedByte(255);
		int[] xs = new int[frames];
		int[] ys = new int[frames];
		int[] ws = new int[frames];
		int[] hs = new int[frames];
		for (int i = 0; i < frames; i++)
			xs[i] = buffer.getUnsignedShort(false);
		for (int i = 0; i < frames; i++)
			ys[i] = buffer.getUnsignedShort(false);
		for (int i = 0; i < frames; i++)
			ws[i] = buffer.getUnsignedShort(false);
		for (int i = 0; i < frames; i++)
			hs[i] = buffer.getUnsignedShort(false);
		buffer.position = headerStart - (paletteSize - 1) * 3;
		sprite.palette = new int[paletteSize];
		for (int i = 1; i < paletteSize; i++) {
			int rgb = buffer.getMedium(true);
			sprite.palette[i] = rgb == 0 ? 1 : rgb;
		}
		sprite.offsetX = xs[0];
		sprite.offsetY = ys[0];
		sprite.frameWidth = ws[0];
		sprite.frameHeight = hs[0];
		buffer.position = 0;
		int flags = buffer.getUnsignedByte(255);
		sprite.indices = readPlane(data, buffer, flags, sprite.frameWidth, sprite.frameHeight);
		if ((flags & 2) != 0) {
			sprite.alpha = readPlane(data, buffer, flags, sprite.frameWidth, sprite.frameHeight);
		}
		return sprite;
	}

	/**
	 * One byte a pixel of a width x height frame, read from data at buffer's position (which moves
	 * on): row by row, or column by column when bit 0 of flags is set.
	 */
	private static byte[] readPlane(byte[] data, Buffer buffer, int flags, int width, int height) {
		byte[] plane = new byte[width * height];
		if ((flags & 1) == 0) {
			for (int i = 0; i < plane.length; i++)
				plane[i] = data[buffer.position++];
		} else {
			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++)
					plane[x + y * width] = data[buffer.position++];
		}
		return plane;
	}

	/** Builds the ARGB pixels of the whole canvas (width x height), the frame at its offset. */
	final void prepare() {
		if (pixels != null)
			return;
		if (width < frameWidth + offsetX)
			width = frameWidth + offsetX;
		if (height < frameHeight + offsetY)
			height = frameHeight + offsetY;
		pixels = new int[width * height];
		for (int y = 0; y < frameHeight; y++) {
			for (int x = 0; x < frameWidth; x++) {
				int i = x + y * frameWidth;
				int index = indices[i] & 0xff;
				if (index == 0)
					continue;
				int a = alpha == null ? 0xff : alpha[i] & 0xff;
				pixels[(x + offsetX) + (y + offsetY) * width] = a << 24 | palette[index];
			}
		}
	}

	/** The ARGB pixels, row by row (prepare first). */
	final int[] getPixels() {
		return pixels;
	}
}
