/**
 * One particle of an emitter. The renderers read its position (offsetX, frame, depth: x, y, z in
 * 1/4096 world units), size (width), colour (height, ARGB) and texture id (offsetY, -1 for none).
 */
final class Particle extends ParticleNode {
	ParticleEmitter emitter;
	int offsetX;
	int frame;
	int depth;
	int width;
	int height;
	int offsetY;
	/** Velocity in 1/4096 units per millisecond. */
	private int velocityX;
	private int velocityY;
	private int velocityZ;
	/** Milliseconds left and total. */
	private int life;
	private int lifetime;
	/** Alpha at spawn; it fades to 0 over the lifetime. */
	private int startAlpha;
	boolean localSpace;
	boolean additive;
	/** Index in the owning system's particle array, -1 when not placed. */
	private int slot = -1;

	Particle(ParticleEmitter emitter, int x, int y, int z, int dirX, int dirY, int dirZ, int speed, int size, int colour, int lifetime, int textureId, boolean localSpace, boolean additive) {
		reset(emitter, x, y, z, dirX, dirY, dirZ, speed, size, colour, lifetime, textureId, localSpace, additive);
	}

	/**
	 * (Re)starts the particle at (x, y, z) moving along the direction (about 32767 long) at speed
	 * world units per second, and registers it with its emitter and the emitter's system.
	 */
	final void reset(ParticleEmitter emitter, int x, int y, int z, int dirX, int dirY, int dirZ, int speed, int size, int colour, int lifetime, int textureId, boolean localSpace, boolean additive) {
		this.emitter = emitter;
		this.offsetX = x << 12;
		this.frame = y << 12;
		this.depth = z << 12;
		// direction * speed is in units/s << 15; << 12 per millisecond is that >> 3 / 1000.
		this.velocityX = (int) ((long) dirX * speed / 8000L);
		this.velocityY = (int) ((long) dirY * speed / 8000L);
		this.velocityZ = (int) ((long) dirZ * speed / 8000L);
		this.width = size;
		this.height = colour;
		this.startAlpha = colour >>> 24;
		this.offsetY = textureId;
		this.lifetime = lifetime > 0 ? lifetime : 1;
		this.life = this.lifetime;
		this.localSpace = localSpace;
		this.additive = additive;
		emitter.particles.addNode(18, this);
		ParticleSystem system = emitter.owner;
		Particle[] slots = system.particles;
		for (int i = 0; i < slots.length; i++) {
			int index = (system.nextSlot + i) % slots.length;
			if (slots[index] == null) {
				slots[index] = this;
				this.slot = index;
				system.nextSlot = index + 1;
				break;
			}
		}
		ParticleCounters.liveCount++;
	}

	/** Moves the particle by elapsed milliseconds and fades it; it is released when its life ends. */
	final void update(long now, int elapsed) {
		this.life -= elapsed;
		if (this.life <= 0) {
			release();
			return;
		}
		this.offsetX += this.velocityX * elapsed;
		this.frame += this.velocityY * elapsed;
		this.depth += this.velocityZ * elapsed;
		int alpha = this.startAlpha * this.life / this.lifetime;
		this.height = (alpha << 24) | (this.height & 0xffffff);
	}

	/** Queues the particle for drawing in its system's render list. */
	final void draw(RenderContext context, long now) {
		if (this.emitter != null && this.emitter.owner != null) {
			this.emitter.owner.stats.particles.add(1, this);
		}
	}

	/** Takes the particle out of its emitter, system and render list and returns it to the pool. */
	final void release() {
		unlink(true);
		unlinkNode();
		if (this.emitter != null && this.slot >= 0) {
			Particle[] slots = this.emitter.owner.particles;
			if (this.slot < slots.length && slots[this.slot] == this) {
				slots[this.slot] = null;
			}
			ParticleCounters.liveCount--;
		}
		this.slot = -1;
		this.emitter = null;
		if (((PoolState.stateValue + 1) & 0x3ff) != PoolIndex.lastMode) {
			NodeCursor.particlePool[PoolState.stateValue] = this;
			PoolState.stateValue = (PoolState.stateValue + 1) & 0x3ff;
		}
	}
}
