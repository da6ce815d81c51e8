/** A keyed node of a KeyedQueue (its own link pair, beside Effect's). */
class KeyedNode extends Effect {
	KeyedNode nextNode;
	KeyedNode previousNode;
}
