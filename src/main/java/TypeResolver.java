/** Resolves class names (including the primitive type names) to classes. */
final class TypeResolver {
    /**
     * Maps the one-letter JVM descriptor codes of the primitives, and "void", to their primitive
     * classes, which Class.forName cannot load; check is not read.
     */
    static final Class resolveClass(String name, int check) throws ClassNotFoundException {
        if (name.equals("B"))
            return Byte.TYPE;
        if (name.equals("I"))
            return Integer.TYPE;
        if (name.equals("S"))
            return Short.TYPE;
        if (name.equals("J"))
            return Long.TYPE;
        if (name.equals("Z"))
            return Boolean.TYPE;
        if (name.equals("F"))
            return Float.TYPE;
        if (name.equals("D"))
            return Double.TYPE;
        if (name.equals("C"))
            return Character.TYPE;
        if (name.equals("void"))
            return Void.TYPE;
        // Any other name goes to Class.forName as a binary name such as "java.lang.String" or
        // "[I"; an unknown name throws ClassNotFoundException.
        return Class.forName(name);
    }
}
