/*
 * Base for helpers bound to a GlToolkit, declaring abstract hooks for attaching textures,
 * enabling, positioning, layering and activating. Its static methods turn a throwable into a
 * one-line trace, request a HotSpot heap dump through reflection, and drop shared static caches.
 * describeThrowable unwraps a ReportedException so its context leads the line.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;

abstract class RenderHelper {
    GlToolkit renderContext;
    /** The toolkit again, under the name the helpers use. */
    GlToolkit toolkit;
    abstract void attach(byte b, Texture texture, int i);

    /**
     * Builds context, then one token per stack line, then "| " and the first trace line. The line
     * "at a.b(Foo.java:12)" becomes the token "a.b:12": text before '(' is trimmed, cut after its
     * last space or tab, and the ':' plus line number is appended.
     */
    static final String describeThrowable(Throwable throwable, byte check) throws IOException {
	describeCount++;
	String trace;
	if (throwable instanceof ReportedException) {
	    ReportedException wrapped
		= (ReportedException) throwable;
	    throwable = wrapped.cause;
	    trace = wrapped.context + " | ";
	} else
	    trace = "";

        StringWriter stringwriter = new StringWriter();
        if (check != -96)
            clearCaches((byte)63);

	PrintWriter printwriter = new PrintWriter(stringwriter);
	throwable.printStackTrace(printwriter);
	printwriter.close();
	String text = stringwriter.toString();
	BufferedReader bufferedreader = new BufferedReader(new StringReader(text));
	String firstLine = bufferedreader.readLine();
	for (;;) {
	    String line = bufferedreader.readLine();
	    if (line == null)
		break;
	    int open = line.indexOf('(');
	    int close = line.indexOf(')', open + 1);
	    String frame;
	    if (open != -1)
		frame = line.substring(0, open);
	    else
		frame = line;
	    frame = frame.trim();
	    frame
		= frame.substring(1 + frame.lastIndexOf(' '));
	    frame
		= frame.substring(frame.lastIndexOf('\t') + 1);
	    trace += frame;
	    // ~close != 0 means a ')' was found after '('.
	    if (open != -1 && ~close != 0) {
		int fileIndex = line.indexOf(".java:", open);
		if (fileIndex >= 0)
		    trace += line.substring(fileIndex - -5, close);
	    }
	    trace += ' ';
	}
	return trace + "| " + firstLine;
    }

    /**
     * Loads the diagnostics bean on first use, then invokes dumpHeap with the file's absolute path
     * and live; under HotSpot, live true dumps only reachable objects. Any exception is printed,
     * not thrown.
     */
    static final void dumpHeap(boolean live, byte i, File file) {
	if (HeapDiagnostics.bean == null)
	    DiagnosticsLoader.loadBean(2048);
	dumpCount++;
	try {
	    // The String class is looked up once and cached in stringClass.
	    Method dumpMethod = Class.forName("com.sun.management.HotSpotDiagnosticMXBean").getDeclaredMethod("dumpHeap", (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Boolean.TYPE);
        int denominator = (-82 - i);
        int divisor = -69 / ((denominator) / 40);
	    dumpMethod.invoke(HeapDiagnostics.bean, file.getAbsolutePath(), new Boolean(live));
	} catch (Exception exception) {
	    System.out.println("HeapDump error:");
	    exception.printStackTrace();
	}
    }

    /**
     * queueA and stringClass are left as they are.
     */
    public static void clearCaches(byte i) {
        nodeTable = null;
        soundMixer = null;
        if (i >= -44)
            nodeTable = null;
        eventQueue = null;
    }

    static Class loadClass(String string) {
	try {
            return Class.forName(string);
	} catch (ClassNotFoundException classnotfoundexception) {
	    // A missing class becomes an unchecked NoClassDefFoundError.
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
    }

    abstract void setEnabled(int i, boolean flag);
    abstract void setPosition(int x, int y, int z);
    abstract void setLayer(int i);
    abstract boolean isReady(byte b);
    abstract void setActive(int i, boolean flag);

    RenderHelper(GlToolkit renderContext) {
	this.renderContext = renderContext;
	this.toolkit = renderContext;
    }

    static EventQueue eventQueue = new EventQueue();
    /** The eye-linear texture coordinate kind (TextureDescriptor.getTextureTarget). */
    static EventQueue queueA = new EventQueue();
    static Class stringClass;
    static LinkedNodeTable nodeTable = new LinkedNodeTable(8);
    static SoundMixer soundMixer;
    static float ratio;
    static int describeCount;
    static int dumpCount;
}
