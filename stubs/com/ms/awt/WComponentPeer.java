// Stands in for com.ms.awt.WComponentPeer, the Microsoft JVM's Windows component peer; this JVM has no such peer.
package com.ms.awt;

import java.awt.Component;

public class WComponentPeer {
	private final Component component;

	private WComponentPeer(Component component) {
		this.component = component;
	}

	/** The peer of a component (java.awt.Component.getPeer is gone from this JVM). */
	public static WComponentPeer peerOf(Component component) {
		return new WComponentPeer(component);
	}

	/** The window handle of the top-level window: none (0) outside the Microsoft JVM. */
	public int getTopHwnd() {
		return 0;
	}
}
