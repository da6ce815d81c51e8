/** Static state shared by the code that names ModelTransformHolder. */
final class ModelTransformHolder {
	static ModelTransform modelTransform;
}
