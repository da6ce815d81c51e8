/** A framebuffer that can be bound for drawing, reading or both, and unbound again. */
interface FramebufferBinding {
	void bindFramebuffer(int mode);

	void bindDrawFramebuffer(boolean bind);

	void bindReadFramebuffer(byte b);

	void unbindDrawFramebuffer(byte b);

	void unbindReadFramebuffer(int mode);

	void unbindRenderbuffer(byte b);
}
