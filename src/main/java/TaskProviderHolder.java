/**
 * The platform object that opens the sockets and files the login asks for.
 */
final class TaskProviderHolder {
	static PlatformInfo taskProvider;
}
