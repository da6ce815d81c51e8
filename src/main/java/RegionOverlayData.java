/** Objects of one world map tile of the base level: their ids and adjacency bytes. */
class RegionOverlayData extends LinkedNode {
	short[] ids;
	byte[] types;

	RegionOverlayData(short[] ids, byte[] types) {
		this.ids = ids;
		this.types = types;
	}
}
