/** Static state shared by the code that names RenderSession. */
final class RenderSession {
	static Object passVolumes;
}
