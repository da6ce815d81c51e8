/** A reflection check the server asked for: per entry its type, the field or method, its arguments, and the results. */
final class ReflectionRequest extends LinkedNode {
    int id;
    int count;
    int[] types;
    int[] values;
    int[] errors;
    CacheNode[] fields;
    CacheNode[] methods;
    byte[][][] arguments;

    ReflectionRequest() {
    }
}
