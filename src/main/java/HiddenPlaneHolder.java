/** The plane whose tiles are skipped when neighbouring models are merged (-1 none). */
final class HiddenPlaneHolder {
	static int hiddenPlane = -1;
}
