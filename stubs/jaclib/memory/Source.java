// Stands in for jaclib.memory.Source, the native library's view of a block of memory that can be read from its address.
package jaclib.memory;

public interface Source {
	/** The block's address in the stand-in address space (see Buffer). */
	long getAddress();
}
