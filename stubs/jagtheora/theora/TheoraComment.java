// Stands in for the native jagtheora library's Theora comment (plain stand-in: the comment header is only counted).
package jagtheora.theora;

/** The comment header of a Theora stream. */
public class TheoraComment {

	boolean read;

	public TheoraComment() {
	}

	/** Releases the comment. */
	public void b() {
		read = false;
	}
}
