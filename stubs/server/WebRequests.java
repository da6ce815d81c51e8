// Stands in for the world's web server: answers the client's news.ws and clienterror.ws requests.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Plain HTTP GET, one request per connection. The client reads these through URL.openStream:
 * <ul>
 * <li>/news.ws?game=N (NewsLoader): a text body whose lines come in threes (title, summary, link);
 * the file news.txt of the cache directory; 404 Not Found when there is none;</li>
 * <li>/clienterror.ws?c=..&amp;u=..&amp;v1=..&amp;v2=..&amp;e=.. (SceneRegion.reportError): logged to stdout with the escapes undone; the client reads one byte of the body
 * at most.</li>
 * </ul>
 */
final class WebRequests {
	private WebRequests() {
	}

	/** Answers one request; firstByte has already been read from in. */
	static void serve(Socket socket, int firstByte, InputStream in, GroupStore store) throws IOException {
		String head = readHead(firstByte, in);
		String requestLine = head.split("\r?\n", 2)[0];
		OutputStream out = socket.getOutputStream();
		// The target is what lies between the method and the protocol; the client does not escape
		// spaces in an error report, so it may hold some.
		int start = requestLine.indexOf(' ');
		int end = requestLine.lastIndexOf(" HTTP/");
		if (!requestLine.startsWith("GET ") || end <= start) {
			Server.log("http: unsupported request " + requestLine);
			answer(out, "400 Bad Request", "");
			return;
		}
		String target = requestLine.substring(start + 1, end);
		int question = target.indexOf('?');
		String path = question < 0 ? target : target.substring(0, question);
		String query = question < 0 ? "" : target.substring(question + 1);
		File news = new File(store.directory(), "news.txt");
		if (path.equals("/news.ws") && news.isFile()) {
			Server.log("http: news " + query + " from " + news);
			answer(out, "200 OK", new String(Files.readAllBytes(news.toPath()), StandardCharsets.UTF_8));
		} else if (path.equals("/clienterror.ws")) {
			StringBuilder line = new StringBuilder("error report:");
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : unescape(pair.substring(equals + 1));
				line.append(' ').append(name).append('=').append(value);
			}
			Server.log(line.toString());
			answer(out, "200 OK", "");
		} else {
			Server.log("http: not found " + target);
			answer(out, "404 Not Found", "");
		}
	}

	/** The request line and headers, up to the empty line (at most 64 KiB). */
	private static String readHead(int firstByte, InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		head.write(firstByte);
		int newlines = 0;
		while (head.size() < 65536) {
			int b = in.read();
			if (b < 0) {
				break;
			}
			head.write(b);
			if (b == '\n') {
				if (++newlines == 2) {
					break;
				}
			} else if (b != '\r') {
				newlines = 0;
			}
		}
		return new String(head.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Undoes %XX escapes (the client writes %3a, %40, %26 and %23); anything else is kept. */
	static String unescape(String text) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] raw = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < raw.length; i++) {
			if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
				bytes.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
				i += 2;
			} else {
				bytes.write(raw[i]);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte b) {
		return Character.digit((char) b, 16);
	}

	private static void answer(OutputStream out, String status, String body) throws IOException {
		byte[] content = body.getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
				+ content.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(content);
		out.flush();
	}
}
