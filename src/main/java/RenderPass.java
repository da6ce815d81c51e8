/** A pass the scene renderer runs after the probe pass (PassHolder.passes). */
interface RenderPass {
	void execute();
}
