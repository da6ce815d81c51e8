/** Set once the off-heap byte provider could not be made; archives then stay in plain arrays. */
final class ProviderState {
	static boolean providerFailed;
}
