/** X offsets of the hit splats, by slot (the y offsets are CrcKey.offsetYs): SceneLabelRenderer moves each slot's anchor by them. */
final class OffsetHolder {
	static int[] offsetXs = new int[64];

	private OffsetHolder() {
	}
}
