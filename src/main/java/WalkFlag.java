/**
 * Scene tile x of the walk destination flag; 0 when there is none.
 */
final class WalkFlag {
	static int x;
}
