/**
 * The markers over the scene (empty slots are null).
 */
final class MarkerList {
	static Marker[] markers = new Marker[8];
}
