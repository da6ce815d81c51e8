/*
 * Wraps a Direct3D index buffer owned by a D3DRenderer. resize sets capacity to element count
 * times usage width and allocates a new native buffer only when that exceeds the size already
 * allocated. lock maps the whole allocation into the renderer's shared geometryBuffer, and
 * tryUnlock must succeed before another lock can. release frees the native buffer and zeroes both
 * sizes, so the next resize allocates again.
 */
import jaclib.memory.Buffer;

import jagdx.IDirect3DIndexBuffer;
import jagdx.pp;

final class IndexBufferWrapper implements IndexBuffer {

	IDirect3DIndexBuffer buffer;
	private int lockedSize;
	private int capacity;
	private BufferUsage usage;
	private D3DRenderer context;
	private boolean locked = false;
	private boolean dynamic;

	IndexBufferWrapper(D3DRenderer context, BufferUsage usage, boolean dynamic) {
		this.usage = usage;
		this.dynamic = dynamic;
		this.context = context;
	}

	@Override
	public final int getCapacity(byte b) {
		if (b >= -108) {
			return -119;
		}
		return capacity;
	}

	@Override
	public final BufferUsage getUsage(byte b) {
		if(b <= 99) {
			locked = false;
		}
		return usage;
	}

	@Override
	public final void release(int marker) {
		if(marker >= -74) {
			dynamic = true;
		}

		if(null != buffer) {
			buffer.b(127);
			buffer = null;
		}

		capacity = 0;
		lockedSize = 0;
	}

	@Override
	public final boolean tryUnlock(byte b) {
		// Returns true after a successful unlock, and also for any b up to 115 even when nothing
		// was unlocked.
		if(locked && pp.a(false, buffer.Unlock())) {
			locked = false;
			return true;
		}

		if(b <= 115) {
			return true;
		}

		return false;
	}

	@Override
	public final Buffer lock(byte b, boolean discard) {
		if(buffer == null) {
			return null;
		}

		// The discard request is honoured only for dynamic buffers.
		discard = discard & dynamic;
		// A lock while already locked maps nothing and returns null.
		if(!locked) {
			if(pp.a(false, buffer.Lock(0, lockedSize, !discard ? 0 : 8192, context.geometryBuffer))) {
				locked = true;
				return this.context.geometryBuffer;
			}
		}

		if (b <= 49) {
			this.context = null;
		}

		return null;
	}

	@Override
	public final void resize(int count, byte b) {
		this.capacity = this.usage.value * count;
		int unused = 125 / ((49 - b) / 34);
		
		// Example: 300 two-byte indices allocate 600 bytes; a later resize to 200 keeps that
		// buffer while capacity reports 400.
		if(this.lockedSize < this.capacity) {
			
			int usageFlags = 8;
			int mode;
			// Dynamic buffers add 0x200 to the usage flags and use mode 0, static ones mode 1.
			if(!this.dynamic) {
				mode = 1;
			} else {
				mode = 0;
				usageFlags |= 0x200;
			}

			if(this.buffer != null) {
				this.buffer.b(127);
			}

			// usageE selects 101 and every other usage 102; the old buffer, already released
			// above, is passed along.
			this.buffer = this.context.device
					.a(this.capacity, usageFlags, usage == BufferUsage.usageE ? 101 : 102 , mode, this.buffer);
			this.lockedSize = this.capacity;
		}
	}
}
