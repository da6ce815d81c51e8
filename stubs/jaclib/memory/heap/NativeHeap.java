// Stands in for jaclib.memory.heap.NativeHeap, a native memory heap; here a Java byte array with a first-fit allocator.
package jaclib.memory.heap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A heap of a fixed size from which NativeHeapBuffers are cut. Blocks are handed out first-fit on
 * 16-byte boundaries; a block returns to the heap once its buffer is no longer reachable. b()
 * frees the whole heap, after which no more buffers can be taken from it.
 */
public final class NativeHeap {
	private static final int ALIGN = 16;

	private byte[] arena;
	/** Blocks in use, ordered by start. */
	private final List<Block> blocks = new ArrayList<>();
	private final ReferenceQueue<NativeHeapBuffer> released = new ReferenceQueue<>();

	private static final class Block extends WeakReference<NativeHeapBuffer> {
		final int start;
		final int length;

		Block(NativeHeapBuffer buffer, int start, int length, ReferenceQueue<NativeHeapBuffer> queue) {
			super(buffer, queue);
			this.start = start;
			this.length = length;
		}
	}

	public NativeHeap(int size) {
		if (size < 0) {
			throw new IllegalArgumentException("size " + size);
		}
		arena = new byte[size];
	}

	/**
	 * Takes a block of size bytes. When clear is true the block is zeroed; otherwise it keeps
	 * whatever an earlier buffer left there, as native memory would.
	 */
	public synchronized NativeHeapBuffer a(int size, boolean clear) {
		if (arena == null) {
			throw new IllegalStateException("heap freed");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size " + size);
		}
		int start = find(size);
		if (start < 0) {
			// Reclaims the blocks of buffers that are gone, then tries again.
			System.gc();
			drain(true);
			start = find(size);
			if (start < 0) {
				throw new OutOfMemoryError("native heap of " + arena.length + " bytes cannot hold " + size + " more");
			}
		}
		NativeHeapBuffer buffer = new NativeHeapBuffer(this, arena, start, size);
		int length = (size + ALIGN - 1) & ~(ALIGN - 1);
		Block block = new Block(buffer, start, Math.max(length, ALIGN), released);
		int index = 0;
		while (index < blocks.size() && blocks.get(index).start < start) {
			index++;
		}
		blocks.add(index, block);
		if (clear) {
			java.util.Arrays.fill(arena, start, start + size, (byte) 0);
		}
		return buffer;
	}

	/** Frees the heap and all its buffers. */
	public synchronized void b() {
		arena = null;
		blocks.clear();
	}

	private int find(int size) {
		drain(false);
		int start = 0;
		for (Block block : blocks) {
			if (block.start - start >= size) {
				return start;
			}
			start = block.start + block.length;
		}
		return arena.length - start >= size ? start : -1;
	}

	private void drain(boolean all) {
		boolean any = released.poll() != null;
		while (released.poll() != null) {
			any = true;
		}
		if (any || all) {
			for (Iterator<Block> it = blocks.iterator(); it.hasNext();) {
				if (it.next().get() == null) {
					it.remove();
				}
			}
		}
	}
}
