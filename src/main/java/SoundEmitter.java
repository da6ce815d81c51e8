/** A sound that follows a player or npc: the sequence it belongs to and the stream playing it. */
final class SoundEmitter extends LinkedNode {
	Npc npc;
	Player player;
	/** 0 standing, 1 walking, 2 running: the sound is picked again when it changes. */
	int movementState = -1;
	int sequenceId = -1;
	boolean looping;
	int level;
	int minX;
	int maxX;
	int minY;
	int maxY;
	SoundEffect sound;
	/** The decoded sample of sound, kept while it plays. */
	Object soundData;
	AudioStream stream;
}
