/** One part of a SceneEffect; dirty parts must be drawn again. */
final class EffectPart {
	boolean dirty;

	EffectPart() {
	}
}
