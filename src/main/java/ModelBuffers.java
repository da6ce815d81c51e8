/** Shared scratch for the parts of a model merged by ObjectDefinition2 (up to 255 parts; guarded by locking the array). */
final class ModelBuffers {
	static final ModelData[] parts = new ModelData[256];

	private ModelBuffers() {
	}
}
