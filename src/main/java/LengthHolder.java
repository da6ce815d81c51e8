/**
 * Length of the login reply still to be read.
 */
final class LengthHolder {
	static int pendingLength;
}
