/** Target id used when nothing is under the pointer (-1 none). */
final class DefaultTarget {
	static int defaultId = -1;
}
