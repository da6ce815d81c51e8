/**
 * Thrown when a renderer cannot show its frame, e.g. because the canvas is gone.
 */
final class RenderException extends Exception {
    private static final long serialVersionUID = 1L;

    RenderException(String message) {
        super(message);
    }
}
