/** One depth bucket of the objects drawn in depth order (BucketList.buckets). */
final class RenderBucket {
	final LinkedQueue objects = new LinkedQueue();

	/** Queues object at the end of the bucket; check is not used. */
	void addObject(RenderObject object, byte check) {
		objects.insertLast(object, (byte) 0);
	}
}
