// Stand-in for the app's config servers (the server list in MainActivity.getServerUrls): an HTTP
// server on 127.0.0.1 that answers every GET or POST with the JSON file it is given.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ConfigServer implements AutoCloseable {
   private final HttpServer server;

   /** Serves file on 127.0.0.1:port (0 picks a free port); "${server}" in it becomes this server's base URL. */
   public ConfigServer(Path file, int port) throws IOException {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", exchange -> {
         System.out.println("config server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
         byte[] body = Files.readString(file).replace("${server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
         exchange.getResponseHeaders().set("Content-Type", "application/json");
         exchange.sendResponseHeaders(200, body.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      });
      server.start();
   }

   public String baseUrl() {
      return "http://127.0.0.1:" + server.getAddress().getPort();
   }

   /** The URL the app asks: the path of its server list. */
   public String serverListUrl() {
      return baseUrl() + "/1035/prod-serverlist.json";
   }

   @Override
   public void close() {
      server.stop(0);
   }

   public static void main(String[] args) throws IOException {
      ConfigServer server = new ConfigServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
      System.out.println("config server: serving " + args[0] + " at " + server.serverListUrl());
   }
}
