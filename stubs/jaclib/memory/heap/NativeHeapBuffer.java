// Stands in for jaclib.memory.heap.NativeHeapBuffer, a block cut from a NativeHeap; here a slice of the heap's Java byte array.
package jaclib.memory.heap;

import jaclib.memory.Buffer;

/** A block of a NativeHeap; b is its size in bytes, as the native class exposes it. */
public final class NativeHeapBuffer extends Buffer {
	public final int b;
	private final NativeHeap heap;

	NativeHeapBuffer(NativeHeap heap, byte[] arena, int start, int size) {
		super(arena, start, size);
		this.heap = heap;
		this.b = size;
	}
}
