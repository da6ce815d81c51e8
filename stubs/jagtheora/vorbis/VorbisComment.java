// Stands in for the native jagtheora library's Vorbis comment: hands on to the jorbis library's com.jcraft.jorbis.Comment.
package jagtheora.vorbis;

import com.jcraft.jorbis.Comment;

/** The comment header of a Vorbis stream. */
public class VorbisComment {

	final Comment comment = new Comment();

	public VorbisComment() {
		comment.init();
	}

	/** Releases the comment. */
	public void b() {
		comment.init();
	}
}
