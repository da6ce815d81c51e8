/**
 * The plane offset the loaded scene was built for.
 */
final class OffsetState {
	static int offsetCounter;
}
