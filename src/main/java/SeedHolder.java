/**
 * Random seed of this client, sent with the game login.
 */
final class SeedHolder {
	static long clientSeed = new java.security.SecureRandom().nextLong();
}
