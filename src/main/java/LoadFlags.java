/**
 * Login reply figures.
 */
final class LoadFlags {
	static int loadFlagA;
	static int loadFlagB;
}
