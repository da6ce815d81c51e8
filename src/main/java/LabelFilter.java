/** Which player labels are shown: 0 all, 1 matching names only, 2 none, 3 all. */
final class LabelFilter {
	static int filterMode;
}
