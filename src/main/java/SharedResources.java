/** Resources the loading screen shares: the metrics of its font (NativeDataBufferImpl loads them once). */
final class SharedResources {
	/** The loading-screen font metrics (FontIds.fontId in MetricArchives.fontMetricsArchive); null until loaded. */
	static BitmapFont fontMetrics;
}
