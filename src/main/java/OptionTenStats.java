/** Call counter of component option 10. */
final class OptionTenStats {
	static int sendCount;
}
