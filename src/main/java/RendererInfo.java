/**
 * Description of the device a renderer draws with.
 */
final class RendererInfo {
    final int vendorId;
    final String vendor;
    final int deviceId;
    final String device;
    final long driverVersion;

    /**
     * Stores each argument unchanged in its final field, with no checks, so a null vendor or
     * device name stays null.
     */
    RendererInfo(int vendorId, String vendor, int deviceId, String device, long driverVersion) {
        this.vendorId = vendorId;
        this.vendor = vendor;
        this.deviceId = deviceId;
        this.device = device;
        this.driverVersion = driverVersion;
    }
}
