/** Whether the occlusion (occluder) pass of the scene runs. */
final class EffectSettings {
	static boolean enabled = true;
}
