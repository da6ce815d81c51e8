/**
 * Source column chosen by OctantOperation's octant fold (read right after each fold).
 */
final class SampleState {
	static int column;
}
