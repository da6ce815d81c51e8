/** The loading steps whose progress makes up the loading bar. */
final class LoadingProgress {
    static LoadingStep[] steps;
}
