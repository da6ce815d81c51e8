/** The Direct3D texture stage argument D3DTA_DIFFUSE (the vertex colour). */
final class SceneLookup {
	static int diffuseArg = 0;
}
