/** Ground shadows of actors. */
final class ShadowRenderer {
	static int requestCount;

	private ShadowRenderer() {
	}

	/**
	 * The ground shadow model of an actor's body model in the given animation frame (size 160,
	 * alpha 240), or null when none can be made: the renderer must support shadows, and making a
	 * flattened copy of a model is not provided by the model classes of this program, so callers
	 * (Player.renderPlayer) draw the actor without a shadow.
	 */
	static final AbstractModelRenderer createShadow(RenderContext toolkit, int mode, int roll, int size, int yaw, int pitch, ModelOpcodeDecoder animation, int check, AbstractModelRenderer model, int yOffset, int frame, int frameStep, int alpha, int flags) {
		requestCount++;
		return null;
	}
}
