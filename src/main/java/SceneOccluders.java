/** Adds an occluder quad to the scene; the work is done by OggStreamHandler.addQuad. */
final class SceneOccluders {
	static final void addQuad(int type, int x0, int z1, boolean enabled, int z0, int y0, int y1, int plane, int x1) {
		OggStreamHandler.addQuad(type, x0, z1, enabled, z0, y0, y1, plane, x1);
	}
}
