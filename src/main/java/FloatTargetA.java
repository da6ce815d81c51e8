/** The first ambient light value of the fading skin (FadeEffect fades it from FloatBaseA.value), and the interface groups (component arrays by interface id) loaded over the LocTables ones. */
final class FloatTargetA {
	static float value;
	static LocType[][] locTypeGroups = new LocType[65536][];
}
