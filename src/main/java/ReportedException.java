/**
 * Runtime exception that carries the exception it wraps and the context strings (method and
 * arguments) of the methods it passed through; made by ErrorReporter.wrap.
 */
final class ReportedException extends RuntimeException {
    /** Number of processors, when the runtime reports it. */
    static int processorCount;
    /** The wrapped exception. */
    Throwable cause;
    /** Context strings, innermost first, separated by spaces. */
    String context;

    ReportedException(Throwable cause, String context) {
        super(context, cause);
        this.cause = cause;
        this.context = context;
    }

    @Override
    public String getMessage() {
        return context;
    }
}
