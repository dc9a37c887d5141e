/*
 * Stand-in for the app's server, which is not here: a small HTTP server on loopback that answers
 * the calls of com.zalrilia.ceoapp.Api.ServerCalls from its own data (users, the current app
 * version and its download URL, the conferences). Tests and the start point
 * AppController.getInstance().Url at url().
 */
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    private static class User {
        String id, password, fullName, designation;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final List<Map<String, Object>> conferences = new ArrayList<>();
    public String appVersion = "1.0.0";
    public volatile int requests;

    public AppServer() throws IOException {
        addUser("ceo", "secret1", "Sara Khan", "Chief Executive Officer");
        addConference("Board Meeting", "Head Office, Hall A", "Sara Khan", "2026-12-14T10:00:00");
        addConference("Budget Review", "Conference Room 2", "Omar Ali", "2026-12-15T14:30:00");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/app/version", exchange -> send(exchange, 200,
                Map.of("getAppStatus", Map.of("appVersion", appVersion, "url", url() + "apk/" + appVersion))));
        server.createContext("/api/login", this::logIn);
        server.createContext("/api/conferences", exchange -> send(exchange, 200, conferences));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void addUser(String userName, String password, String fullName, String designation) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.password = password;
        user.fullName = fullName;
        user.designation = designation;
        users.put(userName, user);
    }

    private void addConference(String title, String venue, String chairedBy, String startDateTime) {
        Map<String, Object> conference = new LinkedHashMap<>();
        conference.put("conferenceId", conferences.size() + 1);
        conference.put("conferenceTitle", title);
        conference.put("venue", venue);
        conference.put("chairedBy", chairedBy);
        conference.put("startDateTime", startDateTime);
        conferences.add(conference);
    }

    private void logIn(HttpExchange exchange) throws IOException {
        Map<?, ?> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        User user = request == null ? null : users.get(request.get("userName"));
        if (user == null || !user.password.equals(request.get("password"))) {
            send(exchange, 401, Map.of("error", "Invalid username or password"));
            return;
        }
        send(exchange, 200, Map.of("token", UUID.randomUUID().toString(),
                "user", Map.of("id", user.id, "fullName", user.fullName, "designation", user.designation)));
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        requests++;
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
