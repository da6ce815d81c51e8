/** Whether the settings record has been sent in this session. */
final class InfoState {
	static boolean sent;
}
