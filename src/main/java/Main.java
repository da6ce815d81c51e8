import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * The start: reads the settings from the command line, opens the client window (a Frame holding
 * the game canvas) and runs the game loop.
 *
 * <pre>
 * java -jar client.jar [--cache DIR] [--host HOST] [--port PORT]
 * </pre>
 */
public final class Main implements Runnable {
	/** Where the cache store lives; created when missing. */
	final File cacheDirectory;
	/** The server stand-in's address; this machine unless the command line says otherwise. */
	final String host;
	final int port;
	Frame frame;
	Canvas canvas;
	volatile boolean running;

	Main(File cacheDirectory, String host, int port) {
		this.cacheDirectory = cacheDirectory;
		this.host = host;
		this.port = port;
	}

	static Main fromArguments(String[] args) {
		File cache = new File(System.getProperty("user.home"), ".client_cache");
		String host = "127.0.0.1";
		int port = 43594;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--cache")) {
				cache = new File(args[i + 1]);
			} else if (args[i].equals("--host")) {
				host = args[i + 1];
			} else if (args[i].equals("--port")) {
				port = Integer.parseInt(args[i + 1]);
			} else {
				throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		return new Main(cache, host, port);
	}

	public static void main(String[] args) {
		Main main = fromArguments(args);
		main.cacheDirectory.mkdirs();
		main.openWindow(765, 503);
		main.start();
	}

	/** Opens the window that holds the game canvas. */
	void openWindow(int width, int height) {
		frame = new Frame("Client");
		canvas = new Canvas();
		canvas.setPreferredSize(new Dimension(width, height));
		canvas.setBackground(Color.black);
		frame.add(canvas);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				stop();
			}
		});
		frame.pack();
		frame.setVisible(true);
		canvas.requestFocus();
	}

	void start() {
		running = true;
		Thread loop = new Thread(this, "game loop");
		loop.start();
	}

	void stop() {
		running = false;
		if (frame != null) {
			frame.dispose();
		}
	}

	/** The game loop: one frame every 20 ms until the window closes. */
	@Override
	public void run() {
		while (running) {
			drawFrame();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void drawFrame() {
		Graphics graphics = canvas.getGraphics();
		if (graphics != null) {
			graphics.setColor(Color.black);
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			graphics.dispose();
		}
	}
}
