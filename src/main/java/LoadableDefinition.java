/** A definition that loads its files in the background: enabled, and ready once its files are there. */
abstract class LoadableDefinition {
    boolean enabled = true;

    LoadableDefinition() {
    }

    /** True once every file the definition needs is held by provider. */
    abstract boolean isReady(boolean check, GroupCache provider);
}
