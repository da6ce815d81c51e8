import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The in-game packets from the start against the stand-in (LoginTest's cache and account, and
 * npcs.txt and zone.txt): the NPC update (za.processPendingUpdates), the zone packets
 * (CachedRandomFile.handleZonePacket), walking (PathFinder.findPath's walk packet) and chat
 * (MessageWriter, the player update's chat section), each through PacketReceiver's dispatch, and
 * the sound of an NPC's animation. The tests of the zone's sound, projectile and graphic come
 * first, in that order, while they last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGamePacketsTest {
	static final int BASE = (3222 / 8 - 6) * 8;

	/**
	 * Region 50_50 with north walls of location 1 (opcode 18: on the route layer) on the tiles x 19
	 * to 25, y 24 of the region; location definitions 0 (the defaults: a solid 1 x 1) and 1, NPC
	 * definition 0, spot animations 0 and 1; a chat codec of 8 bits a character and a font; root
	 * interface 7, a world view. NPC 5 walks between (3224, 3222) and (3224, 3226), playing sequence
	 * 0 (its frames sound effects 3 and 1) at each; 1 tick in, sound effect 2 is sounded at (3222,
	 * 3223) and sampled sound 1 at (3223, 3222), heard 10 tiles round, and sampled sound 2 at (3222,
	 * 3240), heard 2 tiles round (out of the local player's range); 3 ticks in, a projectile flies
	 * from (3222, 3224) to (3228, 3224), spot animation 1 plays on (3220, 3221) and location 0 is put
	 * on (3230, 3220).
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestArchive[] archives = LoginTest.archives();
		PlayerUpdateTest.Packet walls = new PlayerUpdateTest.Packet().smart(2);
		for (int x = 19; x <= 25; x++) {
			walls.smart(x == 19 ? (19 << 6 | 24) + 1 : 65).b(1);
		}
		archives[5].named(1, "l50_50", walls.smart(0).smart(0).bytes());
		archives[3].group(7, GameFrameTest.component(0, 0, 0, 0, 765, 503, 65535, 0, 0, 0, 0, 0),
				GameFrameTest.component(0, ClientRef.WORLD_VIEW, 0, 0, 512, 334, 7 << 16, 0, 0, 0, 0, 0));
		// the font of the overhead text: metrics, and one glyph sprite
		archives[13].put(0, 0, new byte[258]);
		archives[8].group(0, RendererTest.spriteFile(1, 1, new int[] { 0, 0xffffff }, new int[256][4], new byte[256][0], new byte[256][], false));
		archives[16].group(0, new byte[] { 0 }, new byte[] { 18, 0 });
		archives[18].group(0, new byte[] { 0 });
		// spot animation 1: model 5 playing sequence 1 (two frames of 150 cycles: 6 seconds)
		archives[21].group(0, new byte[] { 0 }, new byte[] { 1, 0, 5, 2, 0, 1, 0 });
		archives[7].group(5, ModelTest.modernModel());
		archives[20].put(0, 1, AnimationTest.sequence(new int[] { 0, 0 }, new int[] { 150, 150 }));
		// sequence 0: two frames of 5 cycles, the first sounds effect 3, the second effect 1 (each
		// once, heard 10 tiles around: id << 8 | 1 << 5 | 10 in 3 bytes), tones of 661 and 441 Hz
		archives[20].put(0, 0, AnimationTest.sequence(new int[] { 0, 0 }, new int[] { 5, 5 }, 13, 0, 2, 1, 0, 3, 42, 1, 0, 1, 42));
		archives[4].put(3, 0, SoundSynthesisTest.effect(0, 0, SoundSynthesisTest.tone(661, 100, 0, null)));
		archives[4].put(1, 0, SoundSynthesisTest.effect(0, 0, SoundSynthesisTest.tone(441, 100, 0, null)));
		// sound effect 2, the area sound: a tone of 882 Hz for half a second after half a second of
		// silence (which waits in the queue)
		archives[4].put(2, 0, SoundSynthesisTest.effect(0, 0, SoundSynthesisTest.tone(882, 500, 500, null)));
		// sampled sounds 1 and 2 (archive 14): bin 5 of 80 blocks, about a second at 11025 Hz
		byte[][] blocks = new byte[80][];
		Arrays.fill(blocks, SoundVorbisTest.block(5));
		byte[] sample = SoundVorbisTest.sound(11025, 79 * 128, 0, 79 * 128, blocks);
		archives[14].group(0, SoundVorbisTest.setup(1)).group(1, sample).group(2, sample);
		byte[] lengths = new byte[256];
		Arrays.fill(lengths, (byte) 8);
		archives[10].named(0, "huffman", lengths);
		LoginTest.served = Files.createTempDirectory("served").toFile();
		Files.write(new File(LoginTest.served, "npcs.txt").toPath(), List.of("5 0 0 3224 3222 3224 3226"));
		Files.write(new File(LoginTest.served, "interface.txt").toPath(), List.of("7"));
		Files.write(new File(LoginTest.served, "zone.txt").toPath(), List.of("3 projectile 3222 3224 3228 3224 0", "3 location 3230 3220 0 10 0", "3 spotanim 3220 3221 1",
				"1 sample 3222 3240 2 2", "1 sample 3223 3222 1 10", "1 sound 3222 3223 2 10"));
		LoginTest.start("secret", archives);
		StartTest.waitFor(() -> ClientState.pendingCount == 10 && LocalPlayerHolder.localPlayer != null && PoolHolder.poolIndex == 7);
	}

	@AfterClass
	public static void stop() throws Exception {
		LoginTest.stop();
	}

	@Test
	public void anNpcComesIntoViewAndWalks() throws Exception {
		StartTest.waitFor(() -> NpcRegistry.npcs.get(5, 0) != null);
		Npc npc = ((NpcNode) NpcRegistry.npcs.get(5, 0)).npc;
		assertEquals(3224, npc.pathX[0] + BASE);
		int y = npc.pathY[0];
		StartTest.waitFor(() -> npc.pathY[0] != y);
		assertEquals(1, Math.abs(npc.pathY[0] - y)); // a step along its route
		assertEquals(3224, npc.pathX[0] + BASE);
		assertEquals(1, EntityCounter.count);
		// the frames draw it: its body model is built from its definition
		StartTest.waitFor(() -> npc.models[0] != null);
	}

	@Test
	public void theNpcsAnimationSoundsItsEffectThroughTheMixer() throws Exception {
		mixedAtTheNpc(1);
	}

	/** Waits for sound effect id of the NPC's sequence to be mixed, placed at the NPC. */
	static void mixedAtTheNpc(int id) throws InterruptedException {
		StartTest.waitFor(() -> {
			for (int i = 0; i < SoundState.effectCount; i++) {
				EffectEntry effect = SoundEffectQueue.effects[i];
				if (effect != null && effect.idValue == id && effect.handle != null) {
					return effect.xValue != 0; // placed at the NPC
				}
			}
			return false;
		});
	}

	@Test
	public void theNpcsAnimationSoundsItsFirstFrameWhenTheUpdateStartsIt() throws Exception {
		mixedAtTheNpc(3); // frame 0's, sounded by the start (Animations.play)
	}

	@Test
	public void aFiredProjectileFliesBetweenTheTilesItNames() throws Exception {
		StartTest.waitFor(() -> NodeCursor.projectiles.first(110) != null);
		Projectile projectile = ((ProjectileNode) NodeCursor.projectiles.first(110)).projectile;
		assertEquals(3222 - BASE, projectile.worldX >> 9);
		assertEquals(3224 - BASE, projectile.worldY >> 9);
		assertEquals(50, projectile.travelTime - projectile.startDelay); // a second of flight
		// the frames move it east along its row
		StartTest.waitFor(() -> projectile.minTileX >= 3226 - BASE);
		assertEquals(3224 - BASE, projectile.minTileY);
	}

	@Test
	public void aGraphicOfTheZoneIsDrawnOnItsTileAndLeavesItsQueueWhenDone() throws Exception {
		StartTest.waitFor(() -> Registry.updaterQueue.peekFirst(0) != null);
		SpotAnimation animation = ((SceneUpdater) Registry.updaterQueue.peekFirst(0)).entity;
		assertEquals(3220 - BASE, animation.minTileX);
		assertEquals(3221 - BASE, animation.minTileY);
		// the frames draw its model (300 wide, 50 high) on the tile: east of the tile's middle
		StartTest.waitFor(() -> {
			synchronized (LoginTest.client) {
				SoftwareRenderContext frame = (SoftwareRenderContext) DisplayList.renderContext;
				int[] size = new int[2], point = new int[3];
				frame.getSize(size);
				frame.H(animation.worldX, animation.worldHeight, animation.worldY, point);
				int ground = frame.pixels[point[1] * size[0] + point[0] - 20];
				for (int x = point[0]; x < point[0] + 20; x++) {
					for (int y = point[1] - 8; y <= point[1]; y++) {
						if (frame.pixels[y * size[0] + x] != ground) {
							return true;
						}
					}
				}
				return false;
			}
		});
		StartTest.waitFor(() -> animation.finished);
		StartTest.waitFor(() -> Registry.updaterQueue.isEmpty(0));
	}

	@Test
	public void aChimeOfTheZoneIsMixedAtTheLocalPlayersDistance() throws Exception {
		// the synthesized sound effect 2 (update 3) and the sampled sound 1 (update 5, kind 2); the
		// sampled sound 2 out of range is never queued
		EffectEntry[] queued = new EffectEntry[2];
		StartTest.waitFor(() -> {
			for (int i = 0; i < SoundState.effectCount; i++) {
				EffectEntry effect = SoundEffectQueue.effects[i];
				if (effect != null && effect.kind == 2) {
					assertEquals(1, effect.idValue);
					queued[1] = effect;
				} else if (effect != null && effect.idValue == 2) {
					queued[0] = effect;
				}
			}
			return queued[0] != null && queued[1] != null;
		});
		StartTest.waitFor(() -> queued[1].handle != null && queued[1].handle.isQueued((byte) 0) && SoundAndVideoStartTest.lineLevel() > 0);
		StartTest.waitFor(() -> queued[0].handle != null);
		StartTest.waitFor(() -> SoundAndVideoStartTest.lineLevel() > 0);
	}

	@Test
	public void aLocationIsPutIntoTheScene() throws Exception {
		SceneTileBuffer map = SceneEntity.collisionMaps[0];
		StartTest.waitFor(() -> map.flags[3230 - BASE][3220 - BASE] == 0x100);
		assertNotNull(ResourceCache2.labels[0][3230 - BASE][3220 - BASE].chainHead);
	}

	@Test
	public void aPressOnTheGroundWalksThePlayerThereRoundAWall() throws Exception {
		Player self = LocalPlayerHolder.localPlayer;
		int x = 3222 - BASE, y = 3227 - BASE;
		int[] point = new int[3];
		synchronized (LoginTest.client) {
			// where the last frame drew the tile (the view is at 0, 0)
			int height = TerrainHeights.heightAt(false, y * 512 + 256, 0, x * 512 + 256);
			DisplayList.renderContext.H(x * 512 + 256, height, y * 512 + 256, point);
		}
		Canvas canvas = CanvasHolder.canvas;
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, point[0], point[1], 1, false,
				MouseEvent.BUTTON1));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, point[0], point[1], 1, false, MouseEvent.BUTTON1));
		StartTest.waitFor(() -> PathFinder.routeLength > 0);
		assertEquals(x, PathTarget.targetX);
		assertEquals(y, PathTarget.targetY);
		// round the wall's west or east end (x 19 to 25, between y 24 and 25)
		boolean round = false;
		for (int i = 0; i < PathFinder.routeLength; i++) {
			round |= PathFinder.routeX[i] + BASE <= 3218 || PathFinder.routeX[i] + BASE >= 3226;
		}
		assertTrue(round);
		// the stand-in walks the player there, a tile a tick
		long end = System.currentTimeMillis() + 15000;
		while (self.pathX[0] != x || self.pathY[0] != y) {
			assertTrue("at " + self.pathX[0] + ", " + self.pathY[0], System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void typedTextComesBackOverThePlayersHead() throws Exception {
		Canvas canvas = CanvasHolder.canvas;
		for (char c : "Hi there".toCharArray()) {
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
		}
		canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		Player local = LocalPlayerHolder.localPlayer;
		// shown for 150 cycles
		StartTest.waitFor(() -> "Hi there".equals(local.overheadText) && local.textCycles > 120);
	}
}
