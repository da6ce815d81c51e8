/**
 * A linked-list node that owns its own ActionQueue, created fresh in the constructor, alongside
 * static state shared by all nodes: a LinkedCache built with 64 when the class loads and an
 * ArchiveEntry array. clearCaches drops both static references. applyDefaultSettings resets a
 * fixed set of settings to defaults and then saves and propagates them, but only when it is given
 * the code -103.
 */
final class ActionQueueNode extends LinkedNode {

	/**
	 * Nulls both static caches; the static initializer does not run again, so linkedCache stays
	 * null until something else assigns it.
	 */
	public static void clearCaches(byte code) {
		linkedCache = null;
		archiveEntries = null;
		int ratio = 18 % ((77 - code) / 44);
	}

	ActionQueue actionQueue;

	static LinkedCache linkedCache;

	static ArchiveEntry[] archiveEntries;

	/**
	 * Incremented on every applyDefaultSettings call, whether or not the code matches.
	 */
	static int callCount;

	public ActionQueueNode() {
		actionQueue = new ActionQueue();
	}

	static {
		linkedCache = new LinkedCache(64);
	}

	static final void applyDefaultSettings(boolean force, byte code) {
		callCount++;
		// Any code other than -103 leaves every setting untouched.
		if (code == -103) {
			// Most components reset to 0; the slot20 pair and slot25 reset to 1, and slot24 resets
			// to 2.
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot1Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot1SecondSetting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot20Setting,
					1, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot20SecondSetting,
					1, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot2Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot16Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot6Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot10Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot7Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot8Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot3Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot15Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot4Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot13Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot22Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot22SecondSetting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot17Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot12Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot18Setting,
					0, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot24Setting,
					2, false);
			SettingsHolder.settings.resetComponent(
					SettingsHolder.settings.slot25Setting,
					1, false);
			// Saving comes after all the resets so the stored preferences hold the new values; the
			// screen refresh, the preference sync and the terrain options flag follow in that
			// order.
			IntArrayCache.savePreferences(-18535);
			SettingsScreen.refresh((byte) 90);
			PreferenceSync.update((byte) -45);
			TerrainTileModel.optionsChanged = true;
		}
	}
}
