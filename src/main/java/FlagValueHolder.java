/**
 * Login reply figure whose sign sets ZapState.zapFlag.
 */
final class FlagValueHolder {
	static int lastFlag;
}
