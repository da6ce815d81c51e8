/** Static state shared by the code that names RequestRegistry. */
final class RequestRegistry {
	static LinkedNodeTable requests;
}
