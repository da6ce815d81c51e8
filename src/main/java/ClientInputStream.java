/**
 * Location changes sent by the server: they are put into the scene as they come
 * (EntitySpawner.placeLocation), so none wait here.
 */
final class ClientInputStream {
    /** Drops the changes not applied yet (a new region is being loaded): there are none. */
    static final void reset(int check) {
    }
}
