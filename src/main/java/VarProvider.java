/** Reads the player's variables: whole varps and varbits (a bit range of a varp). */
interface VarProvider {
	/** The value of varp index; implementations read it for check 2. */
	int getVarp(int check, int index);

	/** The value of varbit id; implementations read it for check 0. */
	int getVarbit(int check, int id);

	/** The value of varp index, whatever the check (ObjectDefinition passes 0). */
	default int getVarpValue(int check, int index) {
		return getVarp(2, index);
	}

	/** The value of varbit id, whatever the check (ObjectDefinition passes 2). */
	default int getVarbitValue(int check, int id) {
		return getVarbit(0, id);
	}
}
