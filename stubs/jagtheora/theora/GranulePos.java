// Stands in for the native jagtheora library's Theora granule position: the 64-bit value libtheora's decoder writes.
package jagtheora.theora;

import com.sun.jna.Memory;

/** Granule position of the last Theora packet decoded. */
public class GranulePos {

	final Memory value = new Memory(8);

	public GranulePos() {
		value.setLong(0, -1L);
	}

	/** Releases the position. */
	public void b() {
		value.setLong(0, -1L);
	}
}
