// Stands in for the game server's side of one logged-in player: its state, the packets it is sent each game tick and the packets its client sends.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One player in the world: its slot (1 to 2047), name, tile and look, and the connection its
 * client logged in on. {@link #send} writes a packet with its opcode masked by the session's
 * outgoing cipher (the login seeds plus 50, as the client's incoming cipher); {@link #tick}, which
 * {@link GameWorld} runs every game tick, sends the player update built from this state;
 * {@link #readPackets} reads what the client sends, opcodes masked by the login seeds.
 */
final class PlayerSession {
	/** The player update: the client's packet type 71, its size in a short. */
	static final int PLAYER_UPDATE = 71;
	/** The region packet: packet type 111, its size in a short. */
	static final int REGION = 111;
	/** The root interface: packet type 25, 2 bytes (the interface id). */
	static final int ROOT_INTERFACE = 25;
	/** The item a component shows: packet type 62, 10 bytes (the component as an int, the item as a short, the amount as an int). */
	static final int COMPONENT_ITEM = 62;
	/**
	 * Sizes of the packets the client sends in game, by opcode (-1: a size byte follows the
	 * opcode): chat message 86, ping result 87, mouse moves 84, click 88, keys 89, camera 90,
	 * focus 91, settings 85, window status 92, idle 93, region built 13, regions missing 14, saved 16.
	 */
	static final Map<Integer, Integer> CLIENT_PACKET_SIZES = new TreeMap<>(Map.ofEntries(Map.entry(86, -1), Map.entry(87, 2), Map.entry(84, -1), Map.entry(88, 6),
			Map.entry(89, -1), Map.entry(90, 4), Map.entry(91, 1), Map.entry(85, -1), Map.entry(92, 4), Map.entry(93, 0), Map.entry(13, 4), Map.entry(14, 0), Map.entry(16, 0)));

	final int index;
	final String name;
	/** Absolute tile and plane. */
	int x, y, plane;
	/** Gender (0 or 1), the 12 body slots as sent (0 empty, 256 + kit, 32768 + item), 5 colours. */
	final int[] look;
	/** Whether the look changed since the last update sent it. */
	boolean lookChanged = true;
	/** The sequence the player is to play, sent with the next update (-1 none; GameWorld.animation). */
	int animation = -1;
	private final OutputStream out;
	private final Isaac outCipher;
	private final Isaac inCipher;
	private final Set<Integer> seen = new HashSet<>();
	/** The client's walk packet (no size byte: its route says how long it is) and the one it sends once its scene is built (region built). */
	static final int WALK = 94, SCENE_BUILT = 13;
	/** The player's directions of a step (x, y from -1 to 1: index (y + 1) * 3 + x + 1). */
	private static final int[] DIRECTIONS = { 0, 1, 2, 3, -1, 4, 5, 6, 7 };
	/** The tiles still to walk to (the route the client sent) and the direction of this tick's step, -1 none. */
	private final ArrayDeque<int[]> route = new ArrayDeque<>();
	private int step = -1;
	/** What the player said (the chat packet's payload), sent back in its next update; null for nothing. */
	private byte[] said;
	/** The NPCs the client has in view, in its order; the game ticks since its scene was built (-1 before). */
	private final List<Integer> npcs = new ArrayList<>();
	private int ticks = -1;
	/** The south-west tile of the client's scene (the region packet's chunk less 6, in tiles). */
	private final int baseX, baseY;

	PlayerSession(int index, String name, int[] tile, int[] look, OutputStream out, int[] seeds) {
		this.index = index;
		this.name = name;
		this.x = tile[0];
		this.y = tile[1];
		this.plane = tile[2];
		this.look = look;
		this.out = out;
		this.baseX = ((x >> 3) - 6) * 8;
		this.baseY = ((y >> 3) - 6) * 8;
		this.inCipher = new Isaac(seeds);
		int[] outSeeds = new int[4];
		for (int i = 0; i < 4; i++) {
			outSeeds[i] = seeds[i] + 50;
		}
		this.outCipher = new Isaac(outSeeds);
	}

	/** Writes the packet: its opcode as the client reads it (a byte, or two from 128 on, masked), its size, its payload. */
	synchronized void send(Packet packet) throws IOException {
		byte[] payload = packet.payload();
		if (packet.opcode < 128) {
			out.write(packet.opcode + outCipher.next());
		} else {
			out.write((packet.opcode >> 8) + 128 + outCipher.next());
			out.write(packet.opcode + outCipher.next());
		}
		if (packet.sizeKind == Packet.BYTE_SIZE) {
			out.write(payload.length);
		} else if (packet.sizeKind == Packet.SHORT_SIZE) {
			out.write(payload.length >> 8);
			out.write(payload.length);
		}
		out.write(payload);
		out.flush();
	}

	/**
	 * The login's first packet: the player block (the plane and absolute tile of this player in 30
	 * bits, then the 18-bit region hash of every other slot) and the region packet, which names the
	 * map regions around the player's 8 x 8 chunk: its chunk x (high byte first, the low one plus
	 * 128) and y (little-endian), scene size 0 (104 tiles), a forced load, and 4 zero map keys for
	 * each region the client's scene of 104 tiles spans.
	 */
	Packet loginPacket(PlayerSession[] players) {
		Packet packet = new Packet(REGION, Packet.SHORT_SIZE);
		packet.bits(30, plane << 28 | x << 14 | y);
		for (int slot = 1; slot < 2048; slot++) {
			if (slot != index) {
				PlayerSession other = players[slot];
				packet.bits(18, other == null ? 0 : other.plane << 16 | (other.x >> 6) << 8 | other.y >> 6);
			}
		}
		packet.align();
		int chunkX = x >> 3;
		int chunkY = y >> 3;
		packet.shortBE128(chunkX).shortLE(chunkY).b(0).b(1);
		int regions = ((chunkX + 6) / 8 - (chunkX - 6) / 8 + 1) * ((chunkY + 6) / 8 - (chunkY - 6) / 8 + 1);
		return packet.bytes(new byte[16 * regions]);
	}

	/**
	 * One game tick: the player steps one tile along its route, and the player update of this
	 * player, the only one in its view, is sent. In bits: 1, a record for it follows, whose first
	 * bit says whether an update block follows, then movement type 1 and the step's direction, or
	 * type 0 (stays); or 0 when nothing changed. Then 2047, the end of the other slots, and in bytes
	 * the update block: its flags (8 hits, 2 the look, 1 an animation; 0x20 and 0x1000 say a second
	 * and third byte follow), the hits due this tick (events.hits: their count 128 minus n, each
	 * its damage, type and delay 0 as smarts and the health 255 as 128 minus it), what the player
	 * said (flag 0x20000: the chat packet's payload as it came), the look (count 128 minus n, then
	 * the n bytes reversed, each plus 128), the animation (4 sequence ids, the first the one
	 * played, each low byte plus 128 first; a delay byte).
	 */
	synchronized void tick(WorldEvents events) throws IOException {
		walk();
		Packet update = new Packet(PLAYER_UPDATE, Packet.SHORT_SIZE);
		List<int[]> hits = ticks >= 0 ? events.hits(ticks + 1) : List.of();
		boolean block = lookChanged || animation >= 0 || said != null || !hits.isEmpty();
		update.bits(1, block || step >= 0 ? 1 : 0);
		if (block || step >= 0) {
			update.bits(1, block ? 1 : 0).bits(2, step >= 0 ? 1 : 0);
			if (step >= 0) {
				update.bits(3, step);
			}
		}
		update.bits(11, 2047).align();
		if (block) {
			int flags = (lookChanged ? 0x2 : 0) | (animation >= 0 ? 0x1 : 0) | (said != null ? 0x20 | 0x1000 | 0x20000 : 0) | (hits.isEmpty() ? 0 : 0x8);
			update.b(flags);
			if (said != null) {
				update.b(flags >> 8).b(flags >> 16);
			}
			if (!hits.isEmpty()) {
				update.negated(hits.size());
				for (int[] hit : hits) {
					update.smart(hit[1]).smart(hit[0]).smart(0).negated(255);
				}
			}
			if (said != null) {
				update.bytes(said);
				said = null;
			}
		}
		if (lookChanged) {
			byte[] appearance = appearance();
			update.negated(appearance.length);
			for (int i = appearance.length - 1; i >= 0; i--) {
				update.b(appearance[i] + 128);
			}
			lookChanged = false;
		}
		if (animation >= 0) {
			for (int id : new int[] { animation, 65535, 65535, 65535 }) {
				update.b((id & 0xff) + 128).b(id >> 8);
			}
			update.b(0);
			animation = -1;
		}
		send(update);
	}

	/** One tile towards the next tile of the route (step: its direction, -1 for none). */
	private void walk() {
		step = -1;
		while (!route.isEmpty() && route.peek()[0] == x && route.peek()[1] == y) {
			route.poll();
		}
		if (!route.isEmpty()) {
			int dx = Integer.signum(route.peek()[0] - x);
			int dy = Integer.signum(route.peek()[1] - y);
			step = DIRECTIONS[(dy + 1) * 3 + dx + 1];
			x += dx;
			y += dy;
		}
	}

	/**
	 * After the player update, once the client's scene is built: the NPC update and the zone
	 * events due (WorldEvents) for this player's client.
	 */
	synchronized void tickEvents(WorldEvents events) throws IOException {
		if (ticks >= 0) {
			send(events.npcUpdate(npcs, x, y));
			for (Packet packet : events.zoneEvents(++ticks, baseX, baseY)) {
				send(packet);
			}
		}
	}

	/**
	 * The look as the client's appearance reader takes it: flags (the gender), title 0, no skill,
	 * no head icon, status 0, the 12 slots (a 0 byte for an empty one, else 2 bytes), the 5
	 * colours, render id 0, the name, body colour 0, colour override 0, no turn animation, no
	 * transform.
	 */
	private byte[] appearance() {
		Packet block = new Packet(0, 0).b(look[0]).b(0).b(255).b(255).b(0);
		for (int slot = 0; slot < 12; slot++) {
			int value = look[1 + slot];
			if (value == 0) {
				block.b(0);
			} else {
				block.shortBE(value);
			}
		}
		for (int part = 0; part < 5; part++) {
			block.b(look[13 + part]);
		}
		return block.shortBE(0).string(name).b(0).b(0).b(255).b(0).payload();
	}

	/**
	 * Reads the client's packets until the connection ends: each opcode unmasked with the
	 * session's incoming cipher, its size from {@link #CLIENT_PACKET_SIZES}, then
	 * {@link #handle}. An opcode of unknown size is logged and the rest of the input is dropped.
	 */
	void readPackets(DataInputStream in) throws IOException {
		int first;
		while ((first = in.read()) >= 0) {
			int opcode = (first - inCipher.next()) & 0xff;
			if (opcode == WALK) {
				// the route's end and run byte, the count of waypoints before it, 4 bytes each
				byte[] walk = new byte[6];
				in.readFully(walk);
				byte[] payload = java.util.Arrays.copyOf(walk, 6 + 4 * (walk[5] & 0xff));
				in.readFully(payload, 6, payload.length - 6);
				handle(opcode, payload);
				continue;
			}
			Integer size = CLIENT_PACKET_SIZES.get(opcode);
			if (size == null) {
				Server.log(name + ": client packet " + opcode + " of unknown size; the rest of its input is dropped");
				while (in.read() >= 0) {
					// dropped
				}
				return;
			}
			byte[] payload = new byte[size >= 0 ? size : in.readUnsignedByte()];
			in.readFully(payload);
			handle(opcode, payload);
		}
	}

	/**
	 * One packet from the client; the first of each opcode is logged. A walk replaces the route
	 * (its waypoints, then its end: region tiles); a chat message is said in the next update; the
	 * scene built starts the NPC updates and the zone events' clock.
	 */
	private synchronized void handle(int opcode, byte[] payload) {
		if (seen.add(opcode)) {
			Server.log(name + ": first client packet " + opcode + " (" + payload.length + " bytes)");
		}
		if (opcode == WALK) {
			route.clear();
			for (int at = 6; at < payload.length; at += 4) {
				route.add(new int[] { (payload[at] & 0xff) << 8 | payload[at + 1] & 0xff, (payload[at + 2] & 0xff) << 8 | payload[at + 3] & 0xff });
			}
			route.add(new int[] { (payload[0] - 128 & 0xff) | (payload[1] & 0xff) << 8, (payload[2] & 0xff) | (payload[3] & 0xff) << 8 });
		} else if (opcode == 86) {
			said = payload;
		} else if (opcode == SCENE_BUILT && ticks < 0) {
			ticks = 0;
		}
	}
}
