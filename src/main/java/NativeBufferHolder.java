/*
 * Holds a native Buffer allocated from the context's heap; fill reallocates only when there is no
 * buffer or it is smaller than the length, so fill never shrinks capacity.
 */
import jaclib.memory.Buffer;

class NativeBufferHolder {
    private NativeContext toolkit;
    Buffer buffer;

    NativeBufferHolder(NativeContext toolkit, Buffer buffer) {
	this.toolkit = toolkit;
	this.buffer = buffer;
    }

    NativeBufferHolder(NativeContext toolkit, byte[] is, int i) {
	this.toolkit = toolkit;
	buffer = this.toolkit.nativeHeap.a(i, false);
	if (is != null)
	    buffer.a(is, 0, 0, i);
    }

    final void fill(byte[] is, int i) {
	if ((buffer == null
	     || buffer.getSize() < i))
	    buffer = toolkit.nativeHeap.a(i, false);
	buffer.a(is, 0, 0, i);
    }
}
