/** The image of an ImageCache one layer uses: which layer and which image; the cache's pool orders the slots by last use. */
final class ImageSlot extends LinkedNode {
	int layer;
	int imageIndex;

	ImageSlot(int layer, int imageIndex) {
		this.layer = layer;
		this.imageIndex = imageIndex;
	}
}
