/** Static state shared by the code that names LightState. */
final class LightState {
	static boolean hasLights;
}
