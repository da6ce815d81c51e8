import java.awt.Component;

/**
 * The mouse used when MouseInputHandler cannot be built: it listens to nothing, so it never has
 * events, buttons or a position.
 */
final class DefinitionCopierBasic extends DefinitionCopier {
	DefinitionCopierBasic(Component component, boolean recordMoves) {
	}

	@Override
	final void swapEventQueues(byte mode) {
	}

	@Override
	final QueuedEvent nextEvent(boolean peek) {
		return null;
	}

	@Override
	final int getPreviousX(int mode) {
		return -1;
	}

	@Override
	final int getPreviousY(byte mode) {
		return -1;
	}

	@Override
	final boolean isLeftButtonHeld(byte mode) {
		return false;
	}

	@Override
	final boolean isMiddleHeld(int option) {
		return false;
	}

	@Override
	final boolean isRightButtonHeld(int option) {
		return false;
	}

	@Override
	final void clearInputState(byte mode) {
	}
}
