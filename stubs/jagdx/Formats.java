// Stands in for jagdx.Formats, nothing native: the stand-in's table of bytes per texel for the Direct3D formats the code uses.
package jagdx;

final class Formats {
	private Formats() {
	}

	/** D3DFMT codes: 21/22 (A8R8G8B8/X8R8G8B8) 4, 50 (L8) and 28 (A8) 1, 51 (A8L8) 2, 114 (R32F) 4, 116 (A32B32G32R32F) 16, 113 (A16B16G16R16F) 8. */
	static int bytesPerTexel(int format) {
		switch (format) {
		case 28:
		case 50:
			return 1;
		case 51:
			return 2;
		case 113:
			return 8;
		case 116:
			return 16;
		default:
			return 4;
		}
	}
}
