/** The last appearance block of each player slot (ClientRefImpl.readUpdateBlock keeps them; SearchDrawState decodes them again for new players), and the refresh of a player's sound emitter. */
final class AppearanceCache {
	static Buffer[] buffers = new Buffer[2048];

	/**
	 * The player's sound settings changed: its sound emitter (EmitterRegistry.playerEmitters, keyed
	 * by player index) is made if missing and set to pick its sound again on the next update.
	 */
	static final void refresh(Player player, int check) {
		if (EmitterRegistry.playerEmitters == null) {
			EmitterRegistry.playerEmitters = new LinkedNodeTable(16);
		}
		SoundEmitter entry = (SoundEmitter) EmitterRegistry.playerEmitters.get(player.index, 0);
		if (entry == null) {
			entry = new SoundEmitter();
			entry.player = player;
			EmitterRegistry.playerEmitters.put(player.index, entry, (byte) 52);
		}
		entry.movementState = -1;
		entry.sequenceId = -1;
	}
}
