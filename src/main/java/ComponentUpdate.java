/** One server-driven change of a client variable or component: an opcode, the target and up to three values or a text. */
final class ComponentUpdate extends LinkedNode {
	private final int type;
	private final int target;
	int first;
	int second;
	int third;
	String text;

	ComponentUpdate(int type, int target) {
		this.type = type;
		this.target = target;
	}

	final int getType(int check) {
		return type;
	}

	final int getTarget(int check) {
		return target;
	}
}
