/*
 * Stand-in for the app's REST server, which can't be had here: a small working replacement that
 * keeps everything in memory. It serves every endpoint that network/ServerCom calls, with the JSON
 * envelope and HTTP codes the app expects, and the pictures it is sent under /img/. Verification
 * codes go out as SMS texts written to its log, which stands in for the SMS gateway. Event
 * categories come from categories.json beside this file.
 *
 * It speaks HTTPS as HOST, with a certificate made for it at the first start (trustStore() holds
 * it for clients). The app keeps its own server address: point it here with the JVM's
 * https.proxyHost and https.proxyPort (OkHttp and Glide follow them); the port takes the proxy's
 * CONNECT and tunnels it to the TLS server. Start it alone with
 *   mvn -q compile exec:java -Dexec.mainClass=com.zentazo.standin.StandInServer -Dexec.args=8080
 */
package com.zentazo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** A user of the app. Phones are digits only, without "+". */
    public static class User {
        public long id;
        public String phone;
        public String secret;
        public String name;
        public String email;
        public String gender;
        public String dob;
        public String picture;
        public String fcmToken;
    }

    public static class Guest {
        public long id;
        public long memberId;
        public String status;
        public int organizer;
    }

    public static class Task {
        public long id;
        public String text;
        public String status = "pending";
        public Long assigneeId;
    }

    public static class Event {
        public long id;
        public long ownerId;
        public String title;
        public Long dateTime;
        public Long categoryId;
        public Integer inviteListPublic;
        public String location;
        public String description;
        public String picture;
        public Double latitude;
        public Double longitude;
        public final List<Guest> guests = new ArrayList<>();
        public final List<Task> tasks = new ArrayList<>();
    }

    public static class Group {
        public long id;
        public long ownerId;
        public String title;
        /** Member row id by user id. */
        public final Map<Long, Long> members = new LinkedHashMap<>();
    }

    /** Thrown to answer a request with an HTTP error code. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The name the app calls the server by, which its certificate carries. */
    public static final String HOST = "app-backend.example";

    /** The password of the key and trust stores, which guard nothing but this stand-in. */
    public static final String STORE_PASSWORD = "standin";

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final AtomicLong ids = new AtomicLong(100);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Event> events = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    /** The SMS texts sent, newest last, as "+phone: text". */
    public final List<String> smsLog = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> codes = new HashMap<>();
    private final JsonArray categories;

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("categories.json")) {
            categories = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(load(keyStore()), STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", this::handle);
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in server listening on 127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
        Thread accepting = new Thread(this::acceptTunnels, "stand-in proxy");
        accepting.setDaemon(true);
        accepting.start();
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The port that clients use as their HTTPS proxy. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    /** The code in the last SMS sent to this phone ("+" and digits), or null. */
    public String lastCodeSentTo(String phone) {
        synchronized (smsLog) {
            for (int i = smsLog.size() - 1; i >= 0; i--) {
                String sms = smsLog.get(i);
                if (sms.startsWith(phone + ": ")) {
                    return sms.substring(sms.lastIndexOf(' ') + 1);
                }
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        String digits = digits(phone);
        for (User user : users.values()) {
            if (digits.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** Registers a user directly, as a verified signup would, and returns it with its secret. */
    public synchronized User addUser(String phone, String name, String email) {
        User user = new User();
        user.id = ids.incrementAndGet();
        user.phone = digits(phone);
        user.secret = newSecret();
        user.name = name;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    // region TLS and tunnel

    /**
     * The key and certificate for HOST, made once with the JDK's keytool and kept in the
     * temporary folder, so that every server of a run, and every class loader's, has the same.
     */
    private static synchronized File keyStore() throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "zentazo-standin-key.p12");
        if (!file.exists()) {
            File made = File.createTempFile("zentazo-standin-key", ".p12");
            made.delete();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", made.getPath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed: " + output);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (!made.renameTo(file) && !file.exists()) {
                throw new IOException("cannot keep " + file);
            }
        }
        return file;
    }

    /** A trust store that holds the stand-in's certificate alone, for its clients. */
    public static synchronized File trustStore() throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "zentazo-standin-trust.p12");
        if (!file.exists()) {
            try {
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("standin", load(keyStore()).getCertificate("standin"));
                File made = File.createTempFile("zentazo-standin-trust", ".p12");
                try (OutputStream out = new FileOutputStream(made)) {
                    trusted.store(out, STORE_PASSWORD.toCharArray());
                }
                if (!made.renameTo(file) && !file.exists()) {
                    throw new IOException("cannot keep " + file);
                }
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return file;
    }

    private static KeyStore load(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /**
     * The proxy side: a client asks with CONNECT for a tunnel to the server, as HTTPS clients do
     * through a proxy, and the bytes are then passed to and from the TLS server unread.
     */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(client), "stand-in tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException e) {
                // stop() closed the port
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
            String request = readHead(from.getInputStream());
            OutputStream out = from.getOutputStream();
            if (!request.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread back = new Thread(() -> pass(to, from), "stand-in tunnel back");
            back.setDaemon(true);
            back.start();
            pass(from, to);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client or the server went away
        }
    }

    /** The request line and headers, up to and with the blank line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while (last != 0x0D0A0D0A && (b = in.read()) != -1) {
            head.write(b);
            last = (last << 8) | b;
        }
        return new String(head.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** Copies one way of a tunnel until that way ends, then ends it on the other socket too. */
    private static void pass(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the sockets are closed by the tunnel
        }
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring("/img/".length()));
                }
                if (image == null) {
                    throw new Refusal(404, "No such image");
                }
                body = image;
                contentType = "image/png";
            } else {
                Map<String, List<String>> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                String host = exchange.getRequestHeaders().getFirst("Host");
                JsonObject reply;
                synchronized (this) {
                    reply = route(exchange.getRequestMethod(), path.replaceFirst("^/api/", ""), params, host);
                }
                if (!reply.has("status_code")) {
                    reply.addProperty("status_code", 200);
                }
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            body = error(refusal.code, refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            body = error(400, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", code);
        reply.addProperty("message", message);
        JsonArray errors = new JsonArray();
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        errors.add(error);
        reply.add("error", errors);
        reply.add("data", null);
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, List<String>> parse(String form) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(key.replace("[]", ""), k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String param(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static long longParam(Map<String, List<String>> params, String key) throws Refusal {
        String value = param(params, key);
        if (value == null) {
            throw new Refusal(400, "Missing " + key);
        }
        return Long.parseLong(value);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", 200);
        reply.addProperty("message", "OK");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** HTTP 200 whose status_code refuses, as the app expects for a wrong code. */
    private static JsonObject notOk(int statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", statusCode);
        reply.addProperty("message", message);
        return reply;
    }

    // endregion

    private JsonObject route(String method, String path, Map<String, List<String>> params, String host) throws Refusal {
        String[] parts = path.split("/");
        switch (method + " " + parts[0]) {
            case "POST requestVerifyCode":
                return requestVerifyCode(params);
            case "POST verifyCode":
                return verifyCode(params);
            case "GET category":
                return ok(categories);
            default:
                break;
        }
        User me = authenticate(params);
        switch (method + " " + path) {
            case "GET profile":
                return ok(userJson(me, true, host));
            case "POST is_user":
                JsonObject isUser = new JsonObject();
                isUser.addProperty("is_user", userByPhone(param(params, "phone")) != null);
                return ok(isUser);
            case "POST updateUser":
                return updateUser(me, params, host);
            case "POST user/checkEmail":
                for (User user : users.values()) {
                    if (user != me && user.email != null && user.email.equalsIgnoreCase(param(params, "email"))) {
                        throw new Refusal(406, "E-mail taken");
                    }
                }
                return ok(null);
            case "POST user/signout":
                me.secret = null;
                return ok(null);
            case "DELETE destroyUser":
                destroy(me);
                return ok(null);
            case "POST user/fcm":
                me.fcmToken = param(params, "fcm_token");
                return ok(null);
            case "POST contacts/on_zentazo":
                return contactsOnApp(me, params, host);
            case "GET group":
                JsonArray myGroups = new JsonArray();
                for (Group group : groups.values()) {
                    if (group.ownerId == me.id) {
                        myGroups.add(groupJson(group, host));
                    }
                }
                return ok(myGroups);
            case "POST group":
                Group group = new Group();
                group.id = ids.incrementAndGet();
                group.ownerId = me.id;
                group.title = required(params, "name");
                groups.put(group.id, group);
                return ok(groupJson(group, host));
            case "POST group/update":
                myGroup(me, longParam(params, "group_id")).title = required(params, "name");
                return ok(null);
            case "POST group_member":
                Group target = myGroup(me, longParam(params, "group_id"));
                for (String userId : params.getOrDefault("users", Collections.<String>emptyList())) {
                    User member = user(Long.parseLong(userId));
                    if (!target.members.containsKey(member.id)) {
                        target.members.put(member.id, ids.incrementAndGet());
                    }
                }
                return ok(null);
            case "GET events":
                JsonArray list = new JsonArray();
                for (Event event : events.values()) {
                    if (roleOf(event, me) != null) {
                        list.add(eventJson(event, me, host));
                    }
                }
                return ok(list);
            case "POST events":
                Event created = new Event();
                created.id = ids.incrementAndGet();
                created.ownerId = me.id;
                Guest host_ = new Guest();
                host_.id = ids.incrementAndGet();
                host_.memberId = me.id;
                host_.status = "accepted";
                created.guests.add(host_);
                fillEvent(created, params, host);
                events.put(created.id, created);
                return ok(eventJson(created, me, host));
            case "POST invite":
                return invite(me, params);
            case "GET invite":
                Event invited = visibleEvent(me, longParam(params, "event_id"));
                JsonArray guests = new JsonArray();
                for (Guest guest : invited.guests) {
                    guests.add(guestJson(invited, guest, host));
                }
                return ok(guests);
            case "POST invite/member/status":
                return answer(me, params);
            case "POST invite/remove":
                Event from = hostedEvent(me, longParam(params, "event_id"));
                Guest removed = guest(from, longParam(params, "member_id"));
                if (removed.organizer == 1) {
                    removed.organizer = 0;
                } else if (removed.memberId != from.ownerId) {
                    from.guests.remove(removed);
                }
                return ok(null);
            case "POST invite/organizor":
                guest(hostedEvent(me, longParam(params, "event_id")), longParam(params, "member_id")).organizer = 1;
                return ok(null);
            case "GET tasks":
                Event withTasks = visibleEvent(me, longParam(params, "event_id"));
                JsonArray tasks = new JsonArray();
                for (Task task : withTasks.tasks) {
                    tasks.add(taskJson(withTasks, task, host));
                }
                return ok(tasks);
            case "POST tasks":
                Event taskEvent = organizedEvent(me, longParam(params, "event_id"));
                Task task = new Task();
                task.id = ids.incrementAndGet();
                task.text = required(params, "text");
                taskEvent.tasks.add(task);
                return ok(taskJson(taskEvent, task, host));
            case "POST tasks/updateTask":
                Event edited = organizedEvent(me, longParam(params, "event_id"));
                task(edited, longParam(params, "task_id")).text = required(params, "text");
                return ok(null);
            case "POST tasks/assign":
                Event assigned = organizedEvent(me, longParam(params, "event_id"));
                Task assignedTask = task(assigned, longParam(params, "task_id"));
                long assignee = longParam(params, "member_id");
                if (roleOf(assigned, user(assignee)) == null) {
                    throw new Refusal(400, "Not a member of this event");
                }
                assignedTask.assigneeId = assignee;
                assignedTask.status = "in-progress";
                return ok(null);
            case "POST tasks/complete":
                // The app sends the task's new status: done, or in-progress to reopen it.
                Event completed = visibleEvent(me, longParam(params, "event_id"));
                Task done = task(completed, longParam(params, "task_id"));
                if (done.assigneeId == null || (done.assigneeId != me.id && completed.ownerId != me.id)) {
                    throw new Refusal(403, "Only the assignee or the host marks a task");
                }
                done.status = "done".equals(param(params, "status")) ? "done" : "in-progress";
                return ok(null);
            default:
                break;
        }
        if (parts.length == 2 && "events".equals(parts[0])) {
            long id = Long.parseLong(parts[1]);
            if ("GET".equals(method)) {
                return ok(eventJson(visibleEvent(me, id), me, host));
            }
            if ("DELETE".equals(method)) {
                events.remove(hostedEvent(me, id).id);
                return ok(null);
            }
        }
        if (parts.length == 3 && "POST".equals(method) && "events".equals(parts[0]) && "update".equals(parts[1])) {
            Event event = hostedEvent(me, Long.parseLong(parts[2]));
            fillEvent(event, params, host);
            return ok(eventJson(event, me, host));
        }
        if ("DELETE".equals(method) && parts.length == 3 && "tasks".equals(parts[0])) {
            Event event = organizedEvent(me, Long.parseLong(parts[2]));
            event.tasks.remove(task(event, Long.parseLong(parts[1])));
            return ok(null);
        }
        if ("DELETE".equals(method) && parts.length == 2 && "group".equals(parts[0])) {
            groups.remove(myGroup(me, Long.parseLong(parts[1])).id);
            return ok(null);
        }
        if ("DELETE".equals(method) && parts.length == 3 && "group_member".equals(parts[0])) {
            myGroup(me, Long.parseLong(parts[2])).members.remove(Long.parseLong(parts[1]));
            return ok(null);
        }
        throw new Refusal(404, "No endpoint " + method + " " + path);
    }

    // region account

    private JsonObject requestVerifyCode(Map<String, List<String>> params) throws Refusal {
        String phone = required(params, "phone");
        String action = required(params, "action");
        boolean registered = userByPhone(phone) != null;
        if (("signup".equals(action) || "change_number".equals(action)) == registered) {
            throw new Refusal(403, registered ? "Number already registered" : "Number not registered");
        }
        String code = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
        codes.put(digits(phone), code);
        String sms = "+" + digits(phone) + ": Zentazo verification code: " + code;
        smsLog.add(sms);
        System.out.println("SMS " + sms);
        return ok(null);
    }

    private JsonObject verifyCode(Map<String, List<String>> params) throws Refusal {
        String phone = digits(required(params, "phone"));
        String code = codes.get(phone);
        if (code == null || !code.equals(param(params, "verify_code"))) {
            return notOk(401, "Wrong code");
        }
        codes.remove(phone);
        if ("1".equals(param(params, "change_number"))) {
            User user = userByPhone(required(params, "previous_phone"));
            if (user == null) {
                throw new Refusal(404, "Previous number not registered");
            }
            user.phone = phone;
            return ok(null);
        }
        User user = userByPhone(phone);
        if (user == null) {
            user = addUser(phone, null, null);
        } else {
            user.secret = newSecret();
        }
        JsonObject data = new JsonObject();
        data.addProperty("secret_key", user.secret);
        return ok(data);
    }

    private JsonObject updateUser(User me, Map<String, List<String>> params, String host) {
        if (params.containsKey("name")) me.name = param(params, "name");
        if (params.containsKey("email")) me.email = param(params, "email");
        if (params.containsKey("gender")) me.gender = param(params, "gender");
        if (params.containsKey("dob")) me.dob = param(params, "dob");
        String picture = param(params, "picture");
        if (picture != null && !picture.startsWith("http")) {
            me.picture = storeImage(picture);
        }
        return ok(userJson(me, true, host));
    }

    private void destroy(User me) {
        users.remove(me.id);
        for (Iterator<Event> it = events.values().iterator(); it.hasNext(); ) {
            Event event = it.next();
            if (event.ownerId == me.id) {
                it.remove();
            } else {
                event.guests.removeIf(guest -> guest.memberId == me.id);
                for (Task task : event.tasks) {
                    if (task.assigneeId != null && task.assigneeId == me.id) {
                        task.assigneeId = null;
                        task.status = "pending";
                    }
                }
            }
        }
        groups.values().removeIf(group -> group.ownerId == me.id);
        for (Group group : groups.values()) {
            group.members.remove(me.id);
        }
    }

    private JsonObject contactsOnApp(User me, Map<String, List<String>> params, String host) {
        JsonArray found = new JsonArray();
        for (String number : params.getOrDefault("mobile_numbers", Collections.<String>emptyList())) {
            User user = userByPhone(number);
            if (user != null && user != me) {
                found.add(userJson(user, false, host));
            }
        }
        return ok(found);
    }

    // endregion

    // region events

    private void fillEvent(Event event, Map<String, List<String>> params, String host) throws Refusal {
        event.title = required(params, "name");
        event.dateTime = longParam(params, "date_time");
        event.categoryId = longParam(params, "category_id");
        event.inviteListPublic = params.containsKey("invite_list_public") ? Integer.valueOf(param(params, "invite_list_public")) : 1;
        event.location = param(params, "location");
        event.description = param(params, "description");
        event.latitude = params.containsKey("latitude") ? Double.valueOf(param(params, "latitude")) : 0d;
        event.longitude = params.containsKey("longitude") ? Double.valueOf(param(params, "longitude")) : 0d;
        String picture = param(params, "picture");
        if (picture != null && !picture.startsWith("http")) {
            event.picture = storeImage(picture);
        }
    }

    private JsonObject invite(User me, Map<String, List<String>> params) throws Refusal {
        Event event = hostedEvent(me, longParam(params, "event_id"));
        for (String memberId : params.getOrDefault("member_ids", Collections.<String>emptyList())) {
            User member = user(Long.parseLong(memberId));
            if (roleOf(event, member) == null) {
                Guest guest = new Guest();
                guest.id = ids.incrementAndGet();
                guest.memberId = member.id;
                guest.status = param(params, "status") == null ? "invited" : param(params, "status");
                event.guests.add(guest);
            }
        }
        return ok(null);
    }

    private JsonObject answer(User me, Map<String, List<String>> params) throws Refusal {
        Event event = visibleEvent(me, longParam(params, "event_id"));
        Guest guest = guest(event, longParam(params, "member_id"));
        String status = required(params, "status");
        if (guest.memberId != me.id || !("accepted".equals(status) || "rejected".equals(status))) {
            throw new Refusal(403, "Only the guest answers with accepted or rejected");
        }
        guest.status = status;
        return ok(null);
    }

    /** The role of a user in an event, as the app names it, or null when the user is not in it. */
    private static String roleOf(Event event, User user) {
        if (event.ownerId == user.id) {
            return "host";
        }
        for (Guest guest : event.guests) {
            if (guest.memberId == user.id) {
                return roleOf(event, guest);
            }
        }
        return null;
    }

    private static String roleOf(Event event, Guest guest) {
        if (guest.memberId == event.ownerId) {
            return "host";
        } else if ("accepted".equals(guest.status)) {
            return guest.organizer == 1 ? "organizor" : "guest";
        } else if ("rejected".equals(guest.status)) {
            return "responded";
        }
        return "pending";
    }

    private Event event(long id) throws Refusal {
        Event event = events.get(id);
        if (event == null) {
            throw new Refusal(404, "No such event");
        }
        return event;
    }

    private Event visibleEvent(User me, long id) throws Refusal {
        Event event = event(id);
        if (roleOf(event, me) == null) {
            throw new Refusal(403, "Not your event");
        }
        return event;
    }

    private Event hostedEvent(User me, long id) throws Refusal {
        Event event = event(id);
        if (event.ownerId != me.id) {
            throw new Refusal(403, "Only the host may do this");
        }
        return event;
    }

    private Event organizedEvent(User me, long id) throws Refusal {
        Event event = event(id);
        String role = roleOf(event, me);
        if (!"host".equals(role) && !"organizor".equals(role)) {
            throw new Refusal(403, "Only the host and organizers may do this");
        }
        return event;
    }

    private static Guest guest(Event event, long memberId) throws Refusal {
        for (Guest guest : event.guests) {
            if (guest.memberId == memberId) {
                return guest;
            }
        }
        throw new Refusal(404, "No such guest");
    }

    private static Task task(Event event, long taskId) throws Refusal {
        for (Task task : event.tasks) {
            if (task.id == taskId) {
                return task;
            }
        }
        throw new Refusal(404, "No such task");
    }

    // endregion

    // region users and groups

    private User authenticate(Map<String, List<String>> params) throws Refusal {
        String secret = param(params, "secret");
        if (secret != null) {
            for (User user : users.values()) {
                if (secret.equals(user.secret)) {
                    return user;
                }
            }
        }
        throw new Refusal(401, "Unknown secret");
    }

    private User user(long id) throws Refusal {
        User user = users.get(id);
        if (user == null) {
            throw new Refusal(404, "No such user");
        }
        return user;
    }

    private Group myGroup(User me, long id) throws Refusal {
        Group group = groups.get(id);
        if (group == null || group.ownerId != me.id) {
            throw new Refusal(404, "No such group");
        }
        return group;
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String storeImage(String base64) {
        String name = ids.incrementAndGet() + ".png";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    // endregion

    // region JSON

    private static String url(String host, String image) {
        return image == null ? null : "https://" + host + "/img/" + image;
    }

    /** The signed-in user gets its picture URL; other users are sent without a picture. */
    private JsonObject userJson(User user, boolean self, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("phone", user.phone);
        json.addProperty("display_phone", "+" + user.phone);
        json.addProperty("name", user.name);
        json.addProperty("email", user.email);
        if (self) {
            json.addProperty("gender", user.gender);
            json.addProperty("dob", user.dob);
            json.addProperty("picture", url(host, user.picture));
        }
        return json;
    }

    private JsonObject guestJson(Event event, Guest guest, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("id", guest.id);
        json.addProperty("event_id", event.id);
        json.addProperty("status", guest.status);
        json.addProperty("role", roleOf(event, guest));
        json.addProperty("is_organizor", guest.organizer);
        json.addProperty("member_id", guest.memberId);
        User member = users.get(guest.memberId);
        if (member != null) {
            json.add("member", userJson(member, false, host));
        }
        return json;
    }

    private JsonObject taskJson(Event event, Task task, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("id", task.id);
        json.addProperty("event_id", event.id);
        json.addProperty("text", task.text);
        json.addProperty("status", task.status);
        json.addProperty("assignee_id", task.assigneeId);
        User assignee = task.assigneeId == null ? null : users.get(task.assigneeId);
        if (assignee != null) {
            json.add("assignee", userJson(assignee, false, host));
        }
        return json;
    }

    private JsonObject eventJson(Event event, User me, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("id", event.id);
        json.addProperty("title", event.title);
        json.addProperty("date_time", event.dateTime);
        json.addProperty("picture", url(host, event.picture));
        json.addProperty("picture_url", url(host, event.picture));
        json.addProperty("description", event.description);
        json.addProperty("location", event.location);
        json.addProperty("latitude", event.latitude);
        json.addProperty("longitude", event.longitude);
        json.addProperty("invite_list_public", event.inviteListPublic);
        json.addProperty("owner_id", event.ownerId);
        User owner = users.get(event.ownerId);
        if (owner != null) {
            json.add("owner", userJson(owner, false, host));
        }
        json.addProperty("category_id", event.categoryId);
        for (JsonElement category : categories) {
            if (event.categoryId != null && category.getAsJsonObject().get("id").getAsLong() == event.categoryId) {
                json.add("category", category);
            }
        }
        json.addProperty("my_role", roleOf(event, me));
        JsonArray guests = new JsonArray();
        for (Guest guest : event.guests) {
            guests.add(guestJson(event, guest, host));
        }
        json.add("guests", guests);
        JsonArray tasks = new JsonArray();
        for (Task task : event.tasks) {
            tasks.add(taskJson(event, task, host));
        }
        json.add("tasks", tasks);
        return json;
    }

    private JsonObject groupJson(Group group, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("id", group.id);
        json.addProperty("title", group.title);
        json.addProperty("user_id", group.ownerId);
        JsonArray members = new JsonArray();
        for (Map.Entry<Long, Long> entry : group.members.entrySet()) {
            User user = users.get(entry.getKey());
            if (user != null) {
                JsonObject member = new JsonObject();
                member.addProperty("id", entry.getValue());
                member.addProperty("group_id", group.id);
                member.add("user", userJson(user, false, host));
                members.add(member);
            }
        }
        json.add("members", members);
        return json;
    }

    private static String required(Map<String, List<String>> params, String key) throws Refusal {
        String value = param(params, key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, "Missing " + key);
        }
        return value;
    }

    // endregion
}
