/**
 * Default sun colour of the scene lighting (SoundEnvelope, ShadowTextureOp.setupRenderState).
 */
final class LinkedNodeSub50 {
	static int defaultColor = 0xffffff;
}
