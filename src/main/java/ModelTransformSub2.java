/** A painter released with the other cached painters. */
final class ModelTransformSub2 {
	static Object painter;
}
