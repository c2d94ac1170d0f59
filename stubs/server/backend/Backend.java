/*
 * Stand-in for the app's backend, which can't be had here: an HTTP server answering the app's
 * REST endpoints with one line of JSON each, an FTP server that takes the photos, and the uploaded
 * photos served back over HTTP. Its data lives in memory, starting from seed.json beside this file.
 * Start it by hand with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.Backend
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Answers HTTP requests under /api/ with one JSON map each, either a status and data or a status
 * and message; it merges the query string and the form body into one parameter map and picks a
 * handler by the path after /api/. Only login/authenticate, login/register and company_list work
 * without a token; every other call must carry a token that authenticate or register has mapped to
 * a user's login_id. All records are string-keyed maps in a Seed read from seed.json, which
 * reset() restores; API handlers run while holding this object's lock. start() opens the HTTP
 * server and an FTP server whose single user writes into the uploads folder, and /uploads/ serves
 * those files back as JPEG; call start() before stop().
 */
public class Backend {

    public static final String FTP_USER = "uploader@files.example", FTP_PASSWORD = "YOUR_FTP_PASSWORD";
    private static final String[] PHOTO_FIELDS = {"photo_1st_isometric_view", "photo_2nd_isometric_view",
            "photo_left_hand_side", "photo_right_hand_side", "photo_back_side", "photo_bottom",
            "photo_centre_location", "photo_wheel"};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final int httpPort;
    private final File uploads;
    private HttpServer http;
    private FtpServer ftp;

    /** The data, each record a map of the fields the app reads. */
    public Seed data;
    private final Map<String, String> tokens = new HashMap<>();        // token -> login_id
    private final Map<String, String> pendingTokens = new HashMap<>(); // mobile_no of a new number -> token

    public static class Seed {
        public List<Map<String, String>> companies, users, customers, machines, work_statuses;
        public List<String> materials, accessories, wheel_types, wheel_sizes;
        public List<Map<String, Object>> complaints = new ArrayList<>();
        public List<Map<String, String>> evaluations = new ArrayList<>();
        public Map<String, List<Map<String, String>>> notifications = new HashMap<>();
    }

    public Backend(int httpPort, File uploads) {
        this.httpPort = httpPort;
        this.uploads = uploads;
        reset();
    }

    /** Back to the seed data, with no sessions. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        pendingTokens.clear();
    }

    public void start(int ftpPort) throws Exception {
        uploads.mkdirs();
        http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/uploads/", this::handleUpload);
        http.start();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("localhost");
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setMaxLogins(1000);
        factory.setConnectionConfig(connections.createConnectionConfig());
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(uploads.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
    }

    public void stop() {
        http.stop(0);
        ftp.stop();
    }

    public String photoPath() {
        return "http://localhost:" + httpPort + "/uploads/";
    }

    public static void main(String[] args) throws Exception {
        File uploads = Files.createTempDirectory("uploads").toFile();
        new Backend(8095, uploads).start(21);
        System.out.println("Backend stand-in on http://localhost:8095/api/ and ftp://localhost:21, uploads in " + uploads);
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        File file = new File(uploads, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        Object answer;
        synchronized (this) {
            answer = answer(endpoint, params);
        }
        byte[] body = (gson.toJson(answer) + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private Object answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "login/authenticate":
                return authenticate(p.get("mobile_no"), p);
            case "login/register":
                return register(p);
            case "company_list":
                return ok(Map.of("company_list", data.companies));
        }
        Map<String, String> user = find(data.users, "login_id", tokens.get(p.get("token")));
        if (user == null) {
            return status(401, "Invalid token");
        }
        switch (endpoint) {
            case "dashboard":
                user.put("fcm_id", p.get("fcm_id"));
                List<Map<String, Object>> mine = complaintsOf(user);
                long closed = mine.stream().filter(c -> isClosed(c)).count();
                return ok(Map.of("total_complaint", String.valueOf(mine.size()),
                        "total_open_complaint", String.valueOf(mine.size() - closed),
                        "total_closed_complaint", String.valueOf(closed)));
            case "logout":
                tokens.remove(p.get("token"));
                return status(200, "Logged out");
            case "machine_details":
                Map<String, String> machine = find(data.machines, "qr_code", p.get("qr_code"));
                return machine == null ? status(200, "Invalid QR code") : ok(machineObject(machine));
            case "customer_complaints":
            case "employee_complaints":
                return complaintList(complaintsOf(user));
            case "search_complaints":
                return complaintList(filter(complaintsOf(user), c -> p.get("qr_code").equals(machineOf(c).get("qr_code"))));
            case "complaint_details":
                return complaintDetails(p.get("complaint_id"));
            case "work_status_list":
                return ok(Map.of("work_status_list", data.work_statuses));
            case "add_complaint":
                return addComplaint(user, p);
            case "add_work_details":
                return addWork(user, p);
            case "notifications":
                List<Map<String, String>> notes = data.notifications.getOrDefault(user.get("login_id"), List.of());
                return notes.isEmpty() ? status(404, "No notification found") : ok(notes);
            case "get_customer_list":
                return ok(Map.of("customer_list", data.customers));
            case "get_material_list":
                return ok(Map.of("material_list", named(data.materials, "material_name")));
            case "get_accessories_list":
                return ok(Map.of("accessories_list", named(data.accessories, "accessory_name")));
            case "get_wheel_type_list":
                return ok(Map.of("wheel_type_list", named(data.wheel_types, "type")));
            case "get_wheel_size_list":
                return ok(Map.of("wheel_size_list", named(data.wheel_sizes, "size")));
            case "add_customer_detail":
            case "edit_customer_detail":
                return saveCustomerDetail(user, p, endpoint.startsWith("add"));
            case "add_trolley_detail":
            case "add_trolley_photos":
                return saveEvaluation(p, endpoint.endsWith("photos"));
            case "get_list":
                List<Map<String, String>> evaluations = filter(data.evaluations, e -> e.get("added_by").equals(user.get("login_id")));
                return evaluations.isEmpty() ? status(404, "No data found")
                        : ok(Map.of("evaluation_list", evaluations, "photo_path", photoPath()));
            default:
                return status(404, "Unknown endpoint " + endpoint);
        }
    }

    private Object authenticate(String mobile, Map<String, String> p) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String token = UUID.randomUUID().toString();
        System.out.println("SMS to " + mobile + ": your verification code is " + code);
        Map<String, String> user = find(data.users, "mobile_no", mobile);
        Map<String, String> answer = new LinkedHashMap<>();
        if (user == null) {
            pendingTokens.put(mobile, token);
            answer.put("mobile_no", mobile);
            answer.put("user_type", "Customer User");
        } else {
            tokens.put(token, user.get("login_id"));
            user.put("fcm_id", p.get("fcm_id"));
            user.put("location", p.get("location"));
            answer.putAll(user);
            answer.put("company_name", find(data.companies, "company_id", user.get("company_id")).get("company_name"));
        }
        answer.put("verification_code", code);
        answer.put("token", token);
        return Map.of("status", user == null ? 201 : 200, "data", answer);
    }

    private Object register(Map<String, String> p) {
        String mobile = p.get("mobile_no");
        Map<String, String> company = find(data.companies, "company_id", p.get("company_id"));
        if (find(data.users, "mobile_no", mobile) != null || company == null) {
            return status(201, "Already registered");
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("login_id", String.valueOf(data.users.size() + 1));
        for (String field : new String[]{"name", "mobile_no", "email_id", "address", "fcm_id", "location", "company_id"}) {
            user.put(field, p.get(field));
        }
        user.put("user_type", "Customer User");
        user.put("account_status", "Active");
        data.users.add(user);
        String token = pendingTokens.remove(mobile);
        if (token != null) {
            tokens.put(token, user.get("login_id"));
        }
        Map<String, String> answer = new LinkedHashMap<>(user);
        answer.put("company_name", company.get("company_name"));
        return ok(answer);
    }

    private List<Map<String, Object>> complaintsOf(Map<String, String> user) {
        String id = user.get("login_id");
        return filter(data.complaints, c -> id.equals(c.get("added_by")) || id.equals(c.get("assign_to_user_id")));
    }

    private static boolean isClosed(Map<String, Object> complaint) {
        return "Closed".equalsIgnoreCase((String) complaint.get("complaint_status"));
    }

    private Map<String, String> machineOf(Map<String, Object> complaint) {
        return find(data.machines, "machine_id", (String) complaint.get("machine_id"));
    }

    private Map<String, String> machineObject(Map<String, String> machine) {
        Map<String, String> answer = new LinkedHashMap<>(machine);
        Map<String, String> customer = find(data.customers, "customer_m_id", machine.get("customer_m_id"));
        answer.put("customer_name", customer.get("customer_name"));
        answer.put("customer_company", customer.get("customer_name"));
        answer.put("customer_address", customer.get("address"));
        answer.put("last_complaint_date", "");
        for (Map<String, Object> complaint : data.complaints) {
            if (complaint.get("machine_id").equals(machine.get("machine_id"))) {
                answer.put("last_complaint_date", (String) complaint.get("complaint_date"));
            }
        }
        return answer;
    }

    private Object complaintList(List<Map<String, Object>> complaints) {
        if (complaints.isEmpty()) {
            return status(404, "No complaints found");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, Object> complaint : complaints) {
            Map<String, String> row = complaintFields(complaint);
            if (row.get("complaint_photo_1").isEmpty()) {
                row.remove("complaint_photo_1");
            }
            list.add(row);
        }
        return ok(Map.of("complaint_list", list));
    }

    /** A complaint's own fields, its machine's and its customer's, with photos as URLs or "". */
    private Map<String, String> complaintFields(Map<String, Object> complaint) {
        Map<String, String> row = new LinkedHashMap<>();
        complaint.forEach((key, value) -> {
            if (value instanceof String) {
                row.put(key, (String) value);
            }
        });
        Map<String, String> machine = machineOf(complaint);
        Map<String, String> customer = find(data.customers, "customer_m_id", machine.get("customer_m_id"));
        Map<String, String> addedBy = find(data.users, "login_id", (String) complaint.get("added_by"));
        row.put("machine_name", machine.get("machine_name"));
        row.put("machine_qr_code", machine.get("qr_code"));
        row.put("customer_company", customer.get("customer_name"));
        row.put("complaint_address", customer.get("address"));
        row.put("complaint_added_by_name", addedBy.get("name"));
        row.put("complaint_added_by_contact_no", addedBy.get("mobile_no"));
        for (int i = 1; i <= 3; i++) {
            row.put("complaint_photo_" + i, url(row.get("complaint_photo_" + i)));
        }
        return row;
    }

    private String url(String name) {
        return name == null || name.isEmpty() ? "" : photoPath() + name;
    }

    @SuppressWarnings("unchecked")
    private Object complaintDetails(String complaintId) {
        Map<String, Object> complaint = find(data.complaints, "complaint_id", complaintId);
        if (complaint == null) {
            return status(404, "No complaints found");
        }
        List<Map<String, String>> work = new ArrayList<>();
        for (Map<String, String> entry : (List<Map<String, String>>) complaint.get("work")) {
            Map<String, String> row = new LinkedHashMap<>(entry);
            for (int i = 1; i <= 3; i++) {
                row.put("work_photo_" + i, url(row.get("work_photo_" + i)));
            }
            work.add(row);
        }
        return ok(Map.of("complaint_detail", complaintFields(complaint), "complaint_work_list", work));
    }

    private Object addComplaint(Map<String, String> user, Map<String, String> p) {
        Map<String, String> machine = find(data.machines, "machine_id", p.get("machine_id"));
        Map<String, String> technician = find(data.users, "user_type", "Technician");
        if (machine == null || p.getOrDefault("complaint_remark", "").isEmpty()) {
            return status(400, "Machine and remark are required");
        }
        String id = String.valueOf(data.complaints.size() + 1);
        Map<String, Object> complaint = new LinkedHashMap<>();
        complaint.put("complaint_id", id);
        complaint.put("complaint_assign_d_id", id);
        complaint.put("complaint_status", "Open");
        for (String field : new String[]{"machine_id", "complaint_date", "complaint_remark", "complaint_photo_1",
                "complaint_photo_2", "complaint_photo_3", "location"}) {
            complaint.put(field, p.getOrDefault(field, ""));
        }
        complaint.put("customer_m_id", machine.get("customer_m_id"));
        complaint.put("added_by", user.get("login_id"));
        complaint.put("assign_to_user_id", technician.get("login_id"));
        complaint.put("complaint_assign_date", today());
        complaint.put("complaint_assign_remark", "Assigned to " + technician.get("name"));
        complaint.put("last_updated_date", now());
        complaint.put("work", new ArrayList<Map<String, String>>());
        data.complaints.add(complaint);
        notify(technician.get("login_id"), "New complaint " + id, "Complaint No. " + id + " on " + machine.get("machine_name")
                + " is assigned to you: " + p.get("complaint_remark"));
        return status(200, "Complaint added");
    }

    @SuppressWarnings("unchecked")
    private Object addWork(Map<String, String> user, Map<String, String> p) {
        Map<String, Object> complaint = find(data.complaints, "complaint_id", p.get("complaint_id"));
        Map<String, String> workStatus = find(data.work_statuses, "work_status_id", p.get("work_status_id"));
        if (complaint == null || workStatus == null) {
            return status(400, "Unknown complaint or work status");
        }
        Map<String, String> work = new LinkedHashMap<>();
        for (String field : new String[]{"work_date", "work_time_in_minutes", "work_photo_1", "work_photo_2", "work_photo_3",
                "work_status_id", "work_remark", "location"}) {
            work.put(field, p.getOrDefault(field, ""));
        }
        work.put("work_status", workStatus.get("title"));
        work.put("technician_name", user.get("name"));
        work.put("technician_contact_no", user.get("mobile_no"));
        work.put("technician_email_id", user.get("email_id"));
        ((List<Map<String, String>>) complaint.get("work")).add(work);
        complaint.put("complaint_status", workStatus.get("title"));
        complaint.put("last_updated_date", now());
        notify((String) complaint.get("added_by"), "Complaint " + complaint.get("complaint_id") + ": " + workStatus.get("title"),
                p.get("work_remark"));
        return status(200, "Work added");
    }

    private void notify(String loginId, String title, String description) {
        Map<String, String> note = new LinkedHashMap<>();
        note.put("title", title);
        note.put("description", description);
        note.put("added_date", now());
        data.notifications.computeIfAbsent(loginId, id -> new ArrayList<>()).add(0, note);
    }

    private Object saveCustomerDetail(Map<String, String> user, Map<String, String> p, boolean isNew) {
        String[] customerFields = {"customer_name", "contact_person", "mobile_no", "email_id", "address"};
        Map<String, String> customer = find(data.customers, "customer_m_id", p.get("customer_m_id"));
        if (customer == null || !isNew) {
            if (customer == null) {
                customer = new LinkedHashMap<>();
                customer.put("customer_m_id", String.valueOf(data.customers.size() + 1));
                data.customers.add(customer);
            }
            for (String field : customerFields) {
                customer.put(field, p.get(field));
            }
        }
        Map<String, String> evaluation;
        if (isNew) {
            evaluation = new LinkedHashMap<>();
            evaluation.put("trolley_evaluation_id", String.valueOf(data.evaluations.size() + 1));
            evaluation.put("added_by", user.get("login_id"));
            evaluation.put("added_date", now());
            evaluation.put("status", "Active");
            data.evaluations.add(evaluation);
        } else {
            evaluation = find(data.evaluations, "trolley_evaluation_id", p.get("trolley_evaluation_id"));
            if (evaluation == null) {
                return status(404, "No such evaluation");
            }
        }
        evaluation.putAll(customer);
        for (String field : new String[]{"trolley_name", "trolley_quantity", "trolley_location"}) {
            evaluation.put(field, p.get(field));
        }
        evaluation.put("last_updated_date", now());
        return ok(Map.of("trolley_evaluation_id", Integer.parseInt(evaluation.get("trolley_evaluation_id"))));
    }

    private Object saveEvaluation(Map<String, String> p, boolean photos) {
        Map<String, String> evaluation = find(data.evaluations, "trolley_evaluation_id", p.get("trolley_evaluation_id"));
        if (evaluation == null) {
            return status(404, "No such evaluation");
        }
        String[] fields = photos ? PHOTO_FIELDS : new String[]{"trolley_length", "trolley_width", "trolley_height",
                "trolley_weight", "trolley_age", "material_used", "material_size", "accessories", "wheel_size",
                "wheel_type", "usable_material", "remark"};
        for (String field : fields) {
            evaluation.put(field, p.getOrDefault(field, ""));
        }
        evaluation.put("last_updated_date", now());
        return ok(evaluation);
    }

    private static List<Map<String, String>> named(List<String> names, String field) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String name : names) {
            list.add(Map.of(field, name));
        }
        return list;
    }

    private static <V> Map<String, V> find(List<Map<String, V>> records, String field, String value) {
        for (Map<String, V> record : records) {
            if (value != null && value.equals(record.get(field))) {
                return record;
            }
        }
        return null;
    }

    private static <T> List<T> filter(List<T> records, Predicate<T> keep) {
        List<T> list = new ArrayList<>();
        for (T record : records) {
            if (keep.test(record)) {
                list.add(record);
            }
        }
        return list;
    }

    private static Map<String, Object> ok(Object data) {
        return Map.of("status", 200, "data", data);
    }

    private static Map<String, Object> status(int status, String message) {
        return Map.of("status", status, "message", message);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
