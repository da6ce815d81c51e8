/** Mode of the world map view box; it is drawn in the highlight colour while equal to za.defaultMode. */
final class SettingsNode {
	static int activeMode;
}
