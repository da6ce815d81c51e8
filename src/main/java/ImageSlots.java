/** The slot a full ImageCache marks its layers with (each layer owns its own image there). */
final class ImageSlots {
	static final ImageSlot fullSlot = new ImageSlot(0, 0);

	private ImageSlots() {
	}
}
