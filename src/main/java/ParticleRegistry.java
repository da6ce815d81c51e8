/** The live particle systems, advanced and drawn each frame. */
final class ParticleRegistry {
	static NodeQueue systems = new NodeQueue();
}
