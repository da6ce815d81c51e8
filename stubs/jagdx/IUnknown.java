// Stands in for jagdx.IUnknown, the native COM object base; a plain stand-in whose release only marks it released.
package jagdx;

public abstract class IUnknown {
	private boolean released;

	IUnknown() {
	}

	/** Releases the object; returns 0, the remaining reference count. */
	public int b(int unused) {
		released = true;
		return 0;
	}

}
