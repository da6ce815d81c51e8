/** Collision state shared by the scene threads. */
final class CollisionFlags {
    static int threadId;
}
