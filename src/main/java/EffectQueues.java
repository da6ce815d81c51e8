/** Effect nodes released this frame, handed to the effect registry by RectTileEffect.drawFrame. */
final class EffectQueues {
	static ActionQueue effectQueue = new ActionQueue();
}
