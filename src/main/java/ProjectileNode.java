/** A projectile in the scene list NodeCursor.projectiles. */
final class ProjectileNode extends LinkedNode {
    Projectile projectile;

    ProjectileNode(Projectile projectile) {
        this.projectile = projectile;
    }
}
