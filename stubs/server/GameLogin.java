// Stands in for the game server's login: answers the client's login exchange (LoginTextureSource.runLoginStep) and logs the player into the world.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The exchange, in the order of the client's steps: the client's 14 (already read) is answered
 * 0; then the client sends 16 or 18 (a game login, again or first), a size short and that many
 * bytes: the version int, the RSA block (a size short and the encrypted bytes: 10, the four seeds,
 * a long, the password, two longs) and, enciphered with the seeds in 8-byte blocks (XTEA), the
 * name and the client's figures. A wrong name or password is answered with its refusal code
 * ({@link GameWorld#WRONG_PASSWORD}); a good one with 2, the size and the bytes of the reply
 * (rights, four flags, the player's slot, the members flag among them), then the first packet
 * (the player block and the region packet), after which the session's packets follow.
 */
final class GameLogin {
	private GameLogin() {
	}

	/** Runs the exchange on socket and, once logged in, the session until the client goes. */
	static void run(Socket socket, DataInputStream in, GameWorld world) throws IOException {
		String from = "login " + socket.getRemoteSocketAddress();
		OutputStream out = socket.getOutputStream();
		out.write(0);
		out.flush();
		int tag = in.read();
		if (tag != 16 && tag != 18) {
			Server.log(from + ": login type " + tag + " is not served here; closed");
			return;
		}
		byte[] body = new byte[in.readUnsignedShort()];
		in.readFully(body);
		ByteBuffer block = ByteBuffer.wrap(body);
		int version = block.getInt();
		byte[] encrypted = new byte[block.getShort() & 0xffff];
		block.get(encrypted);
		ByteBuffer secret = ByteBuffer.wrap(new BigInteger(encrypted).modPow(world.privateExponent, world.modulus).toByteArray());
		if (secret.get() != 10) {
			Server.log(from + ": the login block is not readable with this key (login.key); closed");
			return;
		}
		int[] seeds = { secret.getInt(), secret.getInt(), secret.getInt(), secret.getInt() };
		secret.getLong();
		String password = string(secret);
		decipher(body, block.position(), seeds);
		String name = string(block);
		int refusal = world.check(name, password);
		if (refusal != 0) {
			Server.log(from + ": " + name + " refused (code " + refusal + ")");
			out.write(refusal);
			out.flush();
			return;
		}
		int[] look = world.look();
		PlayerSession[] session = new PlayerSession[1];
		int slot = world.add(index -> session[0] = new PlayerSession(index, name, GameWorld.START, look, out, seeds));
		if (slot == 0) {
			out.write(7); // the world is full
			out.flush();
			return;
		}
		session[0].animation = world.animation();
		try {
			Packet reply = new Packet(0, 0).b(0).b(0).b(0).b(0).b(0).b(0).shortBE(slot).b(0).medium(0).b(0);
			byte[] bytes = reply.payload();
			out.write(2);
			out.write(bytes.length);
			out.write(bytes);
			session[0].send(session[0].loginPacket(world.players()));
			int root = world.rootInterface();
			if (root >= 0) {
				session[0].send(new Packet(PlayerSession.ROOT_INTERFACE, 2).shortBE(root));
			}
			for (String[] item : world.componentItems()) {
				session[0].send(new Packet(PlayerSession.COMPONENT_ITEM, 10).intBE(Integer.parseInt(item[0]) << 16 | Integer.parseInt(item[1]))
						.shortBE(Integer.parseInt(item[2])).intBE(Integer.parseInt(item[3])));
			}
			Server.log(from + ": " + name + " logged in (version " + version + ") in slot " + slot);
			session[0].readPackets(in);
		} finally {
			world.remove(session[0]);
			Server.log(from + ": " + name + " logged out");
		}
	}

	/** A text ending in 0. */
	private static String string(ByteBuffer buffer) {
		int start = buffer.position();
		while (buffer.get() != 0) {
			// to the end
		}
		return new String(buffer.array(), start, buffer.position() - start - 1, StandardCharsets.ISO_8859_1);
	}

	/** Undoes the client's XTEA (32 rounds, key seeds) on the whole 8-byte blocks of data from start. */
	private static void decipher(byte[] data, int start, int[] key) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		for (int at = start; at + 8 <= data.length; at += 8) {
			int v0 = buffer.getInt(at);
			int v1 = buffer.getInt(at + 4);
			int sum = 0x9e3779b9 * 32;
			for (int round = 0; round < 32; round++) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
				sum -= 0x9e3779b9;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
			}
			buffer.putInt(at, v0);
			buffer.putInt(at + 4, v1);
		}
	}
}
