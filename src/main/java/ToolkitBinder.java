/**
 * Applies the scene lighting to a newly made toolkit.
 */
final class ToolkitBinder {
	/** Sets the default light colours, direction and environment on toolkit; check is ignored. */
	static final void bind(RenderContext toolkit, byte check) {
		if (toolkit == null)
			return;
		toolkit.xa(1.1523438F);
		toolkit.ZA(LinkedNodeSub50.defaultColor, 0.69921875F, 1.2F, -200.0F, -240.0F, -200.0F);
		toolkit.L(LinkedNodeSub22.mode, -1, 0);
		toolkit.applyMixer(RenderHelper.soundMixer);
	}
}
