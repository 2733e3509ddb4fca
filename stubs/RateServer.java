/*
 * Stand-in for the ECB's daily euro reference rates feed (eurofxref-daily.xml), which no machine here
 * reaches. It serves that document built from a rates file of "CODE RATE" lines (units of the currency
 * per euro); every other path gets 404. LoadRateService keeps its URL: point its host here with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run: java stubs/RateServer.java PORT RATES_FILE
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

public class RateServer {

	public static HttpServer start(int port, Path rates) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			if (!exchange.getRequestURI().getPath().equals("/stats/eurofxref/eurofxref-daily.xml")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			// The time attribute here is always today's date, whereas the ECB feed carries the
			// date of its latest published rates, which lags on weekends and holidays.
			StringBuilder doc = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
					+ "<gesmes:Envelope xmlns:gesmes='http://www.gesmes.org/xml/2002-08-01'"
					+ " xmlns='http://www.ecb.int/vocabulary/2002-08-01/eurofxref'>\n"
					+ "\t<gesmes:subject>Reference rates</gesmes:subject>\n"
					+ "\t<Cube>\n\t\t<Cube time='" + LocalDate.now() + "'>\n");
			for (String line : Files.readAllLines(rates)) {
				String[] field = line.trim().split("\\s+");
				if (field.length == 2) {
					doc.append("\t\t\t<Cube currency='" + field[0] + "' rate='" + field[1] + "'/>\n");
				}
			}
			doc.append("\t\t</Cube>\n\t</Cube>\n</gesmes:Envelope>\n");
			byte[] body = doc.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
	}
}
