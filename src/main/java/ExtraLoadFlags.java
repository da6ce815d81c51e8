/**
 * Login reply figure.
 */
final class ExtraLoadFlags {
	static int loadFlagC;
}
