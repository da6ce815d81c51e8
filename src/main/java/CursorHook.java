/*
 * Hooks the top-level native window of an AWT component so the mouse cursor can be shown or
 * hidden. updateHook loads the arrow cursor once and swaps the window procedure when the top
 * window changes, restoring the saved procedure on the old window. It then sends message 101024 so
 * that windowProc applies the current visibility. windowProc sets the cursor for the hooked window
 * and forwards other messages to the saved procedure.
 */
import com.ms.awt.WComponentPeer;
import com.ms.dll.Callback;
import com.ms.dll.Root;
import com.ms.win32.User32;

import java.awt.Component;

final class CursorHook extends Callback {
    /**
     * Zero means no window is hooked.
     */
    private volatile int hookedHwnd;
    /**
     * Also used by windowProc to forward messages it does not handle.
     */
    private volatile int originalWndProc;
    private volatile boolean cursorVisible = true;
    private boolean cursorLoaded;
    private int cursorHandle;

    /**
     * Does nothing unless the top window or the requested visibility differs from the current
     * state.
     */
    final void updateHook(boolean cursorChanged, boolean newCursorVisible, Component component) {
        int componentTopHwnd = WComponentPeer.peerOf(component).getTopHwnd();
        if (hookedHwnd != componentTopHwnd || newCursorVisible != cursorVisible) {
            if (!cursorLoaded) {
                // 32512 is the standard arrow cursor (IDC_ARROW)
                cursorHandle = User32.LoadCursor(0, 32512);
                // Root.alloc keeps this callback from being garbage-collected while native code
                // holds it as a window procedure.
                Root.alloc(this);
                cursorLoaded = true;
            }
            if (componentTopHwnd != hookedHwnd) {
                if (hookedHwnd != 0) {
                    // Reset first, so the released window gets the arrow back when it handles the
                    // refresh message.
                    cursorVisible = true;
                    User32.SendMessage(hookedHwnd, 101024, 0, 0);
                    // Locking keeps windowProc from seeing the handle and the saved procedure out
                    // of step.
                    synchronized (this) {
                        // -4 is GWL_WNDPROC: restore the previous window procedure
                        User32.SetWindowLong(hookedHwnd, -4, originalWndProc);
                    }
                }
                synchronized (this) {
                    hookedHwnd = componentTopHwnd;
                    originalWndProc = User32.SetWindowLong(hookedHwnd, -4, this);
                }
            }
            cursorVisible = newCursorVisible;
            // Makes windowProc call SetCursor now, not on the next mouse move.
            User32.SendMessage(componentTopHwnd, 101024, 0, 0);
            if (cursorChanged) {
                windowProc(-90, -89, -112, 122);
            }
        }
    }

    final void moveCursor(int n, int n2, int n3) {
        User32.SetCursorPos(n3, n);
        if (n2 != 0) {
            originalWndProc = -123;
        }
    }

    final synchronized int windowProc(int n, int n2, int n3, int n4) {
        // Messages for other windows go to that window's current procedure.
        if (n != hookedHwnd) {
            return User32.CallWindowProc(User32.GetWindowLong(n, -4), n, n2, n3, n4);
        }
        // WM_SETCURSOR over the client area
        if (n2 == 32 && (n4 & 65535) == 1) {
            // Handle 0 hides the cursor.
            User32.SetCursor(cursorVisible ? cursorHandle : 0);
            return 0;
        }
        if (n2 == 101024) {
            User32.SetCursor(cursorVisible ? cursorHandle : 0);
            return 0;
        }
        // Clears the hook state, so the next updateHook installs the hook without restoring
        // anything.
        if (n2 == 1) {
            hookedHwnd = 0;
            cursorVisible = true;
        }
        return User32.CallWindowProc(originalWndProc, n, n2, n3, n4);
    }
}
