/** Starts the probe pass of the render workers. */
final class PassRunner {

	private PassRunner() {
	}

	/** Clears the probe visibility rows for the workers to fill again; check is 0. */
	static final void applyPass(int check) {
		if (ConfigDefinition.visibility != null) {
			for (boolean[] row : ConfigDefinition.visibility) {
				if (row != null) {
					java.util.Arrays.fill(row, false);
				}
			}
		}
	}
}
