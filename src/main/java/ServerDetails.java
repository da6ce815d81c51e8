/** Makes the world set by TimeSource.setServerInfo the current one (ValueStateSub18.serverInfo). */
final class ServerDetails {
	static int applyCount;

	private ServerDetails() {
	}

	/**
	 * The world on host, numbered ServerSettings.serverValue, becomes current; keepOld leaves a
	 * current world with the same host in place. check is -1591 in every caller.
	 */
	static final void apply(int check, String label, boolean keepOld, String host) {
		applyCount++;
		ServerInfo current = ValueStateSub18.serverInfo;
		if (keepOld && current != null && current.host.equals(host)) {
			return;
		}
		ValueStateSub18.serverInfo = new ServerInfo(host, ServerSettings.serverValue, label);
	}
}
