/**
 * Plain data tying an actor to a frame window and per-axis speeds.
 */
final class ActorEffect extends Effect {
    static float scaleX;
    static float scaleY;
    static int spawnCount;
    int startFrame;
    int endFrame;
    int speedX;
    int speedY;
    Actor actor;
}
