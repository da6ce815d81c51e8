/** Static state shared by the code that names VariableStore. */
final class VariableStore {
	static VarProvider variables;
}
