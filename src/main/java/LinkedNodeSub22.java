/** The environment mode read by SoundEnvelope and applied to the renderer by ShadowTextureOp. */
final class LinkedNodeSub22 {
	static int mode;
}
