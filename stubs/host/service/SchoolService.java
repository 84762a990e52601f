/*
 * Stand-in for the school's web service (studentInfoService.asmx), which can't be had here: a small
 * working replacement on the JDK's own HTTP server, listening on 127.0.0.1 port 80. It answers each
 * method from the data in school.txt beside it and the posted form fields, and serves the images it
 * names by GET. While the system property school.service.down is true, it answers every request with
 * 503, as a service that is down does.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolService {

    private static final Path DIR = Paths.get("stubs", "host", "service");

    /** The data file's records by kind: each record is its fields after the kind. */
    private final Map<String, List<String[]>> records = new HashMap<>();

    /** Starts the service once: where port 80 is already taken by it, it goes on serving. */
    public static void start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        }
        SchoolService service = new SchoolService();
        for (String line : Files.readAllLines(DIR.resolve("school.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] fields = line.split("\\|", -1);
            service.records.computeIfAbsent(fields[0], k -> new ArrayList<>())
                    .add(Arrays.copyOfRange(fields, 1, fields.length));
        }
        server.createContext("/", service::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (Boolean.getBoolean("school.service.down")) {
            send(exchange, 503, "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/studentInfoService.asmx/")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answer(path.substring(path.lastIndexOf('/') + 1), form,
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such method".getBytes(StandardCharsets.UTF_8));
                return;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = DIR.resolve(path.substring(1)).normalize();
            if (!path.endsWith(".png") || !file.startsWith(DIR) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            body = Files.readAllBytes(file);
            type = "image/png";
        }
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The JSON answer of a method, or null where there is no such method. */
    private String answer(String method, Map<String, String> form, String base) {
        String studentid = form.getOrDefault("studentid", "");
        List<String> rows = new ArrayList<>();
        switch (method) {
            case "firstScreen": {
                String[] school = records.get("school").get(0);
                return object("helpline", school[0], "motto", school[1], "mainlogo", base + school[2]);
            }
            case "loginProcess": {
                String[] parent = parent(form.get("userName"));
                boolean match = parent != null && parent[2].equals(form.get("pass"));
                return object("parentid", match ? parent[0] : "-1");
            }
            case "studentinfo":
                for (String[] child : all("child"))
                    if (child[1].equals(form.get("parentid")))
                        rows.add(object("studentid", child[0], "sname", child[2], "sclass", child[3],
                                "section", child[4], "picUrl", base + child[5]));
                break;
            case "parentCnicVarification": {
                String[] parent = parent(form.get("userName"));
                boolean match = parent != null && parent[3].equals(form.get("parentCnic"));
                rows.add(object("studentid", match ? "Yes" : "No"));
                break;
            }
            case "changePasswordForgot": {
                String[] parent = parent(form.get("userName"));
                if (parent != null)
                    parent[2] = form.get("newPass");
                rows.add(object("studentid", parent != null ? "Yes" : "No"));
                break;
            }
            case "changePasswordRequest": {
                String[] parent = parent(form.get("userName"));
                String answer = "Yes";
                if (parent == null)
                    answer = "No such user";
                else if (!parent[2].equals(form.get("oldPass")))
                    answer = "Old password is incorrect";
                else
                    parent[2] = form.get("newPass");
                rows.add(object("studentid", answer));
                break;
            }
            case "studentAttendance":
                for (String[] day : all("attendance"))
                    if (day[0].equals(studentid) && day[1].equals(form.get("yearid")) && day[2].equals(form.get("monthid")))
                        rows.add(object("sname", day[4], "sclass", day[3]));
                break;
            case "studentFeeInfo": {
                long paid = 0;
                long due = 0;
                for (String[] fee : all("fee"))
                    if (fee[0].equals(studentid)) {
                        rows.add(object("studentid", fee[1], "sname", fee[2], "sclass", fee[3],
                                "picUrl", fee[4], "section", fee[5]));
                        due += Long.parseLong(fee[2]) + Long.parseLong(fee[4]);
                        paid += Long.parseLong(fee[5]);
                    }
                rows.add(object("studentid", String.valueOf(paid), "sname", String.valueOf(due - paid),
                        "sclass", "", "picUrl", "", "section", ""));
                break;
            }
            case "examlist":
                for (String[] exam : all("exam"))
                    rows.add(object("studentid", exam[0], "sname", exam[1]));
                break;
            case "progressReport":
                for (String[] result : all("result"))
                    if (result[0].equals(studentid) && result[1].equals(form.get("examid")))
                        rows.add(object("sname", result[2], "sclass", result[3], "section", result[4]));
                break;
            case "studentHomeWork":
                for (String[] homework : all("homework"))
                    if (homework[0].equals(studentid) && homework[1].equals(form.get("date")))
                        rows.add(object("sname", homework[2], "sclass", homework[1]));
                break;
            default:
                return null;
        }
        return "[" + String.join(",", rows) + "]";
    }

    private List<String[]> all(String kind) {
        return records.getOrDefault(kind, new ArrayList<>());
    }

    /** The parent record (id, username, password, CNIC) of a username, or null. */
    private String[] parent(String userName) {
        for (String[] parent : all("parent"))
            if (parent[1].equals(userName))
                return parent;
        return null;
    }

    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0)
                json.append(',');
            json.append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                json.append('\\').append(c);
            else if (c < ' ')
                json.append(String.format("\\u%04x", (int) c));
            else
                json.append(c);
        }
        return json.append('"').toString();
    }
}
