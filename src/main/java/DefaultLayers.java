/** Grounds of the one-plane secondary (underwater) layer set, the packet type of the map region sent as chunks, and the volume of entity sounds. */
final class DefaultLayers {
	/** Ground of the secondary layer set (one plane); null when the scene has none. */
	static Sprite[] sprites;
	/** Packet type of the map region built from chunks (LoginTextureSource compares the region packet with it). */
	static BitBuffer bitBuffer = new BitBuffer(33, -2);
	/** Distance in world units (512 per tile) at which an entity sound falls silent. */
	static int soundRange = 10 * 512;

	/**
	 * Sets the volume of an entity's playing sound from the listener position (listenerX,
	 * listenerY): full at the emitter's rectangle, falling to silence at soundRange, and silent
	 * when the entity is on another plane. An emitter without a stream is left alone.
	 */
	static final void updateEmitter(int mode, int plane, byte check, int listenerX, int listenerY, SoundEmitter entry) {
		if (entry.stream == null) {
			return;
		}
		SceneEntity source = entry.npc != null ? (SceneEntity) entry.npc : entry.player;
		int volume = 0;
		if (source == null || source.plane == plane) {
			int dx = listenerX < entry.minX ? entry.minX - listenerX : listenerX > entry.maxX ? listenerX - entry.maxX : 0;
			int dy = listenerY < entry.minY ? entry.minY - listenerY : listenerY > entry.maxY ? listenerY - entry.maxY : 0;
			int distance = Math.max(dx, dy);
			if (distance < soundRange) {
				volume = entry.level * (soundRange - distance) / soundRange;
			}
		}
		if (entry.stream instanceof SamplePlayer) {
			((SamplePlayer) entry.stream).setVolume(volume);
		}
	}
}
