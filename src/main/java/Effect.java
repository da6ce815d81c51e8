/**
 * Base node of the linked lists: a key and one pair of links (used by NodeQueue and LinkedQueue).
 * LinkedNode adds a second pair of links for hash tables and rings.
 */
class Effect {
    /** How many idle packets BumpMapManager.periodicSave has sent. */
    static int effectCount;

    long key;
    Effect next;
    Effect previous;

    Effect() {
    }

    /** A queue of nodes emptied with the caches (PingWorker.clearCaches). */
    static LinkedQueue queue = new LinkedQueue();

    /**
     * Unlinks the node from the list it is in; a node that is not linked is left alone. The flag
     * is not used.
     */
    final void unlink(boolean flag) {
        if (previous != null) {
            previous.next = next;
            next.previous = previous;
            next = null;
            previous = null;
        }
    }

    /**
     * Gets the scene ready to be drawn from plane (SceneHelper2.updateActivePlane when the local
     * player changes plane): the occluder quads are rebuilt and every placed location is told to
     * refresh (SceneGeometryEffect.refreshTileObjects). False without a context or a scene, so the
     * caller tries again. The check is not used.
     */
    static final boolean preparePlane(RenderContext context, byte plane, int check) {
        if (context == null || ActiveLayers.currentLayers == null) {
            return false;
        }
        SceneGeometryEffect.refreshTileObjects(-1, ActiveLayers.currentLayers);
        return true;
    }

    /** A new request of the given type for id, to be submitted to RequestNode.pending; check is ignored. */
    static final RequestNode createRequest(int id, int type, int check) {
        return new RequestNode(id, type);
    }

    /** True while the node is in a list. */
    final boolean isLinked(boolean flag) {
        return previous != null;
    }

    /** Loads a class by name (the runtime classes the client inspects reflectively). */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
