/** Number of particle links registered in LinkIndex (at most 32). */
final class LinkCounter {
	static int unusedCounter;
}
