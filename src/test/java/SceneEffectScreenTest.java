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

}
