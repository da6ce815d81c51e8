import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Models (part E): decoded from cache bytes (ModelData), built by the renderer, cached by id
 * (ModelLoader2) and placed by the spot animation definitions (CacheLoader, ModelBuilder).
 */
public class ModelTest {
	static RenderContext context;

	@BeforeClass
	public static void renderer() {
		context = RendererTest.renderer(null, 64, 64);
	}

	/** Bytes one after another: plain bytes, big-endian shorts, signed smarts as ModelData reads them. */
	static final class Bytes {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Bytes b(int... values) {
			for (int v : values) {
				out.write(v);
			}
			return this;
		}

		Bytes s(int... values) {
			for (int v : values) {
				b(v >> 8, v);
			}
			return this;
		}

		/** -64..63 in one byte (value + 64), otherwise two bytes (value + 49152). */
		Bytes smart(int... values) {
			for (int v : values) {
				if (v >= -64 && v < 64) {
					b(v + 64);
				} else {
					s(v + 49152);
				}
			}
			return this;
		}

		Bytes add(Bytes other) {
			out.write(other.out.toByteArray(), 0, other.out.size());
			return this;
		}

		int size() {
			return out.size();
		}
	}

	/**
	 * A model in the newer layout (footer of 23 bytes ending in two 0xff): vertices (0,0,0),
	 * (300,0,0), (300,-50,0), (0,-50,20), (0,-50,20) labelled 0, 0, 1, 1, 2; faces (0,1,2), (0,2,3),
	 * (3,2,4), (2,3,1) from the strip types 1 to 4, coloured 10..40, face 1 half transparent with
	 * texture 7, face 3 texture 5; a plain and a mapped textured face; format version 13. With
	 * emitters (pairs of emitter id and face), the corner block (flag 2) holds those emitting faces.
	 */
	static byte[] modernModel(int... emitters) {
		return modernModel(new int[0], emitters);
	}

	/** The model above, whose corner block holds effectors too (pairs of effector id and vertex). */
	static byte[] modernModel(int[] effectors, int... emitters) {
		boolean groups = emitters.length + effectors.length > 0;
		Bytes corners = new Bytes().b(emitters.length / 2).s(emitters).b(effectors.length / 2).s(effectors);
		Bytes x = new Bytes().smart(300, -300), y = new Bytes().smart(-50), z = new Bytes().smart(20);
		Bytes faces = new Bytes().smart(0, 1, 1, 1, 1, -3);
		Bytes details = new Bytes().b(1, 2);
		return new Bytes().b(0, 1) // textured face types
				.b(0, 1, 2, 5, 0) // vertex flags: which of x, y, z have a delta
				.b(0, 50, 0, 0) // face alphas (flag 1)
				.b(1, 2, 3, 4) // face strip types
				.b(1, 2, 3, 4) // face priorities (mode 255)
				.b(0, 0, 1, 1) // face labels
				.b(0, 0, 1, 1, 2) // vertex labels
				.add(faces).s(0, 8, 0, 6) // face textures + 1
				.add(details) // a detail + 1 for each textured face
				.s(10, 20, 30, 40).add(x).add(y).add(z) // colours, vertex deltas
				.s(0, 1, 2) // type 0: its vertices
				.s(2, 3, 4).s(1000, 2000, 3000).b(5, 6, 7) // type 1: vertices, maps, flags A, B, C
				.add(groups ? corners : new Bytes()).b(13) // format version (flag 8)
				.s(5, 4).b(2, 1 | 8 | (groups ? 2 : 0), 255, 0, 1, 1, 1).s(x.size(), y.size(), z.size(), faces.size(), details.size()).b(255, 255).out.toByteArray();
	}

	/**
	 * A model in the older layout (18-byte footer): vertices (0,0,0), (10,0,0), (10,10,0); face
	 * (0,1,2) textured with texture 33 (its colour) through textured face 0 = mapping, face (2,1,0)
	 * coloured 44 and transparent; priority 7 for all.
	 */
	static byte[] legacyModel(int... mapping) {
		Bytes x = new Bytes().smart(10), y = new Bytes().smart(10), faces = new Bytes().smart(0, 1, 1, 0, -1, -1);
		return new Bytes().b(0, 1, 2).b(1, 1) // vertex flags, face types
				.b(2, 1) // face info: 2 textured (detail = info >> 2), 1 transparent
				.add(faces).s(33, 44).s(mapping).add(x).add(y)
				.s(3, 2).b(1, 1, 7, 0, 0, 0).s(x.size(), y.size(), 0, faces.size()).out.toByteArray();
	}

	@Test
	public void decodesTheNewerLayout() {
		ModelData model = new ModelData(modernModel());
		assertEquals(13, model.formatVersion);
		assertArrayEquals(new int[] { 0, 300, 300, 0, 0 }, model.vertexX);
		assertArrayEquals(new int[] { 0, 0, -50, -50, -50 }, model.vertexY);
		assertArrayEquals(new int[] { 0, 0, 0, 20, 20 }, model.vertexZ);
		assertArrayEquals(new short[] { 0, 0, 3, 2 }, model.faceVertexA);
		assertArrayEquals(new short[] { 1, 2, 2, 3 }, model.faceVertexB);
		assertArrayEquals(new short[] { 2, 3, 4, 1 }, model.faceVertexC);
		assertEquals(5, model.vertexLabelCount);
		assertArrayEquals(new short[] { 10, 20, 30, 40 }, model.faceColors);
		assertArrayEquals(new byte[] { 0, 50, 0, 0 }, model.faceAlphas);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, model.facePriorities);
		assertArrayEquals(new int[] { 0, 0, 1, 1, 2 }, model.vertexLabels);
		assertArrayEquals(new int[] { 0, 0, 1, 1 }, model.faceLabelsTmp);
		// Textures and details are stored plus one; a detail byte is there only for textured faces.
		assertArrayEquals(new short[] { -1, 7, -1, 5 }, model.faceTextures);
		assertArrayEquals(new byte[] { -1, 0, -1, 1 }, model.faceDetails);
		// A mapped textured face after a plain one keeps its maps and flags at its own index.
		assertArrayEquals(new byte[] { 0, 1 }, model.texturedFaceTypes);
		assertArrayEquals(new short[] { 0, 2 }, model.texturedFaceVertexA);
		assertArrayEquals(new short[] { 2, 4 }, model.texturedFaceVertexC);
		assertEquals(1000, model.texturedFaceMapA[1]);
		assertEquals(3000, model.texturedFaceMapC[1]);
		assertEquals(7, model.texturedFaceFlagsC[1]);
	}

	@Test
	public void decodesTheOlderLayoutAndMergesModels() {
		ModelData model = new ModelData(legacyModel(0, 1, 2));
		assertEquals(12, model.formatVersion);
		assertArrayEquals(new int[] { 0, 10, 10 }, model.vertexX);
		assertArrayEquals(new int[] { 0, 0, 10 }, model.vertexY);
		assertArrayEquals(new short[] { 0, 2 }, model.faceVertexA);
		assertArrayEquals(new short[] { 2, 0 }, model.faceVertexC);
		assertEquals(7, model.defaultPriority);
		assertNull(model.facePriorities);
		// A textured face takes its colour as texture id and is coloured 127.
		assertArrayEquals(new short[] { 33, -1 }, model.faceTextures);
		assertArrayEquals(new short[] { 127, 44 }, model.faceColors);
		assertArrayEquals(new byte[] { 0, 1 }, model.faceAlphas);
		// Its mapping triangle is the face itself, so no detail is kept; another triangle is kept.
		assertNull(model.faceDetails);
		assertArrayEquals(new byte[] { 0, -1 }, new ModelData(legacyModel(0, 2, 1)).faceDetails);

		// Merging (a null slot skipped): equal vertices are shared, each face keeps its model's bit,
		// details move past the textured faces of the models before.
		ModelData merged = new ModelData(new ModelData[] { model, null, new ModelData(modernModel()) }, 3);
		assertEquals(6, merged.vertexCount);
		assertArrayEquals(new short[] { 0, 2, 0, 0, 5, 4 }, merged.faceVertexA);
		assertArrayEquals(new short[] { 2, 0, 4, 5, 5, 3 }, merged.faceVertexC);
		assertArrayEquals(new short[] { 1, 1, 4, 4, 4, 4 }, merged.faceGroupMask);
		assertArrayEquals(new byte[] { 7, 7, 1, 2, 3, 4 }, merged.facePriorities);
		assertArrayEquals(new short[] { 33, -1, -1, 7, -1, 5 }, merged.faceTextures);
		assertArrayEquals(new byte[] { -1, -1, -1, 1, -1, 2 }, merged.faceDetails);
		assertEquals(3, merged.texturedFaceCount);
		assertEquals(1000, merged.texturedFaceMapA[2]);
	}

	@Test
	public void modelsAreBuiltOnceByIdAndHandedOutAsCopies() throws Exception {
		GameCaches.archive7 = new TestArchive().group(5, modernModel()).group(6, legacyModel(0, 1, 2)).open();
		AbstractModelRenderer moved = ModelLoader2.getCachedModel(0, context, 10, 0, -100, 5, 0);
		assertEquals(300, moved.RA());
		assertEquals(-40, moved.fa());
		// Later calls come from the cache (the archive is gone) as fresh copies of the unmoved model;
		// a quarter turn about y puts x on -z.
		GameCaches.archive7 = new TestArchive().group(9, new byte[] { 0 }).open();
		AbstractModelRenderer turned = ModelLoader2.getCachedModel(0, context, 0, 0, -100, 5, 4096);
		assertNotSame(moved, turned);
		assertEquals(-50, turned.fa());
		assertEquals(-300, turned.G());
		assertEquals(20, turned.RA());
		assertEquals(300, moved.RA());
		// A model not there gives nothing and is not remembered; the older layout is scaled by 4.
		assertNull(ModelLoader2.getCachedModel(0, context, 0, 0, -100, 6, 0));
		GameCaches.archive7 = new TestArchive().group(6, legacyModel(0, 1, 2)).open();
		assertEquals(40, ModelLoader2.getCachedModel(0, context, 0, 0, -100, 6, 0).RA());
	}

	@Test
	public void spotAnimationDefinitionsScaleTurnAndCacheTheirModel() throws Exception {
		// Spot animation 3 (group 0, file 3): model 5, x/z scale 256, y scale 64, turned 90 degrees.
		byte[] definition = new Bytes().b(1).s(5).b(4).s(256).b(5).s(64).b(6).s(90).b(0).out.toByteArray();
		GameCaches.archive7 = new TestArchive().group(5, modernModel()).open();
		ArchiveSlot21.archive21 = TestArchive.files(new byte[][] { { 0 }, { 0 }, { 0 }, definition });
		assertFalse(ModelBuilder.createDefinitions());
		ArchiveSlot2.archive2 = new TestArchive().group(29, new byte[] { 0 }).open();
		assertTrue(ModelBuilder.createDefinitions());
		CacheLoader definitions = EffectDefinitions.definitions;
		ModelBuilder effect = definitions.loadEntry((byte) 104, 3);
		assertSame(effect, definitions.loadEntry((byte) 104, 3));
		AbstractModelRenderer model = effect.createDefaultModel(context, null, 0, -1, -1, 0, (byte) 34);
		// x 0..300 and z 0..20 doubled, y -50..0 halved, then x goes to -z.
		assertEquals(40, model.RA());
		assertEquals(-600, model.G());
		assertEquals(-25, model.fa());
		// The built model is kept by the loader; each call scales and turns a copy of it.
		definitions.indexGroup = new TestArchive().group(9, new byte[] { 0 }).open();
		AbstractModelRenderer again = effect.createDefaultModel(context, null, 0, -1, -1, 0, (byte) 34);
		assertNotSame(model, again);
		assertEquals(-600, again.G());
	}
}
