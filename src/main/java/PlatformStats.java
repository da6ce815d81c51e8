/*
 * Gathers host details into small numeric codes and short strings, then writes them as a record
 * into a Buffer. When its flag is true, the two-argument constructor reads the OS, the
 * architecture and the Java vendor from PlatformInfo, parses three numbers from the Java version
 * string and reads CPU details through HardwareInfo. Whatever the flag, it then turns null strings
 * into empty ones and trims them. getEncodedLength sizes the record that writeTo emits field by
 * field, so the two must change together.
 */
import jaclib.hardware_info.HardwareInfo;

final class PlatformStats extends LinkedNode {

	private boolean reportEnabled;
	private boolean is64Bit;
	private int extraFlag;
	private int osMajorVersion;
	private int cpuCache2;
	private int cpuCache1;
	private int memoryClass;
	private int osMinorVersion;
	private int javaBuild;
	private int cpuCount;
	private int vendorId;
	private int javaVersionCode;
	private int extraValue;
	private int osType;
	private int cpuCache3;
	private int osVariant;
	int cpuFeatures;
	private String cpuName;
	private String userName;
	private String locale;
	private String hostName;
	static AbstractRasterizer rasterizer;
	static SceneLabelRenderer[][][] sceneLabels;
	static LinkedCache cache = new LinkedCache(32);
	static RenderContext activeContext;
	static int counterA;

	public static void releaseStatics(int var0) {
		flags = null;
		rasterizer = null;
		if (var0 != 2) {
			rasterizer = null;
		}

		counters = null;
		activeContext = null;
		cache = null;
		sceneLabels = (SceneLabelRenderer[][][]) null;
	}

	public PlatformStats() {
	}

	/**
	 * With var1 false every numeric field keeps its default 0, and only the string defaults and
	 * trimming run.
	 */
	PlatformStats(boolean var1, PlatformInfo var2) {
		if (var1) {
			// startsWith is case-sensitive, so only lowercase prefixes match: win gives 1, mac 2,
			// linux 3, anything else 4.
			if (PlatformInfo.osName.startsWith("win")) {
				this.osType = 1;
			} else if (PlatformInfo.osName.startsWith("mac")) {
				this.osType = 2;
			} else if (PlatformInfo.osName.startsWith("linux")) {
				this.osType = 3;
			} else {
				this.osType = 4;
			}

			if (!PlatformInfo.osArch.startsWith("amd64") && !PlatformInfo.osArch.startsWith("x86_64")) {
				this.is64Bit = false;
			} else {
				this.is64Bit = true;
			}

			// numeric release code taken from the OS version string
			if (~this.osType == -2) {
				// The first substring found, in this order, wins: 4.0→1, 4.1→2, 4.9→3, 5.0→4,
				// 5.1→5, 6.0→6, 6.1→7. If none is found, osVariant stays 0; for example "6.1"
				// fails the first six checks and yields 7.
				if (PlatformInfo.osVersion.indexOf("4.0") == -1) {
					if (~PlatformInfo.osVersion.indexOf("4.1") != 0) {
						this.osVariant = 2;
					} else if (~PlatformInfo.osVersion.indexOf("4.9") == 0) {
						if (~PlatformInfo.osVersion.indexOf("5.0") != 0) {
							this.osVariant = 4;
						} else if (~PlatformInfo.osVersion.indexOf("5.1") == 0) {
							if (~PlatformInfo.osVersion.indexOf("6.0") == 0) {
								if (~PlatformInfo.osVersion.indexOf("6.1") != 0) {
									this.osVariant = 7;
								}
							} else {
								this.osVariant = 6;
							}
						} else {
							this.osVariant = 5;
						}
					} else {
						this.osVariant = 3;
					}
				} else {
					this.osVariant = 1;
				}
			} else if (~this.osType == -3) {
				// Mac versions map 10.4 to 20, 10.5 to 21 and 10.6 to 22, with the first match
				// winning; other OS types keep 0.
				if (~PlatformInfo.osVersion.indexOf("10.4") != 0) {
					this.osVariant = 20;
				} else if (~PlatformInfo.osVersion.indexOf("10.5") == 0) {
					if (~PlatformInfo.osVersion.indexOf("10.6") != 0) {
						this.osVariant = 22;
					}
				} else {
					this.osVariant = 21;
				}
			}

			// The vendor is lowercased and the first match wins: sun 1, microsoft 2, apple 3,
			// otherwise 4.
			if (~PlatformInfo.vendor.toLowerCase().indexOf("sun") != 0) {
				this.vendorId = 1;
			} else if (PlatformInfo.vendor.toLowerCase().indexOf("microsoft") != -1) {
				this.vendorId = 2;
			} else if (~PlatformInfo.vendor.toLowerCase().indexOf("apple") != 0) {
				this.vendorId = 3;
			} else {
				this.vendorId = 4;
			}

			// Each loop reads decimal digits until the first non-digit. For "1.6.0_20", index 2
			// gives 6, the digits after the next '.' give 0 and the digits after '_' give 20.
			int var3 = 2;
			int var4 = 0;

			try {
				while (var3 < PlatformInfo.javaVersion.length()) {
					char var5 = PlatformInfo.javaVersion.charAt(var3);
					if (var5 < '0' || ~var5 < -58) {
						break;
					}

					++var3;
					var4 = 10 * var4 + var5 + -48;
				}
			} catch (Exception var21) {
			}

			this.osMajorVersion = var4;
			var4 = 0;
			// 46 and 95 are the codes of '.' and '_'. If either character is missing, indexOf
			// returns -1 and parsing starts at index 0, so "1.6.0" gives a build of 1.
			int var6 = 1 + PlatformInfo.javaVersion.indexOf(46, 2);

			int var7;
			try {
				while (PlatformInfo.javaVersion.length() > var6) {
					var7 = PlatformInfo.javaVersion.charAt(var6);
					if (var7 < '0' || var7 > '9') {
						break;
					}

					++var6;
					var4 = 10 * var4 - -var7 - 48;
				}
			} catch (Exception var20) {
			}

			this.osMinorVersion = var4;
			var7 = 1 + PlatformInfo.javaVersion.indexOf(95, 4);
			int var8 = 0;

			try {
				while (var7 < PlatformInfo.javaVersion.length()) {
					char var9 = PlatformInfo.javaVersion.charAt(var7);
					if (~var9 > -49 || var9 > '9') {
						break;
					}

					++var7;
					var8 = var9 + -48 + 10 * var8;
				}
			} catch (Exception var19) {
			}

			this.javaVersionCode = ClientState.revision;
			this.javaBuild = var8;
			if (var2.useDefault) {
				this.reportEnabled = false;
			} else {
				this.reportEnabled = true;
			}

			// memoryClass copies ClientException.memoryLimit only when the first parsed number
			// exceeds 3.
			if (this.osMajorVersion > 3) {
				this.memoryClass = ClientException.memoryLimit;
			} else {
				this.memoryClass = 0;
			}

			try {
				// CPU fields are read only from an array of exactly seven entries, at indices 2 to
				// 6. A Throwable is reported as recovered, and cpuFeatures is set to 0.
				int[] var10 = HardwareInfo.getCPUInfo();
				if (var10 != null && ~var10.length == -8) {
					this.cpuCount = var10[3];
					this.cpuCache2 = var10[4];
					this.cpuCache1 = var10[2];
					this.cpuFeatures = var10[6];
					this.cpuCache3 = var10[5];
				}
			} catch (Throwable var18) {
				SceneRegion.reportError((byte) -1, var18.getMessage() + " (Recovered)", var18);
				this.cpuFeatures = 0;
			}
		}

		// Strings are defaulted even when probing was skipped, so the trimming, length and write
		// code never meet null.
		if (this.cpuName == null) {
			this.cpuName = "";
		}

		if (this.userName == null) {
			this.userName = "";
		}

		if (this.locale == null) {
			this.locale = "";
		}

		if (this.hostName == null) {
			this.hostName = "";
		}

		this.trimStrings((byte) 99);
	}

	final int getEncodedLength(boolean var1) {
		sizeCount++;
		// If putByte, putShort and putMedium write one, two and three bytes, then 23 equals
		// writeTo's fixed fields: fourteen bytes, three shorts and one medium.
		int var2 = 23 + BufferedByteWriter.encodedStringLength((byte) 120, this.userName) + BufferedByteWriter.encodedStringLength((byte) 118, this.hostName) + BufferedByteWriter.encodedStringLength((byte) 122, this.cpuName) + BufferedByteWriter.encodedStringLength((byte) 124, this.locale);
		if (var1) {
			this.osType = -19;
		}

		return var2;
	}

	final void writeTo(int var1, Buffer var2) {
		writeCount++;
		// The hostName, cpuName and locale strings and the trailing extraFlag and extraValue are
		// written only when var1 is 2926, which is the layout getEncodedLength counts.
		var2.putByte(5, 91);
		var2.putByte(this.osType, 34);
		var2.putByte(this.is64Bit ? 1 : 0, var1 - 3039);
		var2.putByte(this.osVariant, -51);
		var2.putByte(this.vendorId, 120);
		var2.putByte(this.osMajorVersion, -72);
		var2.putByte(this.osMinorVersion, 70);
		var2.putByte(this.javaBuild, var1 - 2980);
		var2.putByte(!this.reportEnabled ? 0 : 1, -76);
		var2.putShort(this.javaVersionCode, (byte) 125);
		var2.putByte(this.memoryClass, -66);
		var2.putMedium(var1 ^ 0xffffcf7b, this.cpuFeatures);
		var2.putShort(this.cpuCache1, (byte) 113);
		var2.putByte(this.cpuCount, 77);
		var2.putByte(this.cpuCache2, 77);
		var2.putByte(this.cpuCache3, var1 - 3032);
		var2.putString2(this.userName, (byte) -114);
		if (var1 == 2926) {
			var2.putString2(this.hostName, (byte) -114);
			var2.putString2(this.cpuName, (byte) -114);
			var2.putString2(this.locale, (byte) -114);
			var2.putByte(this.extraFlag, var1 - 2985);
			var2.putShort(this.extraValue, (byte) 126);
		}

	}

	private final void trimStrings(byte var1) {
		// userName and hostName are cut to 40 characters, and cpuName and locale to 10. locale is
		// trimmed only when var1 is 99, which the constructor passes.
		if (~this.userName.length() < -41) {
			this.userName = this.userName.substring(0, 40);
		}

		++trimCount;
		if (this.hostName.length() > 40) {
			this.hostName = this.hostName.substring(0, 40);
		}

		if (this.cpuName.length() > 10) {
			this.cpuName = this.cpuName.substring(0, 10);
		}

		if (var1 == 99) {
			if (this.locale.length() > 10) {
				this.locale = this.locale.substring(0, 10);
			}

		}
	}

	static boolean[] flags = new boolean[8];

	static int[] counters = new int[2];
	static int counterB;
	static int counterC;
	static int writeCount;
	static int trimCount;
	static int sizeCount;

	static {
		counterC = 0;
	}
}
