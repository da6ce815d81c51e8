/** A built object model as ObjectDefinition2.getModel caches it: the model and, once wanted, its render state. */
final class LoadResult {
	/** The region file tables (see the region tables entry of names.log): "um" file ids. */
	static int[] auxIds;
	/** The second value published with the selected component (LocType.setContext). */
	static int contextB;
	/** The alignment flags NativeLibraries passes with a component tooltip (GlobalFlags.drawInBox does not use them). */
	static int textFlags;

	/**
	 * Drops the occluder quads of the previous scene (ResourceCache.quadFaces, counted by
	 * ModelCache.spareCounter) before SceneRegion.finishBuild merges the new ones in.
	 */
	static final void reset() {
		for (int i = 0; i < ModelCache.spareCounter; i++) {
			ResourceCache.quadFaces[i] = null;
		}
		ModelCache.spareCounter = 0;
	}

	AbstractModelRenderer model;
	RenderState2 renderState;

	LoadResult() {
	}
}
