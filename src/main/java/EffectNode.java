/** A sound effect attached to a scene object: its owner, the stream playing it (attachedNode) and a pending one. */
class EffectNode extends LinkedNode {
	/** The object the effect belongs to (compared by identity). */
	Object owner;
	/** The stream node while the effect plays, and one waiting to start. */
	Object attachedNode;
	Object pendingEffect;
}
