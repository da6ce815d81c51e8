// Stands in for the native jagtheora library's Ogg page: hands on to the jorbis library's com.jcraft.jogg.Page.
package jagtheora.ogg;

import com.jcraft.jogg.Page;

/** One Ogg page, filled by OggSyncState.pageOut. */
public class OggPage {

	final Page page = new Page();

	public OggPage() {
	}

	/** Releases the page. */
	public void b() {
		page.header_base = null;
		page.body_base = null;
	}

	public int getSerialNumber() {
		return page.serialno();
	}

	/** True for the first page of a logical stream. */
	public boolean isBOS() {
		return page.bos() != 0;
	}
}
