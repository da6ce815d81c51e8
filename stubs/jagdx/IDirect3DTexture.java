// Stands in for jagdx.IDirect3DTexture, the native Direct3D 2D texture; a stand-in whose top level is held in Java memory.
package jagdx;

public final class IDirect3DTexture extends IDirect3DBaseTexture {
	private final int width;
	private final int height;
	private final int bytesPerTexel;
	private final byte[] texels;
	private boolean locked;

	IDirect3DTexture(int width, int height, int format) {
		this.width = width;
		this.height = height;
		this.bytesPerTexel = Formats.bytesPerTexel(format);
		this.texels = new byte[width * height * bytesPerTexel];
	}

	/** Locks a region of level 0 (other levels are built by the driver and not kept here). */
	public int LockRect(int level, int x, int y, int regionWidth, int regionHeight, int flags, PixelBuffer buffer) {
		if (locked || level != 0 || x < 0 || y < 0 || x + regionWidth > width || y + regionHeight > height) {
			return -2005530516; // D3DERR_INVALIDCALL
		}
		int pitch = width * bytesPerTexel;
		int start = y * pitch + x * bytesPerTexel;
		int size = regionHeight == 0 ? 0 : (regionHeight - 1) * pitch + regionWidth * bytesPerTexel;
		buffer.lock(texels, start, size, pitch, 0);
		locked = true;
		return 0;
	}

	public int UnlockRect(int level) {
		locked = false;
		return 0;
	}
}
