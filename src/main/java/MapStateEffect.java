/** State code of the occlusion pass, zeroed each frame. */
final class MapStateEffect {
	static int mapStateCode;
}
