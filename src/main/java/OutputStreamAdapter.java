/** OpenGL internal formats to the base pixel formats their data is given in. */
final class OutputStreamAdapter {

	private OutputStreamAdapter() {
	}

	/** The base format (GL_ALPHA, GL_LUMINANCE, GL_LUMINANCE_ALPHA, GL_RGB, GL_RGBA, GL_DEPTH_COMPONENT) of an internal format. */
	static final int getBaseFormat(int internalFormat, boolean unused) {
		switch (internalFormat) {
		case 6406:
		case 32828:
			return 6406;
		case 6409:
		case 32832:
			return 6409;
		case 6410:
		case 32837:
			return 6410;
		case 6407:
		case 32849:
		case 34843:
		case 34837:
			return 6407;
		case 6402:
		case 33189:
		case 33190:
		case 33191:
			return 6402;
		default:
			return 6408;
		}
	}
}
