import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The player update (part N): the packet as the connection brings it (PacketReceiver,
 * PlayerMoveDecoder.readPlayerUpdate), the movement records, and the sections of an update block
 * (ClientRefImpl.readUpdateBlock, Player.readUpdate). The bytes are built here, bit for bit.
 */
public class PlayerUpdateTest {
	/** Bits most significant first, then bytes in the transforms the readers undo. */
	static final class Packet {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int bits, bitCount;

		Packet bits(int count, int value) {
			for (int i = count - 1; i >= 0; i--) {
				bits = bits << 1 | (value >> i & 1);
				if (++bitCount == 8) {
					out.write(bits);
					bits = bitCount = 0;
				}
			}
			return this;
		}

		Packet align() {
			return bitCount == 0 ? this : bits(8 - bitCount, 0);
		}

		Packet b(int... values) {
			for (int v : values) {
				out.write(v);
			}
			return this;
		}

		Packet b(byte[] values) {
			out.write(values, 0, values.length);
			return this;
		}

		Packet shortBE(int v) { return b(v >> 8, v); }
		Packet shortA(int v) { return b(v + 128, v >> 8); } // getShortA: low byte +128 first
		Packet shortLE128(int v) { return b(v >> 8, v + 128); } // getShortLE128
		Packet negated(int v) { return b(128 - v); } // getByteNegated, getUnsignedByteNegated
		Packet smart(int v) { return v < 128 ? b(v) : shortBE(v + 32768); }
		Packet string(String s) { out.write(s.getBytes(StandardCharsets.ISO_8859_1), 0, s.length()); return b(0); }

		byte[] bytes() { return out.toByteArray(); }

		CipheredBuffer buffer() {
			CipheredBuffer buffer = new CipheredBuffer(5000);
			System.arraycopy(bytes(), 0, buffer.data, 0, out.size());
			return buffer;
		}
	}

	Player local, other;
	byte[][][] tileFlags;
	int baseX, baseY;

	/** A scene at (3200, 3200): the local player in slot 1 at (50, 50), another in slot 5 at (52, 50). */
	@Before
	public void scene() {
		tileFlags = CollisionMap.tileFlags;
		baseX = TileEntry.baseX;
		baseY = SceneOrigin.baseY;
		CollisionMap.tileFlags = new byte[4][104][104];
		TileEntry.baseX = 3200;
		SceneOrigin.baseY = 3200;
		Arrays.fill(PlayerList.players, null);
		Arrays.fill(TemplateStore.templates, null);
		Arrays.fill(MovementTypes.permanentTypes, (byte) 0);
		Session.localPlayerIndex = 1;
		local = LocalPlayerHolder.localPlayer = PlayerList.players[1] = player(1, 50, 50);
		other = PlayerList.players[5] = player(5, 52, 50);
		ClientState.playerCount = 2;
		PlayerList.playerIndices[0] = 1;
		PlayerList.playerIndices[1] = 5;
		ClientRefImpl.baseOffset = 1000;
	}

	@After
	public void noLocalPlayer() {
		LocalPlayerHolder.localPlayer = null;
		Session.localPlayerIndex = -1;
		GameCaches.activeConnection = null;
		ClientState.playerCount = 0;
		CollisionMap.tileFlags = tileFlags;
		TileEntry.baseX = baseX;
		SceneOrigin.baseY = baseY;
	}

	static Player player(int index, int x, int y) {
		Player player = new Player();
		player.index = index;
		player.teleportTo(y, x, (byte) 7);
		return player;
	}

	/** An appearance block as Player.readUpdate reads it: one kit in slot 0, no transform. */
	static byte[] appearance(String name) {
		Packet block = new Packet().b(0, 0, 0xff, 0xff, 0); // flags, title, skill, head icon, status
		block.shortBE(256 + 5); // slot 0: kit 5
		for (int slot = 1; slot < 12; slot++) {
			block.b(0);
		}
		block.b(0, 0, 0, 0, 0).shortBE(77).string(name).b(3, 4, 255, 0); // colours, name, body colour, override, no turn, transform 0
		return block.bytes();
	}

	/** The packet of the first test (opcode 71, size, payload): local player walks (block follows), slot 5 leaves, slot 9 comes. */
	static byte[] updatePacket() {
		Packet p = new Packet();
		p.bits(1, 1).bits(1, 1).bits(2, 1).bits(3, 4); // local: record, block follows, walk east
		p.bits(1, 1).bits(1, 0).bits(2, 0).bits(1, 0); // slot 5: record, no block, leaves view
		p.bits(11, 9).bits(2, 0).bits(1, 0).bits(6, 10).bits(6, 5).bits(1, 1); // slot 9 comes, block follows
		p.bits(11, 2047).align();
		// local player's block: 0x40 facing 4096, 8 one hit of 25 (type 1, delay 0, health 200)
		p.b(0x48).negated(1).smart(25).smart(1).smart(0).negated(200).shortA(4096);
		byte[] look = appearance("Alice"); // slot 9's block: 2 appearance, bytes reversed and +128
		p.b(0x02).negated(look.length);
		for (int i = look.length - 1; i >= 0; i--) {
			p.b(look[i] + 128);
		}
		byte[] payload = p.bytes();
		return new Packet().b(71).shortBE(payload.length).b(payload).bytes();
	}

	@Test
	public void aPlayerUpdateFromTheConnectionMovesRemovesAndAddsPlayers() throws Exception {
		// the template of slot 9 (kept since login): plane 0, region (50, 51)
		MobTemplate template = TemplateStore.templates[9] = new MobTemplate();
		template.packedPosition = 50 << 14 | 51;
		template.direction = 2048;
		int before = PlayerMoveDecoder.playerUpdateCount;
		RegionLoadTest.receive(updatePacket());
		assertEquals(before + 1, PlayerMoveDecoder.playerUpdateCount);
		// the local player's walk waited for its block, then was queued; its block turned it and hit it
		assertEquals(51, local.pathX[0]);
		assertEquals(50, local.pathY[0]);
		assertEquals(1, local.pathLength);
		assertEquals(4096, local.targetYaw);
		assertEquals(25, local.textArgs1[0]);
		assertEquals(1, local.iconIds[0]);
		assertEquals(200, local.pendingValues[0]);
		// slot 5 left view; what brings it back is kept
		assertNull(PlayerList.players[5]);
		assertEquals(50 << 14 | 50, TemplateStore.templates[5].packedPosition);
		// slot 9 came in at region (50, 51) + (10, 5), facing its template's direction, with its look
		Player added = PlayerList.players[9];
		assertEquals("Alice", added.name);
		assertEquals(10, added.pathX[0]);
		assertEquals(64 + 5, added.pathY[0]);
		assertEquals(2048, added.rotation.get(25160));
		assertEquals(3, added.bodyColor);
		assertNull(TemplateStore.templates[9]);
		// the players in view are listed again
		assertEquals(2, ClientState.playerCount);
		assertEquals(1, PlayerList.playerIndices[0]);
		assertEquals(9, PlayerList.playerIndices[1]);
	}

	@Test
	public void movementRecordsStepRunJumpAndGuardTheirSlots() {
		CipheredBuffer in = new Packet().bits(1, 0).bits(2, 2).bits(4, 15) // run: +2, +2
				.bits(1, 0).bits(2, 3).bits(1, 0).bits(12, 1 << 10 | 31 << 5 | 30) // short jump: plane +1, -1, -2
				.bits(1, 1).bits(2, 3).bits(1, 1).bits(30, 3 << 28 | 16383 << 14 | 10) // long jump: plane +3, wraps
				.bits(1, 0).bits(2, 0) // removing the local player
				.buffer();
		MovementTypes.permanentTypes[5] = 2; // runs
		in.syncBitPosition((byte) -125);
		PlayerMoveDecoder.applyMoveUpdate(in, 5, (byte) 127);
		assertEquals(54, other.pathX[0]);
		assertEquals(52, other.pathY[0]);
		assertEquals(53, other.pathX[1]); // the tile run through is queued too
		PlayerMoveDecoder.applyMoveUpdate(in, 5, (byte) 127);
		assertEquals(53, other.pathX[0]);
		assertEquals(50, other.pathY[0]);
		assertEquals(1, other.plane);
		UpdateCounter.pendingUpdateCount = 0;
		PlayerMoveDecoder.applyMoveUpdate(in, 5, (byte) 127);
		assertTrue(other.positionPending); // a block follows: the move waits for it
		assertEquals(52, other.targetX); // (3253 + 16383) & 16383 - 3200
		assertEquals(60, other.targetY);
		assertEquals(0, other.plane); // 1 + 3 wraps to 0
		assertEquals(1, UpdateCounter.pendingUpdateCount);
		assertEquals(5, UpdateQueue.pendingUpdates[0]);
		assertFails("s:lr", () -> PlayerMoveDecoder.applyMoveUpdate(in, 1, (byte) 127));
		CipheredBuffer add = new Packet().bits(2, 0).bits(1, 0).bits(6, 0).bits(6, 0).bits(1, 0).buffer();
		add.syncBitPosition((byte) -125);
		assertFails("hr:lr", () -> SearchDrawState.decodeEntity(add, -105, 5));
	}

	@Test
	public void updateBlockSectionsAreReadInTheirOrder() {
		other.positionPending = true;
		other.targetX = 60;
		other.targetY = 61;
		Packet p = new Packet();
		p.b(0x20 | 0x8, (0x1000 | 0x2000 | 0x200) >> 8, 0x10000 >> 16); // three flag bytes
		p.b(-127 & 0xff); // 0x200: movement type 127, a teleport
		p.negated(3); // 8: three hits
		p.smart(32767).smart(40).smart(2).smart(3).smart(4).smart(5).negated(6); // escaped: all four fields
		p.smart(32766).smart(7).negated(8); // no value, no type
		p.smart(9).smart(10).smart(11).negated(12);
		p.b(2, 3, 4, 5 + 128).shortBE(10).shortBE(20).b(-1 & 0xff); // 0x2000 relative to the target
		p.b(100).negated(20).negated(30).b(200).shortBE(5).b(7, 0); // 0x10000 tint, end little-endian
		byte[] block = p.bytes();
		int flags = block[0] & 0xff;
		flags += (block[1] & 0xff) << 8;
		flags += (block[2] & 0xff) << 16;
		Buffer in = new Buffer(block);
		in.position = 3;
		ClientRefImpl.readUpdateBlock(flags, other, (byte) -11, 5, in);
		assertEquals(block.length, in.position);
		assertEquals(3, Arrays.stream(other.expireTimes).filter(t -> t >= 1000).count());
		assertArrayEquals(new int[] { 40, -1, 9, 0 }, other.textArgs1);
		assertArrayEquals(new int[] { 2, -1, 10, 0 }, other.iconIds);
		assertEquals(3, other.secondIconIds[0]);
		assertEquals(4, other.textArgs2[0]);
		assertEquals(1000 + 5 + 0, other.expireTimes[0]);
		assertEquals(58, other.moveStartX); // offsets from the pending target, path emptied
		assertEquals(64, other.moveStartY);
		assertEquals(56, other.moveEndX);
		assertEquals(66, other.moveEndY);
		assertEquals(1010, other.moveStartCycle);
		assertEquals(0, other.pathLength);
		assertEquals(60, other.pathX[0]); // teleported to the pending target
		assertEquals(61, other.pathY[0]);
		assertEquals(100, other.tintHue);
		assertEquals(-56, other.tintAlpha);
		assertEquals(1005, other.tintStart);
		assertEquals(1007, other.tintEnd);
		// without a pending position the forced movement is relative to the path head
		other.positionPending = false;
		Buffer move = new Buffer(new Packet().b(1, 1, 1, 1 + 128).shortBE(0).shortBE(0).b(0).bytes());
		ClientRefImpl.readUpdateBlock(0x2000, other, (byte) -11, 5, move);
		assertEquals(59, other.moveStartX);
		assertEquals(1, other.pathLength);
	}

	/** One NPC update packet (za.processPendingUpdates) of these bits and then bytes. */
	static void npcUpdate(Packet bits, int... blocks) {
		Packet p = bits.bits(15, 32767).align().b(blocks);
		Actor.inBuffer = p.buffer();
		BitMasks.packetSize = p.bytes().length;
		za.processPendingUpdates(100);
	}

	@Test
	public void npcsComeIntoViewMoveAndLeave() throws Exception {
		DefinitionCache definitions = DefinitionStore.npcDefinitions;
		DefinitionStore.npcDefinitions = new DefinitionCache(ModelType.NORMAL, 0, false, new TestArchive().open(), null);
		NpcRegistry.npcs = new LinkedNodeTable(64);
		EntityCounter.count = NpcTracker.count = 0;
		try {
			// NPC 700 comes: block follows, definition 12, walk, (-3, +4) from the local player,
			// direction 2; NPC 701 teleports onto the local player's tile + 1. The block of 700:
			// no sections.
			npcUpdate(new Packet().bits(8, 0).bits(15, 700).bits(1, 1).bits(14, 12).bits(2, 1).bits(5, 32 - 3).bits(1, 0).bits(3, 2).bits(5, 4)
					.bits(15, 701).bits(1, 0).bits(14, 12).bits(2, 1).bits(5, 1).bits(1, 1).bits(3, 5).bits(5, 0), 0);
			Npc npc = ((NpcNode) NpcRegistry.npcs.get(700, 0)).npc;
			assertSame(DefinitionStore.npcDefinitions.loadDefinition(12, 64), npc.definition);
			assertEquals(1, npc.pathLength); // a step from where it stood towards (47, 54)
			assertEquals(47, npc.pathX[0]);
			assertEquals(54, npc.pathY[0]);
			assertEquals(6 << 11, npc.targetYaw); // (2 + 4) eighths of a turn
			Npc other = ((NpcNode) NpcRegistry.npcs.get(701, 0)).npc;
			assertEquals(51, other.pathX[0]);
			assertEquals(0, other.pathLength);
			assertEquals(2, EntityCounter.count);
			assertEquals(2, NpcTracker.count);
			// Both stay: 700 walks north-east, 701 stands; then 700 runs east twice, 701 leaves.
			npcUpdate(new Packet().bits(8, 2).bits(1, 1).bits(2, 1).bits(3, 2).bits(1, 0).bits(1, 0));
			assertEquals(48, npc.pathX[0]);
			assertEquals(55, npc.pathY[0]);
			npcUpdate(new Packet().bits(8, 2).bits(1, 1).bits(2, 2).bits(1, 1).bits(3, 4).bits(3, 4).bits(1, 0).bits(1, 1).bits(2, 3));
			assertEquals(50, npc.pathX[0]);
			assertNull(NpcRegistry.npcs.get(701, 0));
			assertEquals(1, EntityCounter.count);
			assertEquals(1, NpcTracker.count);
			assertSame(npc, NpcSlots.entries[0].npc);
			// A packet not read to its end is refused.
			assertFails("gnp1", () -> npcUpdate(new Packet().bits(8, 1).bits(1, 0), 0));
		} finally {
			DefinitionStore.npcDefinitions = definitions;
			NpcRegistry.npcs = new LinkedNodeTable(64);
			EntityCounter.count = NpcTracker.count = 0;
		}
	}

	@Test
	public void aPacketNotReadToItsEndIsRejected() {
		ClientState.playerCount = 0;
		CipheredBuffer in = new Packet().bits(11, 2047).align().b(0).buffer();
		assertFails("gpp1", () -> PlayerMoveDecoder.readPlayerUpdate(in, 3));
	}

	static void assertFails(String message, Runnable action) {
		try {
			action.run();
			fail("no " + message);
		} catch (RuntimeException e) {
			String text = String.valueOf(e.getMessage());
			for (Throwable t = e; t != null; t = t.getCause()) {
				text += " " + t.getMessage();
			}
			assertTrue(text, text.contains(message));
		}
	}
}
