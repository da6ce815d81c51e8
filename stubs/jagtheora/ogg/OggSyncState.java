// Stands in for the native jagtheora library's Ogg sync state: hands on to the jorbis library's com.jcraft.jogg.SyncState.
package jagtheora.ogg;

import com.jcraft.jogg.SyncState;

/** Splits the input bytes into Ogg pages. */
public class OggSyncState {

	private final SyncState sync = new SyncState();

	public OggSyncState() {
		sync.init();
	}

	/** Adds length bytes of data; false when they could not be taken. */
	public boolean write(byte[] data, int length) {
		int offset = sync.buffer(length);
		if (offset < 0)
			return false;
		System.arraycopy(data, 0, sync.data, offset, length);
		return sync.wrote(length) == 0;
	}

	/** 1 when page was filled with the next page, 0 when more data is needed, -1 after a gap. */
	public int pageOut(OggPage page) {
		return sync.pageout(page.page);
	}

	/** Releases the state. */
	public void b() {
		sync.clear();
	}
}
