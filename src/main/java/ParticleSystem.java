/**
 * Runs one pooled particle system. obtain takes an instance from the ring-buffer pool in
 * ParticlePool.free, or builds a new one, and init registers it in ParticleRegistry.systems.
 * update matches emitters to the given corner sets and clip links to the given tiles, then stamps
 * startTime. advance, called each frame from LabelledEffect.updateParticles, runs every emitter
 * over the elapsed time and recycles the system once more than 750 ms pass without an update.
 * recycle releases particles and links, unlinks the system and pushes it onto the pool tail. The
 * slot arrays are static scratch shared by every instance.
 */
final class ParticleSystem extends Effect {

    /**
     * True when update has stamped a startTime since the last advance.
     */
    private boolean active;
    boolean recycled = false;
    int emitterCount;
    private NodeQueue emitterQueue;
    /**
     * Marks which index of the incoming corner sets already has an emitter during one
     * updateEmitters call.
     */
    private static boolean[] emitterSlots = new boolean[32];
    /**
     * Number of emitters in emitterQueue; new ones are added only below 32.
     */
    private int activeCount;
    ActionQueue actionQueue;
    /**
     * Number of clip links in actionQueue; new ones are added only below 8.
     */
    private int linkCount;
    private static boolean[] linkSlots = new boolean[8];
    boolean shared;
    private boolean dirty;
    SceneHelper stats;
    Particle[] particles;
    /**
     * Set by update; advance recycles the system once now is more than 750 ms past it.
     */
    private long startTime;
    private long lastUpdate;
    int positionX;

    public static void clearBuffers() {
		emitterSlots = null;
		linkSlots = null;
    }

    static final ParticleSystem obtain(int time, boolean persisting) {
		// reuse a recycled system from the pool when one is available
		if (PoolTail.index != PoolHead.index) {
		    ParticleSystem system = ParticlePool.free[PoolHead.index];
		    // The mask wraps the index, so with a mask of 2^n - 1 the last slot moves on to 0.
		    PoolHead.index = PoolHead.index + 1 & ParticlePool.masks[ClientRefImpl.refreshMode];
		    system.init(time, persisting);
		    return system;
		}
		return new ParticleSystem(time, persisting);
    }

    final SceneHelper getStats() {
		return stats;
    }

    final SceneHelper getStatsSnapshot() {
		// Rebuilds the stats list from particles that still have an emitter, skipping empty slots.
		stats.particles.clear((byte) 45);
		for (int i = 0; i < particles.length; i++) {
		    if (particles[i] != null && particles[i].emitter != null)
			stats.particles.add(1, particles[i]);
		}
		return stats;
    }

    private ParticleSystem(int time, boolean persisting) {
		active = false;
		emitterCount = 0;
		emitterQueue = new NodeQueue();
		activeCount = 0;
		actionQueue = new ActionQueue();
		linkCount = 0;
		shared = false;
		dirty = false;
		stats = new SceneHelper();
		// The 8192 slots are allocated once and kept when the system is pooled and reused.
		particles = new Particle[8192];
		init(time, persisting);
    }

    final void update(RenderContext context, long now, CornerSet[] relevantAnglePointsSets, TileNode[] relevantTiles, boolean reset) {
		// A recycled system ignores updates until obtain reinitialises it.
		if (!recycled) {
		    updateEmitters(context, relevantAnglePointsSets, reset);
		    updateLinks(relevantTiles, reset);
		    // Stamping startTime is what keeps advance from expiring the system.
		    startTime = now;
		}
    }

    final void setStartTime(long time) {
		startTime = time;
    }

    final void recycle() {
		recycled = true;
		for (ClipState link = (ClipState) actionQueue.first(96); link != null; link = (ClipState) actionQueue.next(-123)) {
		    // Only registered links raised the global counter in updateLinks, so only they lower
		    // it here.
		    if (link.isRegistered((byte) 99)) {
			link.reset(118);
			LinkCounter.unusedCounter--;
		    }
		}
		for (int i = 0; i < particles.length; i++) {
		    if (particles[i] != null) {
			particles[i].release();
			particles[i] = null;
		    }
		}
		emitterCount = 0;
		emitterQueue = new NodeQueue();
		activeCount = 0;
		actionQueue = new ActionQueue();
		linkCount = 0;
		// Removes the system from the registry, which init adds it back to on reuse.
		unlink(true);
		ParticlePool.free[PoolTail.index] = this;
		PoolTail.index = PoolTail.index + 1 & ParticlePool.masks[ClientRefImpl.refreshMode];
    }

    private final void init(int time, boolean persisting) {
		// Registration happens on every init, including reuse from the pool, because recycle
		// unlinked it.
		ParticleRegistry.systems.addNode(18, this);
		// A system taken back from the pool is live again (its owner obtains a new one while set).
		recycled = false;
		startTime = time;
		lastUpdate = time;
		// Dirty makes the first advance run each emitter's burst.
		dirty = true;
		shared = persisting;
    }

    private final void updateEmitters(RenderContext context, CornerSet[] relevantAnglePointSets, boolean reset) {
		for (int i = 0; i < 32; i++)
		    emitterSlots[i] = false;
		ParticleEmitter emitter = (ParticleEmitter) emitterQueue.firstCursor(-127);
		ParticleEmitter next;
	    LOOP: for (; emitter != null; emitter = next) {
			if (relevantAnglePointSets != null) {
				for (int j = 0; j < relevantAnglePointSets.length; j++) {
					// An emitter is kept if its corners match set j or that set's parent; claiming
					// slot j stops a duplicate being made below.
					if (emitter.corners == relevantAnglePointSets[j] || emitter.corners == relevantAnglePointSets[j].parent) {
						emitterSlots[j] = true;
						emitter.copySourceState(-4860);
						emitter.paused = false;
						next = ((ParticleEmitter) emitterQueue.nextCursor((byte) -26));
						continue LOOP;
					}
				}
			}
			// With reset set, unmatched emitters are left as they are. Otherwise they are removed
			// if they have no live particles, or paused if they do.
			if (!reset) {
				if (emitter.activeCount == 0) {
					emitter.unlink(true);
					activeCount--;
				} else {
					emitter.paused = true;
				}
			}
			next = (((ParticleEmitter) emitterQueue.nextCursor((byte) -26)));
	    }
		ParticleEmitter newEmitter;
		if (relevantAnglePointSets != null) {
			for (int i = 0; (i < relevantAnglePointSets.length && i != 32); i++) {
				if (activeCount != 32) {
					if (!emitterSlots[i]) {
						// New emitters get the startTime from before this update, because update
						// assigns the new time only after this returns.
						newEmitter = new ParticleEmitter(context, relevantAnglePointSets[i], this, startTime);
						emitterQueue.addNode(18, newEmitter);
						activeCount++;
						emitterSlots[i] = true;
					}
				}
			}
		}
    }

    final void drawEmitters(RenderContext context) {
		// The stats list is cleared first, and each emitter then works from lastUpdate, the time
		// of the last advance.
		stats.particles.clear((byte) 45);
		ParticleEmitter emitter = (ParticleEmitter) emitterQueue.firstCursor(38);
		while (emitter != null) {
		    emitter.updateParticles(context, 118, lastUpdate);
		    emitter = ((ParticleEmitter) emitterQueue.nextCursor((byte) -26));
		}
    }

    final void markActive() {
		active = true;
    }

    final void setPosition(int positionX, int y, int x, int endY, int endX) {
		this.positionX = positionX;
    }

    final void markDirty() {
		dirty = true;
    }

    private final void updateLinks(TileNode[] relevantTiles, boolean reset) {
		for (int i = 0; i < 8; i++)
		    linkSlots[i] = false;
		ClipState link = (ClipState) actionQueue.first(55);
		ClipState next;
	    LOOP: for (; link != null; link = next) {
			if (relevantTiles != null) {
				for (int i = 0; i < relevantTiles.length; i++) {
					// A link is kept if its tile matches tile i or that tile's linked node.
					if (link.tile == relevantTiles[i] || link.tile == relevantTiles[i].linkedNode) {
						linkSlots[i] = true;
						link.initClipBounds((byte) -16);
						next = ((ClipState) actionQueue.next(-43));
						continue LOOP;
					}
				}
			}
			// Outside reset, unmatched links are unlinked; registered ones also release their
			// place in the global count.
			if (!reset) {
				link.unlink((byte) 0);
				linkCount--;
				if (link.isRegistered((byte) 99)) {
					link.reset(125);
					LinkCounter.unusedCounter--;
				}
			}
			next = ((ClipState) actionQueue.next(-43));
	    }
		ClipState newLink;
		if (relevantTiles != null) {
			for (int i = 0; (i < relevantTiles.length && i != 8); i++) {
				if (linkCount != 8) {
					if (!linkSlots[i]) {
						newLink = null;
						// A registered link, indexed by tileX, is made only for phase-1 tiles
						// while fewer than 32 exist globally; otherwise the link is plain.
						if (relevantTiles[i].getObject(3758).phase == 1 && LinkCounter.unusedCounter < 32) {
							newLink = new ClipState(relevantTiles[i], this);
							LinkIndex.table.insertNode(newLink, relevantTiles[i].tileX, -22787);
							LinkCounter.unusedCounter++;
						}
						if (newLink == null)
							newLink = new ClipState(relevantTiles[i], this);
						actionQueue.addFirst(newLink, 1);
						linkCount++;
						linkSlots[i] = true;
					}
				}
			}
		}
    }
    
    private final void markInactive() {
		active = false;
    }
    
    final boolean advance(RenderContext context, long now) {
		// Active means update has run since the previous advance.
		if (startTime != lastUpdate)
		    markActive();
		else
		    markInactive();
		// For example, startTime 1000 survives at now 1750 but is recycled at 1751.
		if (now - startTime > 750L) {
		    recycle();
		    return false;
		}
		int delta = (int) (now - lastUpdate);
		// A dirty system first runs burstCount one-millisecond steps per emitter before the normal
		// step.
		if (dirty) {
		    ParticleEmitter emitter = (ParticleEmitter) emitterQueue.firstCursor(-125);
		    for (; emitter != null; emitter = ((ParticleEmitter) emitterQueue.nextCursor((byte) -26))) {
				for (int i = 0; i < emitter.archive.burstCount; i++) {
				    emitter.process(1, !active, now, context, -31691);
				}
		    }
		    dirty = false;
		}
		ParticleEmitter emitter = (ParticleEmitter) emitterQueue.firstCursor(-126);
		for (; emitter != null; emitter = ((ParticleEmitter) emitterQueue.nextCursor((byte) -26))) {
		    // The second argument is true when no update arrived since the last advance.
		    emitter.process(delta, !active, now, context, -31691);
		}
		lastUpdate = now;
		return true;
    }

    /** Where Particle.reset starts looking for a free slot in particles. */
    int nextSlot;

    /** Drops every particle of the system and lets the emitters start over (after a teleport or a new look). */
    final void reset() {
		for (int i = 0; i < particles.length; i++) {
		    if (particles[i] != null) {
			particles[i].release();
		    }
		}
		stats.particles.clear((byte) 45);
		// Dirty makes the next advance run the burst again.
		dirty = true;
    }

}
