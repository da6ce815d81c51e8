/** The param definitions (looked up by id with check -4). */
final class ParamRegistry {
	static LocationDefinitionCache params;
}
