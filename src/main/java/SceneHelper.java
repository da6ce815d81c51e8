/** What a particle system hands the renderer each frame: the list of particles to draw. */
final class SceneHelper {
	/** Archive of cache index 29, whose revision the client reports. */
	static GroupCache archive29;

	final ParticleList particles = new ParticleList();
}
