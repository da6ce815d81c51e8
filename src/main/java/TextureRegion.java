/**
 * Wraps an opaque or alpha rasterizer's pixels, with an optional float grid of the same size, as a
 * FrameTarget. It copies rectangles between those arrays and the software render context's canvas
 * and depth backup through RegionCopier. Static helpers set the current color and depth targets
 * and unlink the effect node an actor owns.
 */
final class TextureRegion implements FrameTarget {
    static BoundedValue boundedValue = new BoundedValue(31, -1);
	static int setRenderTargetsCallCount;
	static int drawTexturedAltCallCount;
	static int drawTexturedCallCount;
	static int detachSpriteCallCount;
	private FloatGrid grid;
	float[] gridFloats;
	private SoftwareRenderContext renderContext;
	int width;
	int height;
	int[] pixels;

	/**
	 * Sets DepthTarget before ColorTarget. A RuntimeException is rethrown wrapped with the call's
	 * arguments, and non-null objects show as {...}.
	 */
	static final void setRenderTargets(GroupCache color, int dummy, GroupCache depth, int depthMode) {
		try {
			DepthTarget.current = depth;
			if (dummy != 7986)
				clearCache(38);
			++setRenderTargetsCallCount;
			ColorTarget.current = color;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "af.E(" + (color != null ? "{...}" : "null") + ',' + dummy + ',' + (depth != null ? "{...}" : "null") + ',' + depthMode + ')');
		}
	}

    public static void clearCache(int dummy) {
        boundedValue = null;
        if(dummy != -1) {
            boundedValue = null;
        }
    }

	/**
	 * Walks EffectRegistry.effects from the first node. At the first effect owned by sprite, it
	 * removes the effect's attached node from CacheHelper.activeNodes and unlinks the effect, then
	 * stops, so later effects with the same owner stay; with no match the list is untouched.
	 */
	static final void detachSprite(Actor sprite, int dummy) {
		if (dummy != 31)
			clearCache(77);
		detachSpriteCallCount++;
		EffectNode effect = (EffectNode) EffectRegistry.effects.first(113);
		while (effect != null) {
			if (effect.owner == sprite) {
				if (effect.attachedNode != null) {
					CacheHelper.activeNodes.remove(effect.attachedNode);
					effect.attachedNode = null;
				}
				effect.unlink((byte) -88);
				break;
			}
			effect = (EffectNode) EffectRegistry.effects.next(-119);
		}
	}

	TextureRegion(SoftwareRenderContext renderContext, AbstractRasterizer rasterizer, FloatGrid grid) {
		try {
			this.renderContext = renderContext;
			if (rasterizer instanceof OpaqueRasterizer) {
				OpaqueRasterizer bitmap = (OpaqueRasterizer) rasterizer;
				// The rasterizer's array itself is kept, so writes through this region change its
				// image.
				pixels = bitmap.pixels;
				width = bitmap.width;
				height = bitmap.height;
			} else if (rasterizer instanceof AlphaRasterizer) {
				AlphaRasterizer bitmap = (AlphaRasterizer) rasterizer;
				pixels = bitmap.pixels;
				width = bitmap.width;
				height = bitmap.height;
			} else
                throw new RuntimeException();
			if (grid != null) {
				this.grid = grid;
				// A grid whose size differs from the bitmap throws, as does any other rasterizer
				// type, and both are wrapped with the arguments.
				if (this.grid.width != width || this.grid.height != height)
                    throw new RuntimeException();
				gridFloats = this.grid.values;
			}
		} catch (RuntimeException runtimeexception) { 
			throw ErrorReporter.wrap(runtimeexception, "af.<init>(" + (renderContext != null ? "{...}" : "null") + ',' + (rasterizer != null ? "{...}" : "null") + ',' + (grid != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	public final void drawTextured(int x, int y, int offsetX, int offsetY, int span, int depthOffset, boolean usePixels, boolean useGridF) {
		// Passes this region's pixels and grid first and the canvas pixels after; drawTexturedAlt
		// swaps the pixel arrays, widths and float arrays, so the two copy in opposite directions.
		RegionCopier.copyRegion(span, y, offsetY, offsetX, depthOffset, x, (useGridF ? gridFloats : null), (useGridF ? renderContext.depthBufferBackup : null), 16003, (usePixels ? pixels : null), renderContext.canvasBuffer.pixels, renderContext.canvasBuffer.width, width);
		++drawTexturedCallCount;
	}

	@Override
	public final void drawTexturedAlt(int x, int y, int offsetX, int offsetY, int span, int depthOffset, boolean usePixels, boolean usePixells) {
		++drawTexturedAltCallCount;
		// Here usePixels gates the canvas pixels, and the last flag gates both float arrays.
		RegionCopier.copyRegion(span, y, offsetY, offsetX, depthOffset, x, usePixells ? renderContext.depthBufferBackup : null, usePixells ? gridFloats : null, 16003, (usePixels ? renderContext.canvasBuffer.pixels : null), pixels, width, renderContext.canvasBuffer.width);
	}
}
