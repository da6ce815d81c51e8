// Stands in for jagdx.pp, the Direct3D result-code helper of the native binding.
package jagdx;

public final class pp {
	private pp() {
	}

	/** True when the HRESULT reports success (not negative); quiet is unused here. */
	public static boolean a(boolean quiet, int result) {
		return result >= 0;
	}
}
