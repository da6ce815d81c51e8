/**
 * Login reply flag telling the page to hide the advert ('zap').
 */
final class ZapState {
	static boolean zapFlag;
}
