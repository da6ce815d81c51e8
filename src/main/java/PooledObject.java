/** An object kept in a pool that can be recycled. */
interface PooledObject {
    void recycle();
}
