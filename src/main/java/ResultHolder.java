/** The one LoadResult ObjectDefinition2.getModel fills and returns (each call overwrites it). */
final class ResultHolder {
	static LoadResult sharedResult = new LoadResult();

	private ResultHolder() {
	}
}
