// Stand-in for OpenWeather's current-weather call on 127.0.0.1; 400 without lat and lon.
package openweather;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class OpenWeatherStub {
    public final HttpServer server;
    public volatile String lastQuery;

    public OpenWeatherStub(int id, String description, double temp) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = "&" + exchange.getRequestURI().getQuery();
            boolean located = lastQuery.contains("&lat=") && lastQuery.contains("&lon=");
            // The fixed temp is returned whatever units asks for, and appid is never checked,
            // unlike OpenWeather, which converts by units and rejects a bad key.
            byte[] body = (located ? "{\"weather\":[{\"id\":" + id + ",\"description\":\""
                    + description + "\"}],\"main\":{\"temp\":" + temp + "}}" : "{}").getBytes();
            exchange.sendResponseHeaders(located ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
