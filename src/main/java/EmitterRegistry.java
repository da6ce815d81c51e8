/** The movement sounds of the players (SoundEmitter by player index), refreshed by RenderHandle.updateEntities. */
final class EmitterRegistry {
	/** Made at first use (AppearanceCache makes it if null too), so the refresh never meets null. */
	static LinkedNodeTable playerEmitters = new LinkedNodeTable(16);
}
