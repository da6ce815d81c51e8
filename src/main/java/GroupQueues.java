/** Static state shared by the code that names GroupQueues. */
final class GroupQueues {
	static LinkedQueue groups = new LinkedQueue();
}
