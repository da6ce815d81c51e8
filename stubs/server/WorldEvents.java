// Stands in for the game server's NPCs, zone events (projectiles, spot animations, location changes, sounds) and hits, read from files in the cache directory.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in's world (GameWorld) holds besides the players, read once from its cache
 * directory (a file missing: nothing of its kind). Coordinates are world tiles of plane 0.
 *
 * <pre>
 * npcs.txt   one NPC a line: index definition animation x y [x y ...]: it stands at the first
 *            tile and walks one tile a tick to each next one in turn, and round, playing the
 *            animation (-1 none) at each
 * zone.txt   one event a line, sent once that many ticks after the player entered the game:
 *            TICK projectile x y toX toY graphic   (flies for a second)
 *            TICK spotanim x y graphic
 *            TICK location x y id shape rotation    (replaces the location of that layer)
 *            TICK remove x y shape rotation
 *            TICK sound x y id range                (sound effect id, heard range tiles around)
 *            TICK sample x y id range               (the same with sampled sound id, archive 14)
 * hits.txt   one hit on every player a line, sent with its player update that many ticks after
 *            it entered the game: TICK type damage (type: the hit mark, config group 46)
 * </pre>
 *
 * Lines starting with # are comments.
 */
final class WorldEvents {
	/** Tile steps of the eight directions of the NPC update (0 north-west ... 7 south-east). */
	private static final int[] STEP_X = { -1, 0, 1, -1, 1, -1, 0, 1 };
	private static final int[] STEP_Y = { 1, 1, 1, 0, 0, -1, -1, -1 };

	static final class Npc {
		final int index, definition, animation;
		final int[] route;
		/** Whether it reached a tile of its route this tick (and plays its animation). */
		boolean arrived;
		int x, y, next = 1;
		/** The direction of the step of the last tick, -1 for none. */
		int step = -1;

		Npc(int index, int definition, int animation, int[] route) {
			this.index = index;
			this.definition = definition;
			this.animation = animation;
			this.route = route;
			x = route[0];
			y = route[1];
		}
	}

	/** The client's packet types: NPC update (size in a short), zone base (3 bytes), zone updates (size in a short). */
	static final int NPC_UPDATE = 58, ZONE_BASE = 61, ZONE_UPDATES = 84;

	final List<Npc> npcs = new ArrayList<>();
	final List<String[]> events = new ArrayList<>();
	final List<String[]> hits = new ArrayList<>();

	WorldEvents(File cacheDirectory) throws IOException {
		for (String[] line : lines(new File(cacheDirectory, "npcs.txt"))) {
			int[] route = new int[line.length - 3];
			for (int i = 0; i < route.length; i++) {
				route[i] = Integer.parseInt(line[i + 3]);
			}
			npcs.add(new Npc(Integer.parseInt(line[0]), Integer.parseInt(line[1]), Integer.parseInt(line[2]), route));
		}
		events.addAll(lines(new File(cacheDirectory, "zone.txt")));
		hits.addAll(lines(new File(cacheDirectory, "hits.txt")));
	}

	/** The hits (type, damage) due at tick. */
	List<int[]> hits(int tick) {
		List<int[]> due = new ArrayList<>();
		for (String[] hit : hits) {
			if (Integer.parseInt(hit[0]) == tick) {
				due.add(new int[] { Integer.parseInt(hit[1]), Integer.parseInt(hit[2]) });
			}
		}
		return due;
	}

	/** The lines of file (none when it is missing), split at spaces, without empty lines and comments. */
	static List<String[]> lines(File file) throws IOException {
		List<String[]> lines = new ArrayList<>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath())) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line.split("\\s+"));
				}
			}
		}
		return lines;
	}

	/** One tick: each NPC steps one tile towards the next tile of its route. */
	synchronized void tick() {
		for (Npc npc : npcs) {
			npc.step = -1;
			npc.arrived = false;
			if (npc.route.length < 4) {
				continue;
			}
			int dx = Integer.signum(npc.route[npc.next * 2] - npc.x);
			int dy = Integer.signum(npc.route[npc.next * 2 + 1] - npc.y);
			for (int direction = 0; direction < 8; direction++) {
				if (STEP_X[direction] == dx && STEP_Y[direction] == dy) {
					npc.step = direction;
					npc.x += dx;
					npc.y += dy;
				}
			}
			if (npc.x == npc.route[npc.next * 2] && npc.y == npc.route[npc.next * 2 + 1]) {
				npc.next = (npc.next + 1) % (npc.route.length / 2);
				npc.arrived = npc.animation >= 0;
			}
		}
	}

	/**
	 * The NPC update for a player at (x, y) (the client's ParticleArchive packet type) whose client
	 * has the NPCs of known in view, in that order; known becomes the new list. NPCs within 15
	 * tiles are in view. An NPC that arrived at a tile of its route has an update block: its
	 * animation (flag 4: four ids, little-endian, 65535 none, and a delay byte plus 128).
	 */
	synchronized Packet npcUpdate(List<Integer> known, int x, int y) {
		Packet packet = new Packet(NPC_UPDATE, Packet.SHORT_SIZE);
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		packet.bits(8, known.size());
		List<Integer> kept = new ArrayList<>();
		for (int index : known) {
			Npc npc = find(index);
			if (npc == null || !inView(npc, x, y)) {
				packet.bits(1, 1).bits(2, 3);
				continue;
			}
			kept.add(index);
			if (npc.step < 0) {
				packet.bits(1, 0);
			} else {
				packet.bits(1, 1).bits(2, 1).bits(3, npc.step).bits(1, npc.arrived ? 1 : 0);
			}
			if (npc.arrived) {
				write(blocks, 4, npc.animation, npc.animation >> 8, 255, 255, 255, 255, 255, 255, 128);
			}
		}
		for (Npc npc : npcs) {
			if (!kept.contains(npc.index) && inView(npc, x, y)) {
				kept.add(npc.index);
				// a new NPC: no update block, placed at once (teleport) at its offset from the player
				packet.bits(15, npc.index).bits(1, 0).bits(14, npc.definition).bits(2, 0).bits(5, npc.x - x).bits(1, 1).bits(3, 0).bits(5, npc.y - y);
			}
		}
		known.clear();
		known.addAll(kept);
		return packet.bits(15, 32767).align().bytes(blocks.toByteArray());
	}

	private Npc find(int index) {
		for (Npc npc : npcs) {
			if (npc.index == index) {
				return npc;
			}
		}
		return null;
	}

	private static boolean inView(Npc npc, int x, int y) {
		return Math.abs(npc.x - x) <= 15 && Math.abs(npc.y - y) <= 15;
	}

	/**
	 * The zone packets of the events due at tick (since the player entered the game) for a scene
	 * whose south-west tile is (baseX, baseY): for each, the zone base (3 bytes: the zone's scene
	 * tile x and y, plane 0) and the zone update (a type byte and the update).
	 */
	synchronized List<Packet> zoneEvents(int tick, int baseX, int baseY) {
		List<Packet> packets = new ArrayList<>();
		for (String[] event : events) {
			if (Integer.parseInt(event[0]) != tick) {
				continue;
			}
			int x = Integer.parseInt(event[2]) - baseX;
			int y = Integer.parseInt(event[3]) - baseY;
			int zoneX = x & ~7, zoneY = y & ~7;
			ByteArrayOutputStream update = new ByteArrayOutputStream();
			int[] args = new int[event.length - 4];
			for (int i = 0; i < args.length; i++) {
				args[i] = Integer.parseInt(event[i + 4]);
			}
			switch (event[1]) {
			case "projectile": // type 10: offsets in bits 3..5 and 0..2, to-tile deltas, target, graphic,
				// heights, start and end cycles, slope, start distance
				write(update, 10, (x - zoneX) << 3 | (y - zoneY), args[0] - baseX - x, args[1] - baseY - y, 0, 0, args[2] >> 8, args[2], 40, 40, 0, 10, 0, 60, 16, 0, 64);
				break;
			case "spotanim": // type 2: offsets in bits 4..6 and 0..2, graphic, height, delay, variant
				write(update, 2, (x - zoneX) << 4 | (y - zoneY), args[0] >> 8, args[0], 0, 0, 0, 0);
				break;
			case "location": // type 4: shape and rotation (128 minus), id (little-endian), offsets
				write(update, 4, 128 - (args[1] << 2 | args[2]), args[0], args[0] >> 8, (x - zoneX) << 4 | (y - zoneY));
				break;
			case "remove": // type 6: shape and rotation, offsets (both 128 minus)
				write(update, 6, 128 - (args[0] << 2 | args[1]), 128 - ((x - zoneX) << 4 | (y - zoneY)));
				break;
			case "sound": // type 3, a synthesized sound
			case "sample": // or 5, a sampled one: offsets in bits 4..6 and 0..2, id, range << 4 | loops, delay, volume, rate
				write(update, event[1].equals("sound") ? 3 : 5, (x - zoneX) << 4 | (y - zoneY), args[0] >> 8, args[0], args[1] << 4 | 1, 0, 255, 1, 0);
				break;
			default:
				throw new IllegalArgumentException("zone.txt: unknown event " + event[1]);
			}
			packets.add(new Packet(ZONE_BASE, 3).b(zoneX).b(zoneY).b(0));
			packets.add(new Packet(ZONE_UPDATES, Packet.SHORT_SIZE).bytes(update.toByteArray()));
		}
		return packets;
	}

	private static void write(ByteArrayOutputStream out, int... bytes) {
		for (int b : bytes) {
			out.write(b);
		}
	}
}
