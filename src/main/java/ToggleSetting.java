/** Call counter of component option 3. */
final class ToggleSetting {
	static int setValueCallCount;
}
