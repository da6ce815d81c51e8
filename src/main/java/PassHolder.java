/** The extra passes the scene renderer runs, in order, after its probe pass; none by default. */
final class PassHolder {
	static RenderPass[] passes = new RenderPass[0];
}
