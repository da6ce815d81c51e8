import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Collects AWT key events of the game canvas as CharEventNodes and tracks which keys are held.
 * Like MouseInputHandler it has a write queue filled by the AWT thread and a read queue the game
 * loop takes events from after swapEventQueues. Keys get game codes (KEY_*): the game checks
 * shift as 81 and control as 82.
 */
final class KeyboardInput implements KeyListener, FocusListener {
	static final int KEY_TAB = 80;
	static final int KEY_SHIFT = 81;
	static final int KEY_CONTROL = 82;
	static final int KEY_ENTER = 84;
	static final int KEY_BACKSPACE = 85;
	static final int KEY_ALT = 86;
	static final int KEY_SPACE = 83;
	static final int KEY_ESCAPE = 13;
	static final int KEY_LEFT = 96;
	static final int KEY_RIGHT = 97;
	static final int KEY_UP = 98;
	static final int KEY_DOWN = 99;
	static final int KEY_DELETE = 101;
	static final int KEY_HOME = 102;
	static final int KEY_END = 103;
	static final int KEY_PAGE_UP = 104;
	static final int KEY_PAGE_DOWN = 105;
	/** F1 to F12 are 1 to 12. */
	static final int KEY_F1 = 1;
	/** Digits '0' to '9' are 16 to 25, letters 'A' to 'Z' are 48 to 73. */
	static final int KEY_0 = 16;
	static final int KEY_A = 48;

	private final boolean[] held = new boolean[128];
	private ActionQueue writeQueue = new ActionQueue();
	private ActionQueue readQueue = new ActionQueue();
	private Component component;
	private int modifiers;

	KeyboardInput(Component component) {
		attach(component);
	}

	/** Registers on the component (and only there), taking keyboard focus traversal keys too. */
	final synchronized void attach(Component component) {
		detach();
		this.component = component;
		component.setFocusTraversalKeysEnabled(false);
		component.addKeyListener(this);
		component.addFocusListener(this);
	}

	final synchronized void detach() {
		if (component != null) {
			component.removeKeyListener(this);
			component.removeFocusListener(this);
			component = null;
		}
		for (int i = 0; i < held.length; i++) {
			held[i] = false;
		}
		writeQueue.clear(true);
		readQueue.clear(true);
		modifiers = 0;
	}

	/** True while the key with this game code is held; check is -30303 in every caller. */
	final synchronized boolean isKeyDown(int check, int code) {
		if (code < 0 || code >= held.length) {
			return false;
		}
		return held[code];
	}

	/** Makes the events collected since the last call readable by nextEvent. */
	final synchronized void swapEventQueues() {
		ActionQueue queue = readQueue;
		readQueue = writeQueue;
		writeQueue = queue;
		writeQueue.clear(true);
	}

	/** The next readable event, or null. */
	final synchronized CharEvent nextEvent() {
		return (CharEvent) readQueue.removeFirst(1210318848);
	}

	/** The game code of an AWT key code, or -1. */
	static final int gameCode(int keyCode) {
		if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
			return KEY_F1 + keyCode - KeyEvent.VK_F1;
		}
		if (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) {
			return KEY_0 + keyCode - KeyEvent.VK_0;
		}
		if (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) {
			return KEY_A + keyCode - KeyEvent.VK_A;
		}
		switch (keyCode) {
		case KeyEvent.VK_TAB:
			return KEY_TAB;
		case KeyEvent.VK_SHIFT:
			return KEY_SHIFT;
		case KeyEvent.VK_CONTROL:
			return KEY_CONTROL;
		case KeyEvent.VK_SPACE:
			return KEY_SPACE;
		case KeyEvent.VK_ENTER:
			return KEY_ENTER;
		case KeyEvent.VK_BACK_SPACE:
			return KEY_BACKSPACE;
		case KeyEvent.VK_ALT:
			return KEY_ALT;
		case KeyEvent.VK_ESCAPE:
			return KEY_ESCAPE;
		case KeyEvent.VK_LEFT:
			return KEY_LEFT;
		case KeyEvent.VK_RIGHT:
			return KEY_RIGHT;
		case KeyEvent.VK_UP:
			return KEY_UP;
		case KeyEvent.VK_DOWN:
			return KEY_DOWN;
		case KeyEvent.VK_DELETE:
			return KEY_DELETE;
		case KeyEvent.VK_HOME:
			return KEY_HOME;
		case KeyEvent.VK_END:
			return KEY_END;
		case KeyEvent.VK_PAGE_UP:
			return KEY_PAGE_UP;
		case KeyEvent.VK_PAGE_DOWN:
			return KEY_PAGE_DOWN;
		default:
			return -1;
		}
	}

	private void enqueue(int code, char ch, int kind) {
		CharEventNode event = new CharEventNode();
		event.index = code;
		event.ch = ch;
		event.offset = kind;
		event.count = modifiers;
		event.timestamp = SystemUtils.currentTime((byte) 120);
		writeQueue.addLast(event, 1);
	}

	private void updateModifiers(KeyEvent event) {
		modifiers = (event.isShiftDown() ? 1 : 0) | (event.isControlDown() ? 2 : 0) | (event.isAltDown() ? 4 : 0);
	}

	@Override
	public final synchronized void keyPressed(KeyEvent event) {
		updateModifiers(event);
		int code = gameCode(event.getKeyCode());
		if (code >= 0) {
			held[code] = true;
		}
		char ch = event.getKeyChar();
		if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch)) {
			ch = 0;
		}
		enqueue(code, ch, 0);
		// Tab and the arrow keys would move the focus or scroll; the game uses them itself.
		event.consume();
	}

	@Override
	public final synchronized void keyReleased(KeyEvent event) {
		updateModifiers(event);
		int code = gameCode(event.getKeyCode());
		if (code >= 0) {
			held[code] = false;
		}
		enqueue(code, (char) 0, 1);
		event.consume();
	}

	@Override
	public final void keyTyped(KeyEvent event) {
		event.consume();
	}

	@Override
	public final synchronized void focusGained(FocusEvent event) {
		FocusState.focused = true;
	}

	/** Losing the focus releases every held key, as no release events will come. */
	@Override
	public final synchronized void focusLost(FocusEvent event) {
		FocusState.focused = false;
		for (int i = 0; i < held.length; i++) {
			if (held[i]) {
				held[i] = false;
				enqueue(i, (char) 0, 1);
			}
		}
		modifiers = 0;
	}
}
