/** The settings record sent to the server once per session (PendingFlags.infoPacket). */
final class SystemInfoHolder {
	static SettingsRecord info;
}
