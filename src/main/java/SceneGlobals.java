/** The previous incoming packet (for error reports). */
final class SceneGlobals {
	static BitBuffer previousPacket;
}
