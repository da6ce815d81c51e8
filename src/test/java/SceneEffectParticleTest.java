import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Particles as the client runs them: a drawn model hands the faces that emit (CornerSet) to its
 * ParticleSystem (obtain, update, as Actor.applyModel does), each frame LabelledEffect.updateParticles
 * advances every live system on the game cycle clock, the emitters spawn Particles on their face
 * by their EmitterDefinition (read from the particle archive) and the particles move and expire.
 */
public class SceneEffectParticleTest {
	static RenderContext context;

	/** Emitter definitions 1..5 in group 0 of the particle archive, in the format EmitterDefinition.decode reads. */
	@BeforeClass
	public static void setUp() throws Exception {
		context = RendererTest.renderer(null, 20, 20);
		byte[] steady = def(1, 64, 64, 2, 4000, 4000, 4, 10, 10); // one particle a cycle, lifetime 10, speed 4000
		byte[] once = def(1, 64, 64, 4, 100, 100, 10, 5, 0, 11); // a 5-cycle emission that does not loop
		byte[] highDetail = def(1, 64, 64, 19, 3); // only for particle detail 3 and up
		byte[] burst = def(1, 64, 64, 4, 100, 100, 17, 7); // one a cycle, and 7 more cycles' worth at the start
		EmitterDefinition.archive = TestArchive.files(new byte[] { 0 }, steady, once, highDetail, burst);
		ClientRefImpl.refreshMode = 2;
	}

	@AfterClass
	public static void release() {
		EmitterDefinition.archive = null;
	}

	/** Opcodes as bytes, except the values of 1 (two shorts), 2, 4, 10 (two shorts) and 17/19 (a byte). */
	static byte[] def(int... ops) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < ops.length; i++) {
			int op = ops[i];
			out.write(op);
			int shorts = op == 1 || op == 2 || op == 4 || op == 10 ? 2 : 0;
			for (int s = 0; s < shorts; s++) {
				int value = ops[++i];
				out.write(value >> 8);
				out.write(value);
			}
			if (op == 17 || op == 19) {
				out.write(ops[++i]);
			}
		}
		out.write(0);
		return out.toByteArray();
	}

	/** A level face with corners (0,0,0), (100,0,0), (0,0,100), as a model's setTarget leaves them. */
	static CornerSet face(int emitter) {
		CornerSet face = new CornerSet(emitter, 0, 1, 2, (byte) 0);
		face.sizeA = 100;
		face.extraB = 100;
		return face;
	}

	static int count(ParticleSystem system) {
		int n = 0;
		for (Particle particle : system.particles) {
			if (particle != null) {
				n++;
			}
		}
		return n;
	}

	/** A system from the pool, drawn with faces at cycle from - 1, then run through the frames from..to. */
	static ParticleSystem emit(CornerSet[] faces, int from, int to) {
		ParticleSystem system = ParticleSystem.obtain(from - 1, true);
		system.update(context, from - 1, faces, null, false);
		frames(system, faces, from, to);
		return system;
	}

	/** Frames at cycles from..to: the particles advance, then the model is drawn (the system updated). */
	static void frames(ParticleSystem system, CornerSet[] faces, long from, long to) {
		for (long now = from; now <= to; now++) {
			LabelledEffect.updateParticles(context, true, now);
			if (faces != null) {
				system.update(context, now, faces, null, false);
			}
		}
	}

	@Test
	public void aDrawnFaceEmitsParticlesThatRiseAndExpire() {
		CornerSet[] faces = { face(1) };
		ParticleSystem system = emit(faces, 1001, 1005);
		int spawned = count(system);
		assertTrue("spawned " + spawned, spawned >= 5 && spawned <= 6);
		for (Particle particle : system.particles) {
			if (particle != null) {
				int x = particle.offsetX >> 12, z = particle.depth >> 12;
				// on the face, and moved up (negative y) along its normal, not sideways
				assertTrue(x >= 0 && z >= 0 && x + z <= 101);
				assertTrue(particle.frame < 0);
			}
		}
		// a lifetime of 10 cycles: no particle lives longer, so about ten are alive at once
		frames(system, faces, 1006, 1040);
		assertTrue(count(system) >= 9 && count(system) <= 12);
		// the model is no longer drawn: 750 cycles later the system is recycled and reused
		frames(system, null, 1041, 1800);
		assertTrue(system.recycled);
		assertEquals(0, count(system));
		// systems come back from the pool live, and emit again
		ParticleSystem reused = ParticleSystem.obtain(2000, true);
		assertFalse(reused.recycled);
		reused.update(context, 2000, faces, null, false);
		frames(reused, faces, 2001, 2003);
		assertTrue(count(reused) >= 3);
		for (int i = 0; i < 1024 && reused != system; i++) {
			reused = ParticleSystem.obtain(2000, true);
		}
		assertSame(system, reused);
		for (ParticleSystem live = (ParticleSystem) ParticleRegistry.systems.firstCursor(66); live != null; live = (ParticleSystem) ParticleRegistry.systems.nextCursor((byte) -26)) {
			live.recycle();
		}
	}

	@Test
	public void theDefinitionAndTheFaceRuleTheEmission() {
		// a cycle that does not loop emits for its length only
		ParticleSystem once = emit(new CornerSet[] { face(2) }, 1, 20);
		assertTrue(count(once) >= 4 && count(once) <= 6);
		once.recycle();
		// an emitter above the particle detail level, and a face with all corners equal, emit nothing
		CornerSet flat = face(1);
		flat.sizeA = flat.extraB = 0;
		ParticleSystem none = emit(new CornerSet[] { face(3), flat }, 1, 20);
		assertEquals(0, count(none));
		none.recycle();
		// the burst comes with the first advance only
		CornerSet[] burstFaces = { face(4) };
		ParticleSystem burst = emit(burstFaces, 1, 1);
		assertTrue(count(burst) >= 8 && count(burst) <= 9);
		frames(burst, burstFaces, 2, 11);
		assertTrue(count(burst) >= 18 && count(burst) <= 19);
		burst.recycle();
	}

	@Test
	public void aFaceThatLeavesTheModelStopsEmittingButKeepsItsParticles() {
		CornerSet[] faces = { face(1) };
		ParticleSystem system = emit(faces, 1, 5);
		int alive = count(system);
		assertTrue(alive > 0);
		// drawn without that face: the emitter pauses, its particles live out their lifetime
		CornerSet[] without = new CornerSet[0];
		frames(system, without, 6, 6);
		int paused = count(system);
		frames(system, without, 7, 7);
		assertTrue(count(system) > 0 && count(system) <= paused);
		frames(system, without, 8, 30);
		assertEquals(0, count(system));
		system.recycle();
	}
}
