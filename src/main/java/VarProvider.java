/** Reads the player's variables: whole varps and varbits (a bit range of a varp). */
interface VarProvider {
	/** The value of varp index; implementations read it for check 2. */
	int getVarp(int check, int index);

	/** The value of varbit id; implementations read it for check 0. */
	int getVarbit(int check, int id);
}
