/**
 * A scene-update packet type: its opcode and size (-1 for a variable size); CachedRandomFile.processPacket
 * tells them apart by identity. Also holds a few shared statics.
 */
final class ClientConfig {
	/** Model cache flushed with the other caches (PingWorker.clearCaches). */
	static ModelCache modelCache;
	static boolean featureEnabled;
	/** The variable values definitions resolve their children with. */
	static VarProvider varValues;

	final int opcode;
	final int size;

	ClientConfig(int opcode, int size) {
		this.opcode = opcode;
		this.size = size;
	}

	/** The zone update type of this opcode (the type byte of the zone update packet), null for none. */
	static final ClientConfig forOpcode(int opcode) {
		ClientConfig[] types = { CacheTheoraDecoder.config, ConfigPacket.configUpdate, NewsEntry.config, RenderStateBase.clientConfig,
				SceneTileBuffer.clientConfig, RenderStateExtension.areaEffect, SimpleValueState.clientConfig, SlopeOperation.config,
				TileRenderState.clientConfig, NameSearch.config, BitChecker.projectile, PacketException.removeGroundItem,
				DropPacket.spawnDroppedItem, LoginTextureSource.config };
		for (ClientConfig type : types) {
			if (type.opcode == opcode) {
				return type;
			}
		}
		return null;
	}
}
