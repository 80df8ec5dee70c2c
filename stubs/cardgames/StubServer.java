/*
 * Stand-in for the two servers that the code names: version.cardgames.example, which
 * lists the latest version of each app (versions.json beside this file), and
 * ads.cardgames.example, whose Ad/GetAd answers "ID|image address" and whose
 * Ad/Image serves that image (ad.png beside this file). The app reaches it through
 * the JVM's http.proxyHost and http.proxyPort settings, so its addresses stay as written.
 */
package cardgames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer
{
	private static final String AD_ID = "1";
	private static final String AD_IMAGE = "http://ads.cardgames.example/Ad/Image?id=" + AD_ID;

	private final HttpServer server;

	/** Listens on this machine only; port 0 takes a free one. */
	public StubServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new FileHandler("versions.json", "application/json"));
		server.createContext("/Ad/GetAd", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				Send(exchange, "text/plain", (AD_ID + "|" + AD_IMAGE).getBytes(StandardCharsets.UTF_8));
			}
		});
		// Not an image type: the JVM's URL.getContent() then hands back the stream itself.
		server.createContext("/Ad/Image", new FileHandler("ad.png", "application/octet-stream"));
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	private static class FileHandler implements HttpHandler
	{
		private final String file;
		private final String type;

		FileHandler(String file, String type)
		{
			this.file = file;
			this.type = type;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException
		{
			try (InputStream in = StubServer.class.getResourceAsStream(file))
			{
				Send(exchange, type, in.readAllBytes());
			}
		}
	}

	private static void Send(HttpExchange exchange, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Runs until stopped: java -cp target/classes cardgames.StubServer [port] */
	public static void main(String[] args) throws IOException
	{
		StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stand-in server on 127.0.0.1:" + stub.getPort());
	}
}
