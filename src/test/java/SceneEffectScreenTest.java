import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The screen effects: the light environment fade (an area's environment is chosen by
 * TileRenderState.renderTile, DisplaySettings.applyDisplaySettings starts the fade and each frame
 * FadeEffect.updateFadeTransition moves the scene colours towards the environment), and the
 * picking capsules of drawn entities (CapsuleZone in a BlockerSet).
 */
public class SceneEffectScreenTest {

	@Test
	public void anAreaChangeFadesTheSceneColoursOverItsTime() {
		SoundEnvelope first = new SoundEnvelope();
		SoundEnvelope second = new SoundEnvelope();
		second.release = 5;
		SceneLabelRenderer.envelopeGrid = new SoundEnvelope[][] { { first, second } };
		SkinManager.activeSkin.colorPrimary = 0x0000ff;
		SkinManager.activeSkin.ambientA = 1.0F;
		ColorState.primary = 0xff0000;
		FloatTargetA.value = 0.0F;
		// no fade time: the colours are the environment's at once
		TileRenderState.renderTile(0, -12989, 0, 0);
		assertEquals(0x0000ff, ColorState.primary);
		assertEquals(-1, GlBufferObject.unusedIndex);
		// a fade of 1000 ms from the current colours, half of it gone
		ColorState.primary = 0xff0000;
		FloatTargetA.value = 0.0F;
		TileRenderState.renderTile(1000, -12989, 1, 0);
		ModelType.lastTime -= 500;
		FadeEffect.updateFadeTransition(13298);
		int red = ColorState.primary >> 16, blue = ColorState.primary & 0xff;
		assertTrue(Integer.toHexString(ColorState.primary), red >= 0x70 && red <= 0x80 && blue >= 0x7e && blue <= 0x8f);
		assertEquals(0.5F, FloatTargetA.value, 0.06F);
		// the same environment again does not restart the fade
		int left = GlBufferObject.unusedIndex;
		TileRenderState.renderTile(1000, -12989, 1, 0);
		assertTrue(GlBufferObject.unusedIndex <= left && GlBufferObject.unusedIndex > 400);
		// once its time is over, the environment's colours are reached and the fade is idle
		ModelType.lastTime -= 600;
		FadeEffect.updateFadeTransition(13298);
		assertEquals(0x0000ff, ColorState.primary);
		assertEquals(1.0F, FloatTargetA.value, 0.0F);
		assertEquals(-1, GlBufferObject.unusedIndex);
	}

	@Test
	public void aCapsuleHoldsThePointsNearItsSegment() {
		CapsuleZone zone = new CapsuleZone();
		// the segment (0, 0) to (100, 0), 10 wide on every side; startX/endX is its first point
		zone.endX2 = 100;
		zone.radius = 10;
		assertFalse(zone.containsPoint(50, 5));
		zone.enabled = true;
		assertTrue(zone.containsPoint(50, 5));
		assertTrue(zone.containsPoint(50, -9));
		assertFalse(zone.containsPoint(50, 10)); // the edge is outside
		assertTrue(zone.containsPoint(-6, 6)); // round ends
		assertFalse(zone.containsPoint(-8, 8));
		assertTrue(zone.containsPoint(108, 0));
		assertFalse(zone.containsPoint(111, 0));
		// a set tests its capsules widened by the owner's size and gives their radius back
		Npc owner = new Npc();
		owner.size = 2;
		BlockerSet set = new BlockerSet();
		set.owner = owner;
		set.blockers = new CapsuleZone[] { zone };
		assertFalse(set.isBlocked(50, 15, -100, null)); // inside the widened capsule, but no model is hit
		assertEquals(10, zone.radius);
	}
}
