/** When the stored client variables were last written, and shared save and font state. */
final class SaveState {
	/** Time of the last write of the variables file (SystemUtils.currentTime). */
	static long lastSaveTime;
	/** The flag of the last saveSettingsFile call. */
	static boolean lastFlag;
	/** Set once saving failed, so it is not retried. */
	static boolean saveFailed;
	/** Metrics of the medium (second) standard font (ConditionalValueState.initTables; drawable: MediumFont.metrics). */
	static BitmapFont mediumFont;

	private SaveState() {
	}
}
