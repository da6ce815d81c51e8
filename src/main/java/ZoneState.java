/** Scene length in tiles (the third size given to RegionBounds.initScene) and the flag of the zone the local player is in. */
final class ZoneState {
	static int sizeZ;
	/** 1 while the local player is inside one of the flagged areas (LocEffect.updateZoneFlag). */
	static int zoneFlag;
}
