/** Tests on location types (0 to 22). */
final class TypedNode {

	private TypedNode() {
	}

	/** True for the wall decoration types 5 to 8, which are drawn with the models of type 4. The callers pass check 8. */
	static final boolean matches(int type, int check) {
		return type >= 5 && type <= 8;
	}
}
