/** Static state shared by the code that names ViewTransformHolder. */
final class ViewTransformHolder {
	static ModelTransform viewTransform;
}
