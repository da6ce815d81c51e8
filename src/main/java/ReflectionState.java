/** Reflection checks waiting for their results. */
final class ReflectionState {
    static ActionQueue requests = new ActionQueue();
}
