/** Drops a player's sound emitter when its update no longer carries sounds. */
final class AppearanceStore {
	private AppearanceStore() {
	}

	/** Stops the player's emitter sound and removes the emitter; keep leaves a playing sound running. */
	static final void remove(boolean keep, Player player) {
		if (EmitterRegistry.playerEmitters == null) {
			return;
		}
		SoundEmitter entry = (SoundEmitter) EmitterRegistry.playerEmitters.get(player.index, 0);
		if (entry == null) {
			return;
		}
		if (!keep && entry.stream != null) {
			CacheLoader.mixer.remove(entry.stream);
			entry.stream = null;
		}
		entry.unlink((byte) 0);
	}
}
