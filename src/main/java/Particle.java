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

	/**
	 * Moves the particle by elapsed milliseconds and fades it; it is released when its life ends.
	 * First the effectors within reach accelerate it: its system's own links and the global ones in
	 * LinkIndex (a global link is also in its own system's queue, and acts once).
	 */
	final void update(long now, int elapsed) {
		this.life -= elapsed;
		if (this.life <= 0) {
			release();
			return;
		}
		ActionQueue links = this.emitter.owner.actionQueue;
		for (LinkedNode node = links.head.next; node != links.head; node = node.next) {
			if (!((ClipState) node).isRegistered((byte) 99)) {
				applyEffector((ClipState) node, elapsed);
			}
		}
		for (java.util.List<ClipState> registered : LinkIndex.table.links.values()) {
			for (ClipState link : registered) {
				applyEffector(link, elapsed);
			}
		}
		this.offsetX += this.velocityX * elapsed;
		this.frame += this.velocityY * elapsed;
		this.depth += this.velocityZ * elapsed;
		int alpha = this.startAlpha * this.life / this.lifetime;
		this.height = (alpha << 24) | (this.height & 0xffffff);
	}

	/**
	 * Accelerates the particle along the link's vector as its model's transform turns it (x and z,
	 * clipMinX and clipMaxX; y is the vector's own, which a turn about the y axis keeps), with the
	 * sign of the effector's magnitude, when its distance from the link's point is within the
	 * effector's threshold (squared for shape 1; any distance passes shape 0's).
	 */
	private final void applyEffector(ClipState link, int elapsed) {
		long dx = (this.offsetX >> 12) - link.clipOriginX;
		long dy = (this.frame >> 12) - link.clipOriginY;
		long dz = (this.depth >> 12) - link.clipMaxY;
		long distance = dx * dx + dy * dy + dz * dz;
		SynthEnvelope effector = link.vectors;
		if ((effector.shape == 1 ? distance : (long) Math.sqrt(distance)) <= effector.threshold) {
			// The vector is in world units per second each second, as speed is in units per second:
			// a millisecond adds 4096 / 1000000 of it to the velocity (1/4096 units a millisecond).
			long scale = (effector.magnitude < 0 ? -4096L : 4096L) * elapsed;
			this.velocityX += (int) (link.clipMinX * scale / 1000000L);
			this.velocityY += (int) (effector.vectorY * scale / 1000000L);
			this.velocityZ += (int) (link.clipMaxX * scale / 1000000L);
		}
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
