// Stands in for com.ms.dll.Root, which pins an object for native callers on the Microsoft JVM.
package com.ms.dll;

public final class Root {
	private Root() {
	}

	/** Returns a handle for the object; here the object stays reachable through the caller. */
	public static int alloc(Object object) {
		return System.identityHashCode(object);
	}
}
