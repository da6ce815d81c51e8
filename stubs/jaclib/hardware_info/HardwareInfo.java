// Stands in for jaclib.hardware_info.HardwareInfo, the native CPU query; here answered from what the Java runtime knows.
package jaclib.hardware_info;

public final class HardwareInfo {
	private HardwareInfo() {
	}

	/**
	 * Seven figures: vendor and model (unknown here, 0), level-1 cache size, processor count,
	 * level-2 and level-3 cache sizes (unknown, 0) and feature bits (none reported).
	 */
	public static int[] getCPUInfo() {
		return new int[] { 0, 0, 0, Runtime.getRuntime().availableProcessors(), 0, 0, 0 };
	}
}
