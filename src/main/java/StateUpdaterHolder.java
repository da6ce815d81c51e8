/**
 * What the members flag of a lobby login is handed to first (by default it sets ClientMode.members).
 */
final class StateUpdaterHolder {
	/** Takes the members flag of the login. */
	interface Updater {
		void update(int check, boolean members);
	}

	static Updater stateUpdater = new Updater() {
		@Override
		public void update(int check, boolean members) {
			ClientMode.members = members;
		}
	};
}
