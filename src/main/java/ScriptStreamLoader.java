/** Loads model data from a models archive (one group per model, the model in file 0 of it). */
final class ScriptStreamLoader {

	private ScriptStreamLoader() {
	}

	/**
	 * Decodes model modelId of archive, or returns null while its group is missing or not yet
	 * downloaded. Callers pass check true and file 0.
	 */
	static final ModelData loadBuffer(boolean check, int fileId, int modelId, GroupCache archive) {
		byte[] data = archive.getFileData(modelId, -23360, fileId);
		if (data == null) {
			return null;
		}
		return new ModelData(data);
	}

	/**
	 * Blends the render state (a model's ground shadow) back out of the ground of plane at world (x, y); nothing happens without a ground for the plane. The last argument is not used.
	 */
	static final void renderLayers(RenderState2 state, int plane, int x, int y, Object unused) {
		Sprite[] grounds = SpriteRegistry.sprites;
		if (state == null || grounds == null || plane < 0 || plane >= grounds.length || grounds[plane] == null) {
			return;
		}
		int height = grounds[plane].getHeight((byte) 19, y, x);
		grounds[plane].blendOverlay(state, x, height, y, 0, false);
	}
}
