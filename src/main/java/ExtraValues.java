/**
 * Login reply figure.
 */
final class ExtraValues {
	static int extraA;
}
