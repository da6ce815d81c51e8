/** Loading progress made before the loading steps were set up. */
final class LoadingBaseline {
    static int initialProgress;
}
