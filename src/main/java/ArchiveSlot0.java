/** Holds the handle of archive 0, whose revision ClientUtil.writeSettings reports first. */
final class ArchiveSlot0 {
	static GroupCache archive0;
}
