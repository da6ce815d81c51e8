/**
 * A state value handed over by OggStreamHandler.configure.
 */
final class RenderStateExt {
	static int stateValue;
}
