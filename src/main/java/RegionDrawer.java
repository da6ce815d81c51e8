/** The slot drawn when only one slot is drawn per frame. */
final class RegionDrawer {
	static int offsetCounter;
}
