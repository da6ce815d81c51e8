import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Projectiles as the client runs them: the scene update packet (CachedRandomFile.processPacket,
 * BitChecker.projectile or the targeted NameSearch.config) adds one to NodeCursor.projectiles, and
 * each frame ShadowTextureOp.updateEntities (called by SceneRenderer.renderWorld) moves it by the
 * ticks run since the last frame (StatusChecker.lastValue), places it on the tile it has reached
 * and drops it after its end cycle.
 */
public class SceneEffectProjectileTest {

	/** The spot animation definitions: graphic 0 without an animation. */
	@BeforeClass
	public static void definitions() {
		EffectDefinitions.definitions = new CacheLoader(null, 0, TestArchive.files(new byte[] { 0 }), TestArchive.files(new byte[] { 0 }));
	}

	/** A 104 x 104 flat scene whose packet origin is tile (48, 48) of plane 0, at cycle 100. */
	@Before
	public void scene() {
		SceneBounds.width = PlaneLimits.length = MapBounds.width = MapBounds.sizeY = 104;
		SpriteRegistry.sprites = null;
		ActiveLayers.currentLayers = null;
		ArchiveLoader.packetBaseX = PacketOrigin.spareCountA = 48;
		DrawArea.pendingFrames = 0;
		NodeCursor.projectiles.clear(true);
		ClientRefImpl.baseOffset = 100;
	}

	/**
	 * The projectile packet: origin offsets (x in bits 3..5, y in bits 0..2), end tile deltas,
	 * target, graphic, start and end heights, start and end delays, angle and start distance.
	 */
	static void packet(ClientConfig type, int... bytesAndShorts) {
		Actor.inBuffer = new CipheredBuffer(100);
		int at = 0;
		for (int i = 0; i < bytesAndShorts.length; i += 2) {
			if (bytesAndShorts[i] == 2) {
				Actor.inBuffer.data[at++] = (byte) (bytesAndShorts[i + 1] >> 8);
			}
			Actor.inBuffer.data[at++] = (byte) bytesAndShorts[i + 1];
		}
		Actor.inBuffer.position = 0;
		CachedRandomFile.processPacket(type, (byte) 89);
	}

	/** From tile (50, 51) to 6 tiles east, cycles 110 to 140, aimed at target (0 none, n npc n-1, -n player n-1). */
	static void projectile(int dx, int target, int graphic) {
		packet(BitChecker.projectile, 1, 2 << 3 | 3, 1, dx, 1, 0, 2, target, 2, graphic, 1, 10, 1, 10, 2, 10, 2, 40, 1, 16, 2, 0);
	}

	static Projectile first() {
		ProjectileNode node = (ProjectileNode) NodeCursor.projectiles.first(110);
		return node == null ? null : node.projectile;
	}

	/** Frames one tick apart, for cycles from..to. */
	static void frames(int from, int to) {
		for (int cycle = from; cycle <= to; cycle++) {
			ClientRefImpl.baseOffset = cycle;
			StatusChecker.lastValue = 1;
			ShadowTextureOp.updateEntities((byte) -118);
		}
	}

	@Test
	public void aProjectileFliesFromItsTileToItsTargetTileOverItsCycles() {
		projectile(6, 0, 0);
		Projectile projectile = first();
		assertEquals(110, projectile.startDelay);
		assertEquals(140, projectile.travelTime);
		frames(101, 109); // waits for its start cycle
		assertEquals(50, projectile.minTileX);
		frames(110, 125);
		assertTrue("halfway " + projectile.minTileX, projectile.minTileX >= 52 && projectile.minTileX <= 54);
		assertEquals(51, projectile.minTileY);
		frames(126, 140);
		assertEquals(56, projectile.minTileX);
		assertEquals(51, projectile.minTileY);
		frames(141, 141); // past its end cycle it is dropped
		assertNull(first());
	}

	@Test
	public void aTargetedProjectileHomesOnItsNpcOrPlayer() {
		Npc npc = new Npc();
		npc.worldX = 50 * 512 + 256;
		npc.worldY = 60 * 512 + 256;
		NpcRegistry.npcs.put(4, new NpcNode(npc), (byte) 52);
		projectile(6, 5, 0);
		frames(101, 140);
		assertEquals(50, first().minTileX);
		assertEquals(60, first().minTileY);
		// a player index: the local player is read from its own holder
		scene();
		Session.localPlayerIndex = 2;
		LocalPlayerHolder.localPlayer = new Player();
		LocalPlayerHolder.localPlayer.worldX = 45 * 512 + 256;
		LocalPlayerHolder.localPlayer.worldY = 51 * 512 + 256;
		projectile(6, -3, 0);
		frames(101, 140);
		assertEquals(45, first().minTileX);
		NpcRegistry.npcs = new LinkedNodeTable(64);
		LocalPlayerHolder.localPlayer = null;
	}

	@Test
	public void packetsOutsideTheSceneOrWithoutAGraphicAddNothing() {
		projectile(60, 0, 0); // ends 60 tiles east, past the scene's edge
		projectile(6, 0, 65535); // graphic "none"
		assertNull(first());
		// the targeted form counts in half tiles: offsets 5 and 7 from the doubled origin
		packet(NameSearch.config, 1, 5 << 4 | 7, 1, 0, 1, 0, 1, 12, 2, 0, 2, 0, 2, 0, 1, 10, 1, 10, 2, 10, 2, 40, 1, 16, 2, 0);
		Projectile projectile = first();
		assertEquals(((48 * 2 + 5) * 256) >> 9, projectile.minTileX);
		frames(101, 140);
		assertEquals(((48 * 2 + 7 + 12) * 256) >> 9, projectile.minTileY);
	}
}
