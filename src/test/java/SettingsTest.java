import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client settings record (part O): loaded at the start from the cache directory
 * (SettingsReader.loadSettings, into every holder of the record), saved at the end
 * (saveSettings), each option with its default and its limits by machine and renderer.
 */
public class SettingsTest {
	private File dir;
	private PlatformInfo previous;

	@Before
	public void cacheDirectory() throws Exception {
		dir = Files.createTempDirectory("settings").toFile();
		previous = NetHelper.platform;
		NetHelper.platform = new PlatformInfo(dir, true);
		SettingsHolder.settings = null;
	}

	@After
	public void restore() {
		NetHelper.platform.shutdown();
		NetHelper.platform = previous;
		SettingsHolder.settings = null;
		VarcState.values[7] = 0;
		VarcFlags.persistent[7] = false;
		StoredSettings.countPersistent();
	}

	private static int[] bytes(SettingsRecord record) {
		Buffer buffer = record.encode((byte) 77);
		int[] out = new int[buffer.position];
		for (int i = 0; i < out.length; i++) {
			out[i] = buffer.data[i] & 0xff;
		}
		return out;
	}

	private void writeFile(int... data) throws Exception {
		byte[] raw = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			raw[i] = (byte) data[i];
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, SettingsRecord.FILE_NAME))) {
			out.write(raw);
		}
	}

	@Test
	public void savedValuesComeBackAtTheNextStart() {
		SettingsRecord record = SettingsReader.loadSettings();
		assertTrue(ClientConfig3.maxMemoryMb > 1);
		assertSame(record, SettingsHolder.settings);
		// No file: every option at its default.
		assertEquals(3, record.slot14Setting.getValue((byte) -123));
		assertEquals(127, record.slot28Setting.getValue((byte) -121));
		assertEquals(1, record.slot10Setting.getValue((byte) -124));
		record.resetComponent(record.slot14Setting, 4, false);
		record.resetComponent(record.slot28Setting, 200, false);
		record.resetComponent(record.slot10Setting, 0, false);
		record.resetComponent(record.slot3Setting, 1, false);
		record.resetComponent(record.slot19Setting, 1, false);
		// The stored client variables are saved with it.
		VarcState.values[7] = 123456;
		VarcFlags.persistent[7] = true;
		StoredSettings.countPersistent();
		int[] saved = bytes(record);
		assertEquals(34, saved.length);
		assertEquals(24, saved[0]);
		SettingsReader.saveSettings();
		SettingsHolder.settings = null;
		VarcState.values[7] = 0;
		VarcFlags.persistent[7] = false;
		SettingsRecord next = SettingsReader.loadSettings();
		assertEquals(123456, VarcState.values[7]);
		assertTrue(VarcFlags.persistent[7]);
		assertEquals(1, StoredSettings.pendingCount);
		assertNotSame(record, next);
		assertArrayEquals(saved, bytes(next));
		assertEquals(4, next.slot14Setting.getValue((byte) -123));
		assertEquals(200, next.slot28Setting.getValue((byte) -121));
		assertEquals(0, next.slot10Setting.getValue((byte) -124));
		assertEquals(1, next.slot3Setting.getValue((byte) -127));
		assertEquals(1, next.slot19Setting.getValue((byte) -120));
	}

	@Test
	public void olderLayoutsAndUnreadableRecords() throws Exception {
		// Version 22 (the older layout): brightness one lower, slot 30 and slot 32 read, no slot 12.
		writeFile(22, 1, 0, 2, 1, 1, 1, 1, 0, 1, 9, 7, 0, 0, 1, 1, 1, 0, 10, 20, 30, 40, 50, 0, 0, 0, 0,
				2, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 2, 1, 0, 1, 1, 2, 1, 0);
		SettingsRecord old = SettingsReader.loadSettings();
		assertEquals(1, old.slot3Setting.getValue((byte) -127));
		assertEquals(3, old.slot14Setting.getValue((byte) -123));
		assertEquals(9, old.slot11Setting.getValue((byte) -126));
		assertEquals(0, old.slot10Setting.getValue((byte) -124)); // both of its flags 0 (version 17 on)
		assertEquals(10, old.slot28Setting.getValue((byte) -121));
		assertEquals(20, old.slot30Setting.getValue((byte) -121));
		assertEquals(50, old.slot32Setting.getValue((byte) -121));
		assertEquals(0, old.slot12Setting.getValue((byte) -125));
		// A record cut short, a version from the future and an empty file give the defaults.
		assertTrue(new File(dir, SettingsRecord.FILE_NAME).delete());
		int[] defaults = bytes(SettingsRecord.load(ClientState.config, 0));
		writeFile(24, 0, 0, 1);
		assertArrayEquals(defaults, bytes(SettingsReader.loadSettings()));
		writeFile(25, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
		assertArrayEquals(defaults, bytes(SettingsReader.loadSettings()));
		writeFile();
		assertArrayEquals(defaults, bytes(SettingsReader.loadSettings()));
	}

	@Test
	public void optionsAreLimitedByMachineAndRenderer() {
		ClientConfig3.maxMemoryMb = 64;
		ReportedException.processorCount = 1;
		SettingsRecord small = SettingsRecord.load(ClientState.config, 0);
		// Under 96 MB: no texture detail, so no lighting detail either.
		assertEquals(0, small.slot13Setting.getLevelValue((byte) -122));
		assertEquals(3, small.slot13Setting.checkValue(2, 1));
		assertEquals(0, small.slot3Setting.getValue((byte) -127));
		// One processor: no hardware shadows.
		assertEquals(0, small.slot5Setting.getValue((byte) -125));
		small.resetComponent(small.slot5Setting, 1, false);
		assertEquals(0, small.slot5Setting.getValue((byte) -125));
		ClientConfig3.maxMemoryMb = 512;
		ReportedException.processorCount = 4;
		SettingsRecord big = SettingsRecord.load(ClientState.config, 0);
		assertEquals(2, big.slot13Setting.getLevelValue((byte) -122));
		// The software renderer in use (slot 19's second) has no antialiasing; a hardware one has.
		big.resetComponent(big.slot1Setting, 2, false);
		assertEquals(0, big.slot1Setting.getLevelValue((byte) -124));
		big.slot19SecondSetting.setValue(126, 1);
		big.resetComponent(big.slot1Setting, 2, false);
		assertEquals(2, big.slot1Setting.getLevelValue((byte) -124));
		// Out of range values fall back to the default.
		big.resetComponent(big.slot28Setting, 300, false);
		assertEquals(127, big.slot28Setting.getValue((byte) -121));
		big.resetComponent(big.slot14Setting, 0, false);
		assertEquals(3, big.slot14Setting.getValue((byte) -123));
	}
}
