/** The affiliate id the client was started with (0 when none), put into the site links. */
final class AffiliateHolder {
	static int affiliateId;
}
