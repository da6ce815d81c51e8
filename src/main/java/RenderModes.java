/** The mode AnimationUpdater renders in (its RenderStateSource answer). */
final class RenderModes {
	static ActiveMode activeMode = ModeConstants.activeMode;
}
