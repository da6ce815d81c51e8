/** Static state shared by the code that names MetricArchives. */
final class MetricArchives {
	static GroupCache fontMetricsArchive;
}
