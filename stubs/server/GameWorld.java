// Stands in for the game server's world: the login key, the accounts, the players logged in and the game tick that sends each of them its updates.
package server;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.List;

/**
 * The game side of the stand-in, kept in its cache directory:
 * <ul>
 * <li>login.key: the RSA pair the login block is encrypted with (two lines, the modulus and the
 * private exponent in hex), made (1024 bits, public exponent 65537) when missing, with login.pub,
 * the modulus alone, which the client is given (its --rsa-key);</li>
 * <li>accounts.txt: lines "name password"; without the file any name and password are taken;</li>
 * <li>appearance.txt: the look of every player, numbers apart: gender, the 12 body slots (0 empty,
 * 256 + kit, 32768 + item), the 5 colours; without it gender 0, no slots, colours 0;</li>
 * <li>interface.txt: the id of the root interface opened for every player after the login
 * (a group of the interface archive, 3); without it none is opened;</li>
 * <li>animation.txt: the id of a sequence every player plays once after the login (with its
 * first update); without it none;</li>
 * <li>items.txt: the items shown in components after the login (after the root interface), a
 * line "interface component item amount";</li>
 * <li>npcs.txt, zone.txt and hits.txt: the NPCs, the zone events and the hits ({@link WorldEvents}).</li>
 * </ul>
 * Players start on {@link #START}. Every {@link #TICK_MS} ms the game tick moves the NPCs and runs
 * each session's {@link PlayerSession#tick} and {@link PlayerSession#tickEvents}.
 */
final class GameWorld {
	static final int TICK_MS = 600;
	/** The start tile: x, y, plane (region 50_50). */
	static final int[] START = { 3222, 3222, 0 };
	/** The refusal code of a wrong name or password. */
	static final int WRONG_PASSWORD = 3;

	final File directory;
	final BigInteger modulus;
	final BigInteger privateExponent;
	private final PlayerSession[] players = new PlayerSession[2048];
	/** The NPCs and zone events of npcs.txt and zone.txt (WorldEvents). */
	final WorldEvents events;
	private final Thread ticker;

	GameWorld(File directory) throws IOException {
		this.directory = directory;
		File key = new File(directory, "login.key");
		if (!key.isFile()) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(new RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4));
				RSAPrivateKey pair = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
				directory.mkdirs();
				Files.write(key.toPath(), List.of(pair.getModulus().toString(16), pair.getPrivateExponent().toString(16)));
				Files.write(new File(directory, "login.pub").toPath(), List.of(pair.getModulus().toString(16)));
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		List<String> lines = Files.readAllLines(key.toPath());
		modulus = new BigInteger(lines.get(0).trim(), 16);
		privateExponent = new BigInteger(lines.get(1).trim(), 16);
		events = new WorldEvents(directory);
		ticker = new Thread(this::run, "game tick");
		ticker.setDaemon(true);
		ticker.start();
	}

	/** 0 when the account file takes name with password (or there is no such file), else the refusal code. */
	int check(String name, String password) throws IOException {
		File accounts = new File(directory, "accounts.txt");
		if (!accounts.isFile()) {
			return 0;
		}
		for (String line : Files.readAllLines(accounts.toPath(), StandardCharsets.ISO_8859_1)) {
			String[] words = line.trim().split("\\s+", 2);
			if (words.length == 2 && words[0].equalsIgnoreCase(name) && words[1].equals(password)) {
				return 0;
			}
		}
		return WRONG_PASSWORD;
	}

	/** The root interface from interface.txt (its id in the interface archive, 3), or -1 for none. */
	int rootInterface() throws IOException {
		File file = new File(directory, "interface.txt");
		return file.isFile() ? Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).trim()) : -1;
	}

	/** The sequence every player plays once after the login, from animation.txt, or -1 for none. */
	int animation() throws IOException {
		File file = new File(directory, "animation.txt");
		return file.isFile() ? Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).trim()) : -1;
	}

	/** The items shown in components, from items.txt: interface, component, item, amount. */
	List<String[]> componentItems() throws IOException {
		return WorldEvents.lines(new File(directory, "items.txt"));
	}

	/** The look from appearance.txt, or the default. */
	int[] look() throws IOException {
		int[] look = new int[18];
		File file = new File(directory, "appearance.txt");
		if (file.isFile()) {
			String[] words = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).trim().split("\\s+");
			for (int i = 0; i < look.length && i < words.length; i++) {
				look[i] = Integer.parseInt(words[i]);
			}
		}
		return look;
	}

	/** Puts session in the first free slot (1 to 2047) and returns it, or 0 when the world is full. */
	synchronized int add(java.util.function.IntFunction<PlayerSession> session) {
		for (int slot = 1; slot < players.length; slot++) {
			if (players[slot] == null) {
				players[slot] = session.apply(slot);
				return slot;
			}
		}
		return 0;
	}

	synchronized void remove(PlayerSession session) {
		if (players[session.index] == session) {
			players[session.index] = null;
		}
	}

	synchronized PlayerSession[] players() {
		return players.clone();
	}

	/** Stops the game tick. */
	void close() {
		ticker.interrupt();
	}

	private void run() {
		while (true) {
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				return;
			}
			events.tick();
			for (PlayerSession session : players()) {
				if (session != null) {
					try {
						session.tick(events);
						session.tickEvents(events);
					} catch (IOException e) {
						// the client went away; its login thread removes it
					}
				}
			}
		}
	}
}
