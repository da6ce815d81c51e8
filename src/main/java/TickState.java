/** Countdown of the login step: while above 1 it drops by one each tick. */
final class TickState {
	static int state;
}
