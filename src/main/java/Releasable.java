/** A GL object attached to a framebuffer that can be unbound from it (a renderbuffer). */
interface Releasable extends FramebufferAttachment {
	void unbind(boolean clear);

	@Override
	default void detach(boolean clearAttachment) {
		unbind(clearAttachment);
	}
}
