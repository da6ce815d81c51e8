/** Finds the HotSpot diagnostic bean the heap dump uses. */
final class DiagnosticsLoader {

	private DiagnosticsLoader() {
	}

	/** Sets HeapDiagnostics.bean to the platform's HotSpotDiagnosticMXBean, or leaves it null. */
	static final void loadBean(int check) {
		try {
			Class<?> type = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
			java.lang.management.PlatformManagedObject bean = java.lang.management.ManagementFactory
					.getPlatformMXBean((Class<? extends java.lang.management.PlatformManagedObject>) type.asSubclass(java.lang.management.PlatformManagedObject.class));
			HeapDiagnostics.bean = bean;
		} catch (Exception e) {
			HeapDiagnostics.bean = null;
		}
	}
}
