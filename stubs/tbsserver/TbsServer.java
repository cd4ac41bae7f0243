// Stand-in for a TBS server (not served here): answers the SOAP Ping of the app's TBS client at
// /BACore4Android/RemoteSync.svc/Basic with "true" when the request's Basic authorization is the
// user and password this server was started with, "false" otherwise.
// Start: java stubs/tbsserver/TbsServer.java PORT USER PASSWORD   (listens on 127.0.0.1 only)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class TbsServer {
    static final String PATH = "/BACore4Android/RemoteSync.svc/Basic";
    static final String NAMESPACE = "http://api.tbsinc.com/Services/2012/01";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String expected = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> handle(exchange, expected));
        server.start();
        System.out.println("TBS server listening on 127.0.0.1:" + port + PATH);
    }

    static void handle(HttpExchange exchange, String expected) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        String body;
        if (!"POST".equals(exchange.getRequestMethod()) || !request.contains("<Ping")) {
            status = 500;
            body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>Only Ping is served</faultstring></s:Fault>";
        } else {
            status = 200;
            boolean allowed = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            body = "<PingResponse xmlns=\"" + NAMESPACE + "\"><PingResult>" + allowed + "</PingResult></PingResponse>";
        }
        byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
