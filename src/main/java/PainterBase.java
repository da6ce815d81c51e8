/**
 * Base for painters that create graphics resources. Its static helpers draw a model through a
 * renderable, and lazily create the shared flag handler before optionally flushing it.
 */
abstract class PainterBase extends Painter {
	static byte mapData[][][];
	static float scale;
	static int flagCount = 0;
	static int renderCount = 0;

	public static void clearMapData(int mode) {
		mapData = (byte[][][]) null;
		// Any mode above -56 also resets scale.
		if (mode > -56)
			scale = 0.4789169F;
	}

	abstract GraphicsResource createInterface(boolean bool);

	static final void renderLocation(int x, Renderable renderable, int y,
									 AbstractModelRenderer model, byte tag, int level) {
		try {
			if (tag == -123) {
				renderCount++;
				// A null model skips drawing; the model's values are passed straight to drawModel.
				if (model != null)
					renderable.drawModel(126,
							model.V(), model.RA(),
							model.fa(), y, model.EA(),
							model.G(), level, x,
							model.na(), model.ma());
			}
		} catch (RuntimeException e) {
			// Rewraps the exception with every argument, nulls shown as "null" and objects as
			// "{...}".
			throw ErrorReporter.wrap(e,
					"vfa.H(" + x + ',' + (renderable != null ? "{...}" : "null")
							+ ',' + y + ',' + (model != null ? "{...}" : "null")
							+ ',' + tag + ',' + level + ')');
		}
	}

	static final void processFlags(boolean active, boolean flush) {
		if (active) {
			// The handler is created on first use so that removeSoft always has a target.
			if (FlagState.handler == null)
				FlagHandlers.createHandler(200);
			flagCount++;
			if (flush)
				FlagState.handler.removeSoft((byte) 67);
		}
	}
}
