import java.util.Hashtable;

/** The native libraries loaded so far, by name (the loaded library class or file). */
final class LibraryRegistry {
    static Hashtable libraries = new Hashtable();
}
