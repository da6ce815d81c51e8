/**
 * Login reply figure.
 */
final class ResetStamp {
	static int resetStamp;
}
