/** Scene lists: the spot animation updaters and queued entries; the camera zoom. */
final class Registry {
    /** Updaters of the spot animations (SceneUpdater nodes). */
    static ActionQueue updaterQueue = new ActionQueue();
    static ActionQueue spotAnimations = updaterQueue;
    static ActionQueue entries = new ActionQueue();
    static int cameraZoom = 600;
}
