/** Static state shared by the code that names StatusEffect. */
final class StatusEffect {
	static int lastStatus;
}
