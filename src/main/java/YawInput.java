/** Set while a yaw key was pressed since the last tick. */
final class YawInput {
	static boolean keyHeld;
}
