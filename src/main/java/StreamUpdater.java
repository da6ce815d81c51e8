/**
 * Prepares the mixer tree of a sound stream for a new walk.
 */
final class StreamUpdater {
	/**
	 * Clears the visited flag of source and of all its child streams and the usage of their
	 * groups. check is ignored.
	 */
	static final void update(AudioStream source, int check) {
		if (source == null)
			return;
		source.visited = false;
		if (source.group != null)
			source.group.usage = 0;
		for (AudioStream child = source.getNext(); child != null; child = source.getPrevious())
			update(child, check);
	}
}
