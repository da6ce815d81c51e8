final class ActionQueueNode extends LinkedNode {

	public static void clearCaches(byte code) {
		linkedCache = null;
		archiveEntries = null;
		// For code 34 to 120 the divisor (77 - code) / 44 is 0, so this throws ArithmeticException
		// after both caches are already null.
		int ratio = 18 % ((77 - code) / 44);
	}

	ActionQueue actionQueue;

	static LinkedCache linkedCache;

	static ArchiveEntry[] archiveEntries;

	static int callCount;

	public ActionQueueNode() {
		actionQueue = new ActionQueue();
	}

	static {
		// Created once on class load; clearCaches nulls it and nothing here creates it again.
		linkedCache = new LinkedCache(64);
	}

	/**
	 * Only code -103 changes settings, but callCount rises on every call.
	 */
	static final void applyDefaultSettings(boolean force, byte code) {
		callCount++;
		if (code == -103) {
			// Every detail option goes to 0 except particles, which gets 1; cpuUsage ends at 2 and
			// displayMode at 1.
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.antialiasingOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.antialiasingDefaultOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.particlesOption,
					1, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.particlesDefaultOption,
					1, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.bloomOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.fogOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.groundBlendingOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.groundDecorationOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.idleAnimationsOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.flickeringEffectsOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.lightDetailOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.characterShadowsOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.sceneryShadowsOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.texturesOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.waterDetailOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.waterDetailDefaultOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.skyboxOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.depthOfFieldOption,
					0, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.customCursorsOption,
					0, false);
			IntArrayCache.reset(-18535);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.cpuUsageOption,
					2, false);
			SettingsHolder.settings.setOption(
					SettingsHolder.settings.displayModeOption,
					1, false);
			// Refresh, update and the optionsChanged flag follow every option write, so they see
			// the final values.
			RenderNode.refresh((byte) 90);
			PreferenceNode.update((byte) -45);
			TerrainTileModel.optionsChanged = true;
		}
	}
}
