/**
 * What reloads its definitions when the members flag of a lobby login changes (the start sets it; by default nothing needs reloading).
 */
final class ReloadTargetHolder {
	/** Reloads for the members flag. */
	interface Target {
		void reload(boolean members, int check);
	}

	static Target reloadTarget = new Target() {
		@Override
		public void reload(boolean members, int check) {
		}
	};
}
