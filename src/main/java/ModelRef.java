/** Reference from an ObjectChecker to the model it checks; it carries nothing of its own yet. */
final class ModelRef {
	ModelRef() {
	}
}
