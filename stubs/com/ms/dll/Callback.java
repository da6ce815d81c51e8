// Stands in for com.ms.dll.Callback, the Microsoft JVM's base for Java methods called from native code.
package com.ms.dll;

public class Callback {
	public Callback() {
	}
}
