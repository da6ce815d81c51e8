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
}
