/** Builds the landscape flags; the work is done by Texture.buildLandscapeFlags. */
final class TextureFlags {
	static final void buildLandscapeFlags() {
		Texture.buildLandscapeFlags();
	}
}
