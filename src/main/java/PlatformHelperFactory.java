/** Creates the platform's time source; the work is done by ReflectiveHolder.createPlatformHelper. */
final class PlatformHelperFactory {
	static final TimeSource createPlatformHelper(int check) {
		return ReflectiveHolder.createPlatformHelper(check);
	}
}
