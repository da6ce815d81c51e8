/** A texture of a hardware toolkit, whatever its shape: it can be filtered and released. */
interface TextureHandle {
	/** Sets the sampling filter; the texture keeps it only for guard 13584. */
	void setFilter(TextureFilter filter, int guard);

	/** Frees the texture's storage; 3323 is the guard callers pass. */
	void release(int guard);
}
