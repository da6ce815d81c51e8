/** The NPC definitions (DefinitionCache.loadDefinition(id, 64)). */
final class DefinitionStore {
	static DefinitionCache npcDefinitions;
}
