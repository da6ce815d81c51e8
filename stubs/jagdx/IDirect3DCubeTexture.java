// Stands in for jagdx.IDirect3DCubeTexture, the native Direct3D cube texture; a stand-in whose six faces are held in Java memory.
package jagdx;

/**
 * Holds only level 0 of each face in Java bytes, so LockRect refuses other mip levels, unlike
 * Direct3D.
 */
public final class IDirect3DCubeTexture extends IDirect3DBaseTexture {
	private final int size;
	private final int bytesPerTexel;
	private final byte[][] faces = new byte[6][];
	private boolean locked;

	IDirect3DCubeTexture(int size, int format) {
		this.size = size;
		this.bytesPerTexel = Formats.bytesPerTexel(format);
		for (int i = 0; i < 6; i++) {
			faces[i] = new byte[size * size * bytesPerTexel];
		}
	}

	public int LockRect(int face, int level, int x, int y, int regionWidth, int regionHeight, int flags, PixelBuffer buffer) {
		if (locked || face < 0 || face >= 6 || level != 0 || x < 0 || y < 0 || x + regionWidth > size || y + regionHeight > size) {
			return -2005530516;
		}
		int pitch = size * bytesPerTexel;
		int start = y * pitch + x * bytesPerTexel;
		int length = regionHeight == 0 ? 0 : (regionHeight - 1) * pitch + regionWidth * bytesPerTexel;
		buffer.lock(faces[face], start, length, pitch, 0);
		locked = true;
		return 0;
	}

	public int UnlockRect(int face, int level) {
		locked = false;
		return 0;
	}
}
