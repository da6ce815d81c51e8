/** Something a framebuffer can have attached at one of its attachment points (a texture level or a renderbuffer). */
interface FramebufferAttachment {
	/** Takes it off the framebuffer it is attached to. */
	void detach(boolean clearAttachment);
}
