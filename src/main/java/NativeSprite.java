/** The native renderer's texture store that its models, glyph runs and textures draw from. */
final class NativeSprite implements NativeObject {
	long nativeid;
	final NativeContext context;

	NativeSprite(NativeContext context) {
		this.context = context;
	}

	@Override
	public void w(boolean enable) {
		if (!enable) {
			nativeid = 0L;
		}
	}
}
