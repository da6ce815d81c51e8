// Stands in for the native jagtheora library's Theora comment: libtheora's th_comment (through Libtheora).
package jagtheora.theora;

import com.sun.jna.Memory;
import com.sun.jna.Native;

/** The comment header of a Theora stream. */
public class TheoraComment {

	/** th_comment: the comments, their lengths, their count, the vendor string. */
	final Memory comment = new Memory(4 * Native.POINTER_SIZE);

	public TheoraComment() {
		Libtheora.run("th_comment_init", comment);
	}

	/** Releases the comment. */
	public void b() {
		Libtheora.run("th_comment_clear", comment);
	}
}
