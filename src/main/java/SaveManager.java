/**
 * Keeps the connection alive during long loads.
 */
final class SaveManager {
	/** The same as BumpMapManager.periodicSave. */
	static final void periodicSave(boolean forceSave, boolean skipSave) {
		BumpMapManager.periodicSave(forceSave, skipSave);
	}
}
