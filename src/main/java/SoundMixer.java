/**
 * A renderer's environment (sky and lighting material) made by RenderContext.createMixer and blended
 * by interpolateMixer; the pure-Java renderer has none.
 */
abstract class SoundMixer {
}
