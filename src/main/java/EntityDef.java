/**
 * Where a loading-screen sprite (SpriteEntity) is drawn: its sprite file, the horizontal and
 * vertical alignment and the offsets added to them.
 */
class EntityDef {
	/** The right-click menu's rows (ListEntry) in the order they were added (ModelBuilder.cacheSubject); cleared with the menu (BufferUsage.flushEntities). */
	static ActionQueue menuEntries = new ActionQueue();
	/** Particle effector definitions (SynthEnvelope) by id, decoded on first use. */
	private static final LinkedCache effectors = new LinkedCache(64);

	/**
	 * The effector definition with id (TileNode.getObject): file id of group 1 of the particle
	 * archive (EmitterDefinition.archive; group 0 holds the emitters). A missing file gives the
	 * defaults. check is 1 in every caller.
	 */
	static final SynthEnvelope lookup(int id, int check) {
		SynthEnvelope definition = (SynthEnvelope) effectors.get((long) id, 0);
		if (definition != null) {
			return definition;
		}
		definition = new SynthEnvelope();
		byte[] data = EmitterDefinition.archive == null ? null : EmitterDefinition.archive.getFileData(1, -23360, id);
		if (data != null) {
			definition.readParams(new Buffer(data), 0);
		}
		definition.computeDerived((byte) -33);
		effectors.put(definition, (long) id, 1);
		return definition;
	}

	int spriteId;
	Alignment axis;
	AlignMode layout;
	int offsetX;
	int offsetY;

	EntityDef(int spriteId, Alignment axis, AlignMode layout, int offsetX, int offsetY) {
		this.spriteId = spriteId;
		this.axis = axis;
		this.layout = layout;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
