/** Which object definitions are shown on the map. */
final class DefinitionFilter {

	private DefinitionFilter() {
	}

	/** True for a definition shown by default and visible in the current variable state; check is 16777215. */
	static final boolean isVisible(int check, ObjectDefinition definition) {
		return definition != null && definition.visibleByDefault && definition.isVisible(true, DefinitionCache2.varBitManager);
	}
}
