// Stands in for jagdx.IDirect3DVolumeTexture, the native Direct3D volume texture; a stand-in whose texels are held in Java memory.
package jagdx;

/**
 * Holds only level 0 in Java bytes, so LockBox refuses any other mip level, unlike Direct3D, which
 * locks each created level.
 */
public final class IDirect3DVolumeTexture extends IDirect3DBaseTexture {
	private final int width;
	private final int height;
	private final int depth;
	private final int bytesPerTexel;
	private final byte[] texels;
	private boolean locked;

	IDirect3DVolumeTexture(int width, int height, int depth, int format) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.bytesPerTexel = Formats.bytesPerTexel(format);
		this.texels = new byte[width * height * depth * bytesPerTexel];
	}

	public int LockBox(int level, int x, int y, int z, int boxWidth, int boxHeight, int boxDepth, int flags, PixelBuffer buffer) {
		if (locked || level != 0 || x < 0 || y < 0 || z < 0 || x + boxWidth > width || y + boxHeight > height || z + boxDepth > depth) {
			return -2005530516;
		}
		int rowPitch = width * bytesPerTexel;
		int slicePitch = rowPitch * height;
		int start = z * slicePitch + y * rowPitch + x * bytesPerTexel;
		int length = boxDepth == 0 || boxHeight == 0 ? 0 : (boxDepth - 1) * slicePitch + (boxHeight - 1) * rowPitch + boxWidth * bytesPerTexel;
		buffer.lock(texels, start, length, rowPitch, slicePitch);
		locked = true;
		return 0;
	}

	public int UnlockBox(int level) {
		locked = false;
		return 0;
	}
}
