/** Static state shared by the code that names TemplateStore. */
final class TemplateStore {
	static MobTemplate[] templates;
}
