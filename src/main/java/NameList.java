/** How many names of the friend/ignore list (ClientState.listNames) are in use. */
final class NameList {
	static int size;
}
