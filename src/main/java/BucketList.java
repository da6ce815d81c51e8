/**
 * The depth buckets of the objects drawn in depth order: RenderPartition.defaultWeight buckets of
 * one screen column band each, then one for every pair of neighbouring bands, then one for all the
 * rest (the last). Sized for the largest partition count (4).
 */
final class BucketList {
	static RenderBucket[] buckets = newBuckets(8);

	private static RenderBucket[] newBuckets(int count) {
		RenderBucket[] buckets = new RenderBucket[count];
		for (int i = 0; i < buckets.length; i++) {
			buckets[i] = new RenderBucket();
		}
		return buckets;
	}
}
