/** A named environment the client can run against (LIVE, ...): its name and id. */
final class ServerEnvironment {
	final String name;
	final int id;

	ServerEnvironment(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
