/** Puts the OpenGL context into the state the texture sets are built in. */
final class ContextSetup {

	private ContextSetup() {
	}

	/** Makes unit 0 active with no texture bound; check is true at the one call. */
	static final void applyContext(boolean check, GlToolkit context) {
		context.setActiveTextureUnit(0, -5027);
		context.bindTexture(-1, (Texture) null);
	}
}
