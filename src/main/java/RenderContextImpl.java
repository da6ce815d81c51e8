/** Static state shared by the code that names RenderContextImpl. */
final class RenderContextImpl {
	static SceneEntity[] firstEntityLists;
	static int optionTwoCount;
}
