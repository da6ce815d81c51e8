/** Static state shared by the code that names LanguageSettings. */
final class LanguageSettings {
	static int languageId;
}
