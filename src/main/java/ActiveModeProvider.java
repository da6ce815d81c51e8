/** Something that names the mode it uses by default. */
interface ActiveModeProvider {
	/** The default mode; the flag is a check its implementers ignore or recurse on. */
	ActiveMode getDefaultSettings(boolean flag);
}
