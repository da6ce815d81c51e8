/** The medium (second) standard font, drawable: ConditionalValueState.initTables loads it, its metrics are SaveState.mediumFont. */
final class MediumFont {
	static GlobalFlags metrics;
}
