/**
 * Whether the pending interface click is taken over by the open menu.
 */
final class SpecialTextures {
	/** Set while the right-click menu is open. */
	static boolean menuOpen;

	/** True while the open menu takes the click; check is ignored. */
	static final boolean isSpecialTexture(byte check) {
		return menuOpen;
	}
}
