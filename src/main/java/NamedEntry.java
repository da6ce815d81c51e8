/** An entry the name search looks through: whether it may be found, and the name it is found by. */
abstract class NamedEntry {
	boolean searchable;

	NamedEntry() {
	}

	/** The name shown and matched; check is -115 in NameSearch. */
	abstract String describe(byte check);
}
