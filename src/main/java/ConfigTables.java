/** Finds a config value type (ConfigTable) by its id among every type the client declares. */
final class ConfigTables {

	private ConfigTables() {
	}

	/** Every declared type (read at call time, so one cleared by a dispose method shows as null). */
	static final ConfigTable[] all() {
		return new ConfigTable[] { SearchPendingState.table, LocType.configTable, SystemUtils.config, OggStreamHandler.configTable,
				ModelData.configTable, ParamTables.paramTable, NameTables.nameTable, AltNameTables.altNameTable, ParamTableSet.sharedParamTable,
				RenderModeTable.modeParamTable };
	}

	/** The type with this id, or null when none has it. The callers pass checks 4, 15 and 116. */
	static final ConfigTable getConfigTable(int id, int check) {
		ConfigTable[] tables = all();
		for (int i = 0; i < tables.length; i++) {
			if (tables[i] != null && tables[i].id == id) {
				return tables[i];
			}
		}
		return null;
	}
}
