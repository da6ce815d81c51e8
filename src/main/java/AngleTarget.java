/** Camera yaw a transition eases from. */
final class AngleTarget {
	static int baseAngle;
}
