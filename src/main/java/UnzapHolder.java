/**
 * Login reply flag handed to the state updaters.
 */
final class UnzapHolder {
	static boolean unzapFlag;
}
