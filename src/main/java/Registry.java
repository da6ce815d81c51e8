/** Scene lists: the spot animation updaters and queued entries; the camera zoom. */
final class Registry {
    /** Updaters of the spot animations (SceneUpdater nodes, linked by their queue links: ClipState unlinks them with unlink(true)). */
    static LinkedQueue updaterQueue = new LinkedQueue();
    static LinkedQueue spotAnimations = updaterQueue;
    static ActionQueue entries = new ActionQueue();
    static int cameraZoom = 600;
}
