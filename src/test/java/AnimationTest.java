import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Skeletal animation (part E): frame bases and frames decoded from their archives (FrameBase,
 * Skeleton, SkeletonSet), a sequence's frames applied to a model by label (ModelOpcodeDecoder,
 * AbstractModelRenderer), and actors stepping through sequences (AnimationUpdater,
 * FloatModelTransform.updateAnimFrames) and along their paths on the game tick.
 */
public class AnimationTest {
	static RenderContext context;
	static GroupCache sequenceArchive;
	static AbstractModelRenderer model;

	/** A frame base of two transforms, an origin (type 0) and the given type, both on label 1. */
	static byte[] base(int type) {
		return new ModelTest.Bytes().b(2, 0, type, 0, 0).s(0, 0).b(1, 1, 1, 1).out.toByteArray();
	}

	/** A frame of that base: the origin left out, the second transform with one value (flags 1 x, 2 y, 4 z). */
	static byte[] frame(int base, int flags, int value) {
		return new ModelTest.Bytes().b(0).s(base).b(2, 0, flags).smart(value).out.toByteArray();
	}

	/** A sequence: its frames (group 0 of the frame archive) with their durations, then more opcodes. */
	static byte[] sequence(int[] frames, int[] durations, int... more) {
		ModelTest.Bytes bytes = new ModelTest.Bytes().b(1).s(frames.length).s(durations).s(frames);
		return bytes.s(new int[frames.length]).b(more).b(0).out.toByteArray();
	}

	@BeforeClass
	public static void archives() throws Exception {
		context = RendererTest.renderer(null, 64, 64);
		model = context.createModel(new ModelData(ModelTest.modernModel()), 0, 0, 64, 768);
		// Frames 0 and 1 move label 1 by 10 and 30 along x; frame 2 turns it a quarter about y
		// (1024, scaled by 4 to 14 bits).
		ArchiveRegistry.skeletonArchive = TestArchive.files(frame(0, 1, 10), frame(0, 1, 30), frame(1, 2, 1024));
		BaseArchiveOperation.baseArchive = TestArchive.groups(base(1), base(2));
		// Sequence 0 tweens frames 0 and 1 (4 cycles each), 1 shows frame 2, 2 has three frames
		// (1, 2 and 1 cycles) that loop back 1 frame (opcode 2), twice at most (opcode 8).
		sequenceArchive = TestArchive.files(sequence(new int[] { 0, 1 }, new int[] { 4, 4 }, 15), sequence(new int[] { 2 }, new int[] { 1 }),
				sequence(new int[] { 0, 0, 0 }, new int[] { 1, 2, 1 }, 2, 0, 1, 8, 2));
		GraphicsState.cache = new ResourceCache2(null, 0, sequenceArchive, null, null);
	}

	@Test
	public void decodesFrameBasesAndFrames() {
		// Types 0, 3, 6 (read as 2), 5, 7; one label each.
		FrameBase base = new FrameBase(4, new ModelTest.Bytes().b(5, 0, 3, 6, 5, 7, 1, 0, 0, 0, 2).s(0, 0, 0, 0, 0).b(1, 1, 1, 1, 1, 0, 1, 2, 3, 4).out.toByteArray());
		assertArrayEquals(new int[] { 0, 3, 2, 5, 7 }, base.frameTypes);
		assertArrayEquals(new boolean[] { true, false, false, false, false }, base.flags);
		assertArrayEquals(new int[] { 4 }, base.frameIndexes[4]);
		// The origin is left out; y of the type 3 (x and z default to 128), x of the type 2
		// (times 4, wrapped to 14 bits), x of the type 5, z of the type 7 with mode bits 1.
		byte[] data = new ModelTest.Bytes().b(0).s(4).b(5, 0, 2, 1, 1, 4 | 8).smart(-20, 5000, 1, 3).out.toByteArray();
		Skeleton skeleton = new Skeleton(data, base);
		assertEquals(4, skeleton.boneCount);
		assertArrayEquals(new short[] { 1, 2, 3, 4 }, skeleton.indices);
		assertArrayEquals(new short[] { 128, 3616, 1, 0 }, skeleton.xs);
		assertArrayEquals(new short[] { -20, 0, 0, 0 }, skeleton.ys);
		assertArrayEquals(new short[] { 128, 0, 0, 3 }, skeleton.zs);
		// The first transform of types 1 to 3 after an origin takes it as parent.
		assertArrayEquals(new short[] { 0, -1, -1, -1 }, skeleton.parents);
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, skeleton.modes);
		assertTrue(skeleton.hasType5 && skeleton.hasType7 && !skeleton.hasType8To10);
		// Bytes left over make the frame empty.
		byte[] longer = java.util.Arrays.copyOf(data, data.length + 1);
		assertEquals(0, new Skeleton(longer, base).boneCount);
	}

	@Test
	public void sequenceFramesMoveTurnAndTweenTheLabelledVertices() {
		ModelOpcodeDecoder walk = GraphicsState.cache.getMapDefinition(0, -64);
		assertTrue(walk.tweened);
		// Label 1 is vertices 2 (300,-50,0) and 3 (0,-50,20); the model itself is not changed.
		assertEquals(310, walk.buildSimpleModel(-1, 0, 0, 2336, model, 0, 1, (byte) 2).RA());
		assertEquals(300, model.RA());
		// At cycle 3 of frame 0's 4, halfway to frame 1.
		assertEquals(320, walk.buildSimpleModel(1, 0, 0, 2336, model, 0, 3, (byte) 2).RA());
		// A quarter turn about y round the label's centre (150,-50,10), the origin that the turn's
		// parent gives: vertex 2 goes to (140,-50,-140).
		AbstractModelRenderer turned = GraphicsState.cache.getMapDefinition(1, -64).buildSimpleModel(-1, 0, 0, 2336, model, 0, 1, (byte) 2);
		assertEquals(-140, turned.G());
		assertEquals(-50, turned.fa());
	}

	@Test
	public void spotAnimationsPlayTheirSequenceOnTheirModel() throws Exception {
		// Spot animation 0: model 5 playing sequence 0.
		byte[] definition = new ModelTest.Bytes().b(1).s(5).b(2).s(0).b(0).out.toByteArray();
		CacheLoader definitions = new CacheLoader(null, 0, TestArchive.files(definition), new TestArchive().group(5, ModelTest.modernModel()).open());
		ModelBuilder effect = definitions.loadEntry((byte) 104, 0);
		// As an actor draws it (Player): frame 0, next frame 1, cycle 3, so halfway to frame 1.
		assertEquals(320, effect.createDefaultModel(context, GraphicsState.cache, 0, 0, 1, 3, (byte) 34).RA());
		// No frame: the model as built.
		assertEquals(300, effect.createDefaultModel(context, GraphicsState.cache, 0, -1, -1, 0, (byte) 34).RA());
	}

	@Test
	public void framesWaitForTheirBase() throws Exception {
		GroupCache bases = BaseArchiveOperation.baseArchive;
		BaseArchiveOperation.baseArchive = new TestArchive().group(1, base(2)).open();
		ResourceCache2 sequences = new ResourceCache2(null, 0, sequenceArchive, null, null);
		ModelOpcodeDecoder walk = sequences.getMapDefinition(0, -64);
		assertNull(sequences.getCachedEntry((byte) -124, 0));
		// Until the base is there the model is shown unmoved.
		assertEquals(300, walk.buildSimpleModel(-1, 0, 0, 2336, model, 0, 1, (byte) 2).RA());
		BaseArchiveOperation.baseArchive = bases;
		assertEquals(310, walk.buildSimpleModel(-1, 0, 0, 2336, model, 0, 1, (byte) 2).RA());
	}

	@Test
	public void actorsStepThroughTheirSequence() {
		Player actor = new Player();
		actor.animationId = 2;
		actor.animationDelay = 1;
		// The delay holds the first update; then frames last their duration, loop back one frame
		// and end after two loops.
		AnimationUpdater.updateSequence(-100, actor);
		assertEquals(0, actor.animationCycle);
		int[] frames = new int[5];
		for (int i = 0; i < 5; i++) {
			AnimationUpdater.updateSequence(-100, actor);
			frames[i] = actor.animationFrame;
		}
		assertArrayEquals(new int[] { 0, 1, 1, 2, 2 }, frames);
		assertEquals(1, actor.animationLoops);
		assertEquals(-1, actor.animationNextFrame);
		AnimationUpdater.updateSequence(-100, actor);
		assertEquals(-1, actor.animationId);
	}

	/** The game tick's player mover (GammaState.drawNpcOverlays, check 255) walks the players in view along their paths. */
	@Test
	public void playersInViewWalkAlongTheirPathEachTick() {
		Player walker = new Player();
		walker.pathX[0] = walker.pathY[0] = 10;
		walker.worldX = walker.worldY = 10 * 512 + 256;
		SceneSettings.width = SceneDepth.length = MapSize.width = PlaneLimits.height = 104;
		PlayerList.players[3] = walker;
		PlayerList.playerIndices[0] = 3;
		ClientState.playerCount = 1;
		try {
			walker.setDestination(125, 10, (byte) 1, 11);
			int[] x = new int[4];
			for (int tick = 0; tick < 4; tick++) {
				ClientRefImpl.baseOffset = 100 + tick; // the game cycle the loop's tick advances
				GammaState.drawNpcOverlays(255);
				x[tick] = walker.worldX;
			}
			// A walking step east: 4 units a tick.
			assertArrayEquals(new int[] { 5380, 5384, 5388, 5392 }, x);
			assertEquals(5376, walker.worldY);
		} finally {
			PlayerList.players[3] = null;
			ClientState.playerCount = ClientRefImpl.baseOffset = 0;
		}
	}

	@Test
	public void layeredSequencesStartRestartAndStop() {
		Player actor = new Player();
		// Mask 5 starts sequence 2 in slots 0 and 2, each after a delay of 3.
		FloatModelTransform.updateAnimFrames(new int[] { 5 }, 0, new int[] { 3 }, actor, new int[] { 2 });
		AnimFrame slot = actor.layeredFrames[0];
		assertEquals(2, slot.id);
		assertEquals(3, slot.delay);
		assertNull(actor.layeredFrames[1]);
		assertEquals(2, actor.layeredFrames[2].id);
		// The same sequence again (restart mode 2, the default) only resets the loop count.
		slot.frame = 1;
		slot.loopCount = 1;
		FloatModelTransform.updateAnimFrames(new int[] { 1 }, 0, new int[] { 0 }, actor, new int[] { 2 });
		assertSame(slot, actor.layeredFrames[0]);
		assertEquals(1, slot.frame);
		assertEquals(0, slot.loopCount);
		// The slot waits out its delay, then runs like the actor's own sequence; -1 stops it.
		for (int i = 0; i < 5; i++) {
			AnimationUpdater.updateSequence(-100, actor);
		}
		assertEquals(0, actor.layeredFrames[2].delay);
		assertEquals(1, actor.layeredFrames[2].frame);
		FloatModelTransform.updateAnimFrames(new int[] { 1 }, 0, new int[] { 0 }, actor, new int[] { -1 });
		assertNull(actor.layeredFrames[0]);
	}
}
