/** Whether the scene is drawn by several worker threads (more than one worker and a context that supports it). */
final class MultiLevelFlag {
	static boolean multiLevel;
}
