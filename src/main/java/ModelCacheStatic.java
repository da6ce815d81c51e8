/** Per animation layer scratch of LocDefinition model building: the frame set of each layer's current frame (16 layers, as ClientRef.currentFrameIds). */
final class ModelCacheStatic {
	static SkeletonSet[] currentFrameSets = new SkeletonSet[16];

	private ModelCacheStatic() {
	}
}
