// Stand-in for the game's scores server (the backend at www.gamestudio.example), not the real one.
// It keeps the scores submitted to it while it runs and answers the Global Scorecard list with the
// ten best. The game reaches it through the JVM's proxy setting, its URLs unchanged:
//   java stubs/ScoresServer.java PORT
//   emulator JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoresServer
{
	// name, score, country of each submission
	static final List<String[]> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);

		// scoresubmission.asp?game=..&name=..&score=..&series=..&email=..&country=..
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			Map<String, String> query = query(exchange);
			synchronized (scores)
			{
				scores.add(new String[] { query.get("name"), query.get("score"), query.get("country") });
			}
			reply(exchange, "OK");
		});

		// globalhighscore1.asp: the ten best (or fewer, as many as it has) as "rank. name score"
		// entries, each ended by "~~", then '{' and the number of entries
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			StringBuilder list = new StringBuilder();
			int count;
			synchronized (scores)
			{
				scores.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
				count = Math.min(10, scores.size());
				for (int i = 0; i < count; i++)
					list.append(i + 1).append(". ").append(scores.get(i)[0]).append(' ').append(scores.get(i)[1]).append("~~");
			}
			reply(exchange, list.append('{').append(count).toString());
		});

		server.start();
		System.out.println("scores stand-in listening on 127.0.0.1:" + args[0]);
	}

	static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	static void reply(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
