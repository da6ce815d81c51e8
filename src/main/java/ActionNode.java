/** Action ids and values of menu actions. */
class ActionNode extends LinkedNode {
    static int action1006 = 1006;
    static int sessionValue;
    int cachedId;
    int actionId;

    ActionNode() {
    }
}
