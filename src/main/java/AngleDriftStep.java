/** Step of the angle drift (2 or -2). */
final class AngleDriftStep {
	static int step = 2;
}
