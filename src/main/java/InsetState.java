/** Static state shared by the code that names InsetState. */
final class InsetState {
	static int topInset;
}
