/** Creates the shape (Renderable) of a model placed in the scene. */
final class RenderableFactory {
	/**
	 * A new shape for model at world (x, z) and height y, baked through PainterBase.renderLocation;
	 * with no model the shape stays empty. The check is not used.
	 */
	static final Renderable create(int x, AbstractModelRenderer model, int z, int check, int y) {
		Renderable shape = new Renderable();
		PainterBase.renderLocation(y, shape, x, model, (byte) -123, z);
		return shape;
	}

	/**
	 * The shape of model at world (x, z) and height y: shape brought up to date through
	 * PainterBase.renderLocation, or a new one (create) when there is none yet.
	 */
	static final Renderable update(Renderable shape, AbstractModelRenderer model, int x, int z, int y) {
		if (shape != null) {
			PainterBase.renderLocation(y, shape, x, model, (byte) -123, z);
			return shape;
		}
		return create(x, model, z, 102, y);
	}
}
