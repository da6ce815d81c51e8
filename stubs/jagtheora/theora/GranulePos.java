// Stands in for the native jagtheora library's Theora granule position (plain stand-in).
package jagtheora.theora;

/** Granule position of the last Theora packet decoded. */
public class GranulePos {

	long value = -1L;

	public GranulePos() {
	}

	/** Releases the position. */
	public void b() {
		value = -1L;
	}
}
