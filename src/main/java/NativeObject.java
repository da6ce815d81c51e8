/**
 * An object whose data lives on the native renderer's side under its nativeid. When it is
 * collected it is handed to CallbackQueue, which calls w to free the native side.
 */
interface NativeObject extends DeferredCallback {
	/** Frees (or with enable, keeps) the native side. */
	void w(boolean enable);

	@Override
	default void invoke(boolean enable) {
		w(enable);
	}
}
