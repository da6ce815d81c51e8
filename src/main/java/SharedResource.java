/** A lock object shared by the code that holds it. */
final class SharedResource {
    SharedResource() {
    }
}
