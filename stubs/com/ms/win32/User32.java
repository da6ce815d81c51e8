// Stands in for com.ms.win32.User32, the Microsoft JVM's binding of the Windows user32 library; no window calls are made here.
package com.ms.win32;

public final class User32 {
	private User32() {
	}

	public static int LoadCursor(int instance, int cursorName) {
		return 0;
	}

	public static int SendMessage(int hwnd, int message, int wParam, int lParam) {
		return 0;
	}

	public static int SetWindowLong(int hwnd, int index, int newLong) {
		return 0;
	}

	public static int SetWindowLong(int hwnd, int index, com.ms.dll.Callback callback) {
		return 0;
	}

	public static int GetWindowLong(int hwnd, int index) {
		return 0;
	}

	public static int CallWindowProc(int windowProc, int hwnd, int message, int wParam, int lParam) {
		return 0;
	}

	public static boolean SetCursorPos(int x, int y) {
		return false;
	}

	public static int SetCursor(int cursor) {
		return 0;
	}
}
