/** A compiled client script: its instructions with their operands and the number of locals it needs. */
class LinkedNodeSub1Sub7 extends CachedNode {
	int[] opcodes;
	int[] intOperands;
	String[] stringOperands;
	int intLocals;
	int stringLocals;
	int intArguments;
	int stringArguments;
}
