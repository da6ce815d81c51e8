/** A buffer of geometry held by a hardware toolkit. */
interface GpuBuffer {
	/** Bytes in use; callers pass a dummy of -109 or less. */
	int getSize(byte dummy);
}
