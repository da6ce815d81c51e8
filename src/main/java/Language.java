/** Static state shared by the code that names Language. */
final class Language {
	static int current;
	static int currentId;
}
