/** Client string variable values. */
final class VarcStrings {
	static String[] values = new String[1000];
}
