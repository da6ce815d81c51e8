/** A key of a hash table that compares by value: matches tells equal keys, hash spreads them. */
interface HashKey {
    boolean matches(HashKey other, int check);

    long hash(int check);
}
