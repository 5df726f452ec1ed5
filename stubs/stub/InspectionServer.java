// A replacement for the app's inspection web service, written from the app's calls, for the start and the tests.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** In-memory inspection service: seed data from stub/seed.json, state changed by the app's calls. */
public final class InspectionServer {
    private static final String SVC = "/Wcf/IMSService.svc/";
    private static final String UPLOAD = "/UploadFiles.ashx";
    private static final String UPLOADED = "UploadedFiles/";
    private static final Locale AR = Locale.forLanguageTag("ar");
    private static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.US);
    private static final DateTimeFormatter NOTE_TIME = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.US);
    private static final DateTimeFormatter ISSUE_TIME = DateTimeFormatter.ofPattern("dd/MMM/yy hh:mm:ss a", Locale.US);
    private static final DateTimeFormatter CAL_DAY = DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.US);
    private static final String INVALID = "Invalid user token";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject seed;
    private final Map<String, JsonObject> inspectors = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();            // token -> login
    private final Map<String, String> devices = new HashMap<>();           // login -> last device id
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();   // task id -> task
    private final Map<String, LocalDate> taskDays = new HashMap<>();
    private final Map<String, String> taskTickets = new HashMap<>();       // task id -> submitted ticket
    private final List<JsonObject> notes = new ArrayList<>();
    private final Set<String> delivered = new HashSet<>();
    private final Map<String, String> ticketOwners = new HashMap<>();      // ticket -> login
    private final Map<String, Issue> issues = new LinkedHashMap<>();       // ticket -> issue
    private final Map<String, byte[]> files = new LinkedHashMap<>();       // relative path -> bytes
    private final Map<String, List<String>> routes = new HashMap<>();      // login -> ordered task ids
    private long nextTicket;
    private int nextTaskId = 1, nextNoteId = 1;
    private boolean refuseSubmissions;

    private static final class Issue {
        final JsonObject submission; final String login; final LocalDateTime reportedOn, updatedOn;
        Issue(JsonObject s, String l, LocalDateTime r, LocalDateTime u) { submission = s; login = l; reportedOn = r; updatedOn = u; }
    }

    private InspectionServer(int port) throws IOException {
        try (InputStream in = InspectionServer.class.getClassLoader().getResourceAsStream("stub/seed.json")) {
            if (in == null) throw new IOException("stub/seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("Inspectors")) inspectors.put(str(e.getAsJsonObject(), "LoginName"), e.getAsJsonObject());
        nextTicket = seed.get("FirstTicket").getAsLong();
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("Tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            putTask(t, today.plusDays(t.get("DayOffset").getAsInt()));
            for (JsonElement a : t.getAsJsonArray("Attachments")) {
                JsonObject att = a.getAsJsonObject();
                files.put(taskFile(str(t, "TaskId"), str(att, "FileName")), str(att, "Content").getBytes(StandardCharsets.UTF_8));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("Notifications")) {
            JsonObject n = e.getAsJsonObject();
            newNote(str(n, "Inspector"), str(n, "Subject"), str(n, "Message"), LocalDateTime.now().minusMinutes(n.get("MinutesAgo").getAsLong()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "inspection-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- public surface

    public static InspectionServer start(int port) {
        try { return new InspectionServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }
    public int port() { return server.getAddress().getPort(); }
    public String mainUrl() { return "http://127.0.0.1:" + port() + SVC; }
    public String uploadUrl() { return "http://127.0.0.1:" + port() + UPLOAD; }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** Assigns a new on-demand task to an inspector, dated today + dayOffset (kept inside this month); returns its id. */
    public synchronized String addTask(String loginName, String categoryId, String name, String description,
                                       double lat, double lon, int dayOffset) {
        if (!inspectors.containsKey(loginName)) throw new IllegalArgumentException("unknown inspector " + loginName);
        JsonObject t = new JsonObject();
        t.addProperty("Inspector", loginName); t.addProperty("TaskId", String.valueOf(nextTaskId));
        t.addProperty("TaskName", name); t.addProperty("Description", description);
        t.addProperty("TaskMode", "-"); t.addProperty("TaskType", "OD"); t.addProperty("Priority", "High");
        t.addProperty("ProcessCatId", categoryId); t.addProperty("Address", ""); t.addProperty("Locality", "");
        t.addProperty("City", ""); t.addProperty("ZipCode", "");
        t.addProperty("Lat", String.valueOf(lat)); t.addProperty("Lon", String.valueOf(lon));
        t.add("Attachments", new JsonArray());
        putTask(t, LocalDate.now().plusDays(dayOffset));
        return str(t, "TaskId");
    }

    /** Queues a new, undelivered notification for an inspector; returns its id. */
    public synchronized String addNotification(String loginName, String subject, String message) {
        if (!inspectors.containsKey(loginName)) throw new IllegalArgumentException("unknown inspector " + loginName);
        return newNote(loginName, subject, message, LocalDateTime.now());
    }

    /** The stored "Submission" object for a ticket, as JSON text, or null. */
    public synchronized String submission(String ticket) {
        Issue i = issues.get(ticket);
        return i == null ? null : gson.toJson(i.submission);
    }

    /** Names of the files received on the upload address, in arrival order. */
    public synchronized List<String> uploadedFiles() {
        List<String> names = new ArrayList<>();
        for (String k : files.keySet()) if (k.startsWith(UPLOADED)) names.add(k.substring(UPLOADED.length()));
        return names;
    }

    /** While on, every submission is answered {"Success":"FALSE"} and not stored. */
    public synchronized void setRefuseSubmissions(boolean refuse) { refuseSubmissions = refuse; }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals(SVC) || path.equals(SVC.substring(0, SVC.length() - 1))) {
                send(ex, 200, "application/json; charset=utf-8", "{\"Status\":\"OK\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(SVC)) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                byte[] body = ex.getRequestBody().readAllBytes();
                JsonElement out = call(path.substring(SVC.length()), method, q, body, base(ex));
                if (out == null) send(ex, 404, "application/json; charset=utf-8", json(reply("false", "Unknown method")));
                else send(ex, 200, "application/json; charset=utf-8", json(out));
            } else if (path.equals(UPLOAD) && method.equals("POST")) {
                boolean ok = upload(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                send(ex, 200, "application/json; charset=utf-8", (ok ? "1" : "0").getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] data = file(path.substring(1));
                if (data == null) send(ex, 404, "application/json; charset=utf-8", json(reply("false", "Not found")));
                else send(ex, 200, mime(path), data);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", json(reply("false", "Server error")));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private byte[] json(JsonElement e) { return gson.toJson(e).getBytes(StandardCharsets.UTF_8); }

    /** Query values are percent-decoded as UTF-8; a literal '+' stays a '+' (the app never encodes spaces). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try { q.put(dec(k), dec(v)); } catch (IllegalArgumentException bad) { q.put(k, v); }
        }
        return q;
    }
    private static String dec(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    /** Absolute base for file addresses, as the client reached us (an emulator sees another host than 127.0.0.1). */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized JsonElement call(String name, String method, Map<String, String> q, byte[] body, String base) {
        if (name.equals("InspectionTaskSubmission") && method.equals("POST")) return submit(body);
        if (!method.equals("GET") && !method.equals("HEAD")) return null;
        String login = tokens.get(q.getOrDefault("usertoken", ""));
        switch (name) {
            case "InspectorLogin": return login(q);
            case "ForgotPassword": return forgot(q);
            case "UpdateDeviceInventory": {
                String device = q.getOrDefault("imeinumber", "");
                if (login == null || device.isEmpty()) return new JsonPrimitive(login == null ? INVALID : "failed");
                devices.put(login, device);
                return new JsonPrimitive("success");
            }
            case "GetDashboardTargets": return login == null ? new JsonPrimitive(INVALID) : targets(login);
            case "GetTicketNumbersUnique": {
                if (login == null) return new JsonPrimitive(INVALID);
                int count;
                try { count = Math.max(0, Math.min(500, Integer.parseInt(q.getOrDefault("count", "15")))); }
                catch (NumberFormatException e) { return new JsonPrimitive("Invalid count"); }
                JsonArray a = new JsonArray();
                for (int i = 0; i < count && nextTicket <= Integer.MAX_VALUE; i++) {
                    String t = String.valueOf(nextTicket++);
                    ticketOwners.put(t, login);
                    a.add(t);
                }
                return a;
            }
            case "InspectionTasks": {
                JsonArray list = new JsonArray();
                if (login == null) return list;
                int order = 1;
                for (JsonObject t : tasks.values()) {
                    if (!login.equals(str(t, "Inspector")) || taskTickets.containsKey(str(t, "TaskId"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("TaskId", str(t, "TaskId")); o.addProperty("Lat", str(t, "Lat"));
                    o.addProperty("Lon", str(t, "Lon")); o.addProperty("TaskOrder", String.valueOf(order++));
                    list.add(o);
                }
                return wrapTasks(list);
            }
            case "InspectionTasksDetails": {
                JsonObject t = tasks.get(q.getOrDefault("taskid", ""));
                if (login == null) return new JsonPrimitive(INVALID);
                if (t == null || !login.equals(str(t, "Inspector"))) return new JsonPrimitive("Unknown task");
                return details(t, base);
            }
            case "CategoryLibDownload": return login == null ? new JsonPrimitive(INVALID) : seed.getAsJsonObject("Library");
            case "Notifications": {
                JsonArray a = new JsonArray();
                if (login == null) return a;
                for (JsonObject n : notes) {
                    if (!login.equals(str(n, "Inspector"))) continue;
                    JsonObject o = n.deepCopy();
                    o.remove("Inspector");
                    o.addProperty("IsDelivered", String.valueOf(!delivered.add(str(n, "Id"))));
                    a.add(o);
                }
                return a;
            }
            case "GetInspectorsMonthlyCalender": return login == null ? new JsonArray() : calendar(login);
            case "GetSelectedDayTaskDetails": return login == null ? new JsonArray() : dayTasks(login, q.getOrDefault("selectedday", ""));
            case "IssueDetails": return login == null ? missingIssue() : issue(q.getOrDefault("ticketNumber", "").trim(), base);
            case "IssueSearch": return login == null ? new JsonArray() : search(q);
            case "CalculateTSP": return login == null ? ready(false) : tsp(login, q);
            case "TSPReady": return ready(login != null && routes.containsKey(login));
            case "TSPTasks": {
                List<String> route = login == null ? null : routes.get(login);
                if (route == null) return new JsonArray();
                JsonArray list = new JsonArray();
                for (int i = 0; i < route.size(); i++) {
                    JsonObject o = new JsonObject(), t = tasks.get(route.get(i));
                    o.addProperty("TaskId", route.get(i)); o.addProperty("TaskOrder", String.valueOf(i + 1));
                    if (t != null) { o.addProperty("Lat", str(t, "Lat")); o.addProperty("Lon", str(t, "Lon")); }
                    list.add(o);
                }
                return wrapTasks(list);
            }
            default: return null;
        }
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject who = inspectors.get(q.getOrDefault("loginid", ""));
        String message = !seed.get("GenericToken").getAsString().equals(q.get("gentoken")) ? "Invalid application token."
                : who == null || !str(who, "Password").equals(q.get("password")) ? "Invalid login name or password." : null;
        if (message != null) return reply("false", message, "IsLogin");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(who, "LoginName"));
        String lang = q.getOrDefault("langcode", "");
        JsonObject r = new JsonObject();
        r.addProperty("IsLogin", "true");
        r.addProperty("ParametersVersion", seed.get("ParametersVersion").getAsString());
        r.addProperty("CurDateTime", LocalDateTime.now().format(SERVER_TIME));
        r.addProperty("Section", str(who, "Section"));
        r.addProperty("SectionAR", str(who, "SectionAR"));
        JsonObject u = new JsonObject();
        for (String k : new String[] {"FirstName", "FirstNameAR", "LastName", "LastNameAR", "LoginName"}) u.addProperty(k, str(who, k));
        u.addProperty("PrefLang", lang.equals("EN") || lang.equals("AR") ? lang : str(who, "PrefLang"));
        u.addProperty("Usertoken", token);
        r.add("User", u);
        return r;
    }

    private JsonObject forgot(Map<String, String> q) {
        if (!seed.get("GenericToken").getAsString().equals(q.get("gentoken"))) return reply("false", "Invalid application token.");
        if (!inspectors.containsKey(q.getOrDefault("loginid", ""))) return reply("false", "Invalid login Id.");
        return reply("true", "Password reset instructions were sent to the registered e-mail.");
    }

    private JsonArray targets(String login) {
        JsonObject t = inspectors.get(login).getAsJsonObject("Targets");
        LocalDate today = LocalDate.now(), weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int week = 0, month = 0, violations = 0;
        for (Issue i : issues.values()) {
            if (!i.login.equals(login)) continue;
            LocalDate d = i.reportedOn.toLocalDate();
            boolean thisMonth = d.getYear() == today.getYear() && d.getMonth() == today.getMonth();
            if (!d.isBefore(weekStart) && !d.isAfter(today)) week++;
            if (thisMonth) month++;
            if (thisMonth && isViolation(i.submission)) violations++;
        }
        JsonArray a = new JsonArray();
        a.add(target("This Week", "هذا الأسبوع", t.get("Week").getAsInt(), week));
        a.add(target("This Month", "هذا الشهر", t.get("Month").getAsInt(), month));
        a.add(target("Violations", "المخالفات", t.get("Violations").getAsInt(), violations));
        return a;
    }

    private static JsonObject target(String item, String itemAr, int target, int actual) {
        JsonObject o = new JsonObject();
        o.addProperty("Item", item); o.addProperty("ItemAR", itemAr);
        o.addProperty("Target", String.valueOf(target)); o.addProperty("Actual", String.valueOf(actual));
        return o;
    }

    /** A submission is a violation when one of its answers picks an option that carries a fine. */
    private boolean isViolation(JsonObject s) {
        if (!s.has("CategoryFormsDetails") || !s.get("CategoryFormsDetails").isJsonArray()) return false;
        for (JsonElement d : s.getAsJsonArray("CategoryFormsDetails")) {
            if (!d.isJsonObject()) continue;
            String qid = str(d.getAsJsonObject(), "FormQuestionId"), answer = str(d.getAsJsonObject(), "Answer").trim();
            for (JsonElement o : seed.getAsJsonObject("Library").getAsJsonArray("CategoryFormQuestionOptions")) {
                JsonObject opt = o.getAsJsonObject();
                if (!str(opt, "QuestionId").equals(qid)) continue;
                boolean picked = answer.equals(str(opt, "Options")) || answer.equals(str(opt, "OptionsAR")) || answer.equals(str(opt, "Option_Id"));
                if (picked && parseDouble(str(opt, "FineAmount"), 0) > 0) return true;
            }
        }
        return false;
    }

    private JsonObject details(JsonObject t, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"TaskId", "TaskName", "TaskMode", "TaskType", "Description", "Priority", "ProcessCatId",
                "Address", "City", "Locality", "ZipCode", "Lat", "Lon"}) o.addProperty(k, str(t, k));
        o.addProperty("TaskNo", "T-" + str(t, "TaskId"));
        LocalDate day = taskDays.get(str(t, "TaskId"));
        o.addProperty("ReportedOn", day.minusDays(1).atTime(9, 0).format(SERVER_TIME));
        o.addProperty("AssignedOn", day.atTime(8, 0).format(SERVER_TIME));
        JsonArray atts = new JsonArray();
        for (JsonElement a : t.getAsJsonArray("Attachments")) {
            JsonObject src = a.getAsJsonObject(), att = new JsonObject();
            att.addProperty("DocType", str(src, "DocType"));
            att.addProperty("FileName", str(src, "FileName"));
            att.addProperty("FilePath", base + "/" + urlPath(taskFile(str(t, "TaskId"), str(src, "FileName"))));
            atts.add(att);
        }
        o.add("Attachments", atts);
        return o;
    }

    private JsonArray calendar(String login) {
        LocalDate today = LocalDate.now();
        Set<String> weekend = new HashSet<>();
        for (JsonElement w : seed.getAsJsonArray("Weekend")) weekend.add(w.getAsString());
        JsonArray a = new JsonArray();
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            LocalDate day = today.withDayOfMonth(d);
            int count = 0;
            for (JsonObject t : tasks.values()) if (login.equals(str(t, "Inspector")) && day.equals(taskDays.get(str(t, "TaskId")))) count++;
            JsonObject o = new JsonObject();
            o.addProperty("Row_ID", String.valueOf(d));
            o.addProperty("DateEn", String.format(Locale.US, "%02d", d));
            o.addProperty("MonthEn", day.format(DateTimeFormatter.ofPattern("MMM", Locale.US)));
            o.addProperty("YearEn", String.valueOf(day.getYear()));
            o.addProperty("WeekdayEn", day.format(DateTimeFormatter.ofPattern("EEE", Locale.US)));
            o.addProperty("DateAr", arabicDigits(String.format(Locale.US, "%02d", d)));
            o.addProperty("MonthAr", day.format(DateTimeFormatter.ofPattern("MMMM", AR)));
            o.addProperty("YearAr", arabicDigits(String.valueOf(day.getYear())));
            o.addProperty("WeekdayAr", day.format(DateTimeFormatter.ofPattern("EEEE", AR)));
            o.addProperty("IsHoliday", String.valueOf(weekend.contains(day.getDayOfWeek().name())));
            o.addProperty("IsLeave", "false");
            o.addProperty("Taskcount", count == 0 ? "" : String.valueOf(count));
            a.add(o);
        }
        return a;
    }

    private JsonArray dayTasks(String login, String selected) {
        JsonArray a = new JsonArray();
        LocalDate day = parseDate(selected);
        if (day == null) return a;
        for (JsonObject t : tasks.values()) {
            String id = str(t, "TaskId");
            if (!login.equals(str(t, "Inspector")) || !day.equals(taskDays.get(id))) continue;
            JsonObject cat = category(str(t, "ProcessCatId")), o = new JsonObject();
            o.addProperty("TaskAsdId", id);
            o.addProperty("TaskMode", str(t, "TaskMode")); o.addProperty("TaskType", str(t, "TaskType"));
            o.addProperty("IsFollowUp", String.valueOf("F".equals(str(t, "TaskMode"))));
            o.addProperty("TaskName", str(t, "TaskName")); o.add("TaskNameAR", orNull(t, "TaskNameAR"));
            o.addProperty("TaskDescription", str(t, "Description")); o.add("TaskDescriptionAR", orNull(t, "DescriptionAR"));
            o.addProperty("Lat", str(t, "Lat")); o.addProperty("Lon", str(t, "Lon"));
            o.addProperty("InsCatId", str(t, "ProcessCatId"));
            o.addProperty("ProcessCategoryName", cat == null ? "" : str(cat, "CategoryCatName"));
            o.addProperty("ProcessCategoryNameAR", cat == null ? "" : str(cat, "CategoryCatNameAR"));
            o.addProperty("TicketNumber", taskTickets.getOrDefault(id, ""));
            a.add(o);
        }
        return a;
    }

    private JsonObject issue(String ticket, String base) {
        Issue i = issues.get(ticket);
        if (i == null) return missingIssue();
        JsonObject s = i.submission, o = new JsonObject();
        o.addProperty("TicketNumber", ticket);
        o.addProperty("LastUpdatedOn", i.updatedOn.format(ISSUE_TIME));
        o.addProperty("ReportedOn", i.reportedOn.format(ISSUE_TIME));
        for (String k : new String[] {"Address", "Locality", "City", "District", "InsCatId", "InsComments", "Status", "Priority", "TaskId"})
            o.addProperty(k, str(s, k));
        String[] at = position(s);
        o.add("Lat", at == null ? JsonNull.INSTANCE : new JsonPrimitive(at[0]));
        o.add("Lon", at == null ? JsonNull.INSTANCE : new JsonPrimitive(at[1]));
        JsonArray ups = new JsonArray();
        if (s.has("Uploads") && s.get("Uploads").isJsonArray()) for (JsonElement e : s.getAsJsonArray("Uploads")) {
            if (!e.isJsonObject()) continue;
            JsonObject u = e.getAsJsonObject(), out = new JsonObject();
            String fname = baseName(str(u, "FileName"));
            out.addProperty("FileName", fname);
            out.addProperty("FilePath", base + "/" + urlPath(UPLOADED + fname));
            out.addProperty("DocType", str(u, "DocType"));
            out.addProperty("FileDisplayName", str(u, "FileDisplayName").trim().isEmpty() ? fname : str(u, "FileDisplayName"));
            out.addProperty("Received", files.containsKey(UPLOADED + fname) ? "true" : "false");
            ups.add(out);
        }
        o.add("Uploads", ups);
        return o;
    }

    private static JsonObject missingIssue() {
        JsonObject o = new JsonObject();
        o.add("TicketNumber", JsonNull.INSTANCE); o.add("LastUpdatedOn", JsonNull.INSTANCE);
        return o;
    }

    private JsonArray search(Map<String, String> q) {
        String cat = q.getOrDefault("inspectioncategory", "").trim();
        LocalDate from = parseDate(q.getOrDefault("fromdate", "")), to = parseDate(q.getOrDefault("todate", ""));
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Issue> e : issues.entrySet()) {
            JsonObject s = e.getValue().submission;
            LocalDate d = e.getValue().reportedOn.toLocalDate();
            String[] at = position(s);
            if (at == null || (!cat.isEmpty() && !cat.equals("null") && !cat.equals(str(s, "InsCatId")))) continue;
            if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("IssueId", e.getKey()); o.addProperty("Lat", at[0]); o.addProperty("Lon", at[1]);
            a.add(o);
        }
        return a;
    }

    /** Nearest-neighbour route over the given task ids from the given start; ids the server does not know go last. */
    private JsonObject tsp(String login, Map<String, String> q) {
        double lat = parseDouble(q.get("lat"), 0), lon = parseDouble(q.get("lon"), 0);
        List<String> open = new ArrayList<>(), unknown = new ArrayList<>(), route = new ArrayList<>();
        for (String id : q.getOrDefault("taskasdids", "").split(",")) {
            id = id.trim();
            if (id.isEmpty() || open.contains(id) || unknown.contains(id)) continue;
            JsonObject t = tasks.get(id);
            if (t != null && login.equals(str(t, "Inspector")) && !Double.isNaN(parseDouble(str(t, "Lat"), Double.NaN))) open.add(id);
            else unknown.add(id);
        }
        while (!open.isEmpty()) {
            String best = null; double bestD = Double.MAX_VALUE;
            for (String id : open) {
                JsonObject t = tasks.get(id);
                double d = distance(lat, lon, parseDouble(str(t, "Lat"), 0), parseDouble(str(t, "Lon"), 0));
                if (d < bestD) { bestD = d; best = id; }
            }
            open.remove(best); route.add(best);
            lat = parseDouble(str(tasks.get(best), "Lat"), 0); lon = parseDouble(str(tasks.get(best), "Lon"), 0);
        }
        route.addAll(unknown);
        routes.put(login, route);
        return ready(true);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JsonObject submit(byte[] body) {
        JsonObject s;
        try {
            JsonElement root = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            s = root.getAsJsonObject().getAsJsonObject("Submission");
        } catch (RuntimeException e) { s = null; }
        if (s == null) return reply("FALSE", "Malformed submission");
        if (refuseSubmissions) return reply("FALSE", "Submission refused by the server");
        String login = tokens.get(str(s, "Token")), ticket = str(s, "TicketNumber").trim();
        if (login == null) return reply("FALSE", INVALID);
        if (!ticketOwners.containsKey(ticket)) return reply("FALSE", "Unknown ticket number");
        LocalDateTime now = LocalDateTime.now();
        Issue old = issues.get(ticket);
        issues.put(ticket, new Issue(s.deepCopy(), login, old == null ? now : old.reportedOn, now));
        String taskId = str(s, "TaskId").trim();
        JsonObject t = tasks.get(taskId);
        if (t != null && login.equals(str(t, "Inspector"))) taskTickets.put(taskId, ticket);
        return reply("true", "Submission received");
    }

    /** Multipart upload: the part with a filename (normally "file") is stored under its base name. */
    private synchronized boolean upload(String type, byte[] body) {
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) return false;
        int b = type.indexOf("boundary=");
        if (b < 0) return false;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        for (int pos = all.indexOf(delim); pos >= 0; ) {
            int next = all.indexOf("\r\n" + delim, pos + delim.length());
            if (next < 0) break;
            String part = all.substring(pos + delim.length(), next);
            pos = next + 2;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            int fn = headers.indexOf("filename=\"");
            if (fn < 0) continue;
            String name = baseName(headers.substring(fn + 10, headers.indexOf('"', fn + 10)));
            if (name.isEmpty()) continue;
            files.put(UPLOADED + name, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
            return true;
        }
        return false;
    }

    private synchronized byte[] file(String relPath) { return files.get(relPath); }

    // ---------------------------------------------------------------- helpers

    private void putTask(JsonObject t, LocalDate day) {
        LocalDate today = LocalDate.now();
        if (day.getMonth() != today.getMonth() || day.getYear() != today.getYear())
            day = day.isBefore(today) ? today.withDayOfMonth(1) : today.with(TemporalAdjusters.lastDayOfMonth());
        tasks.put(str(t, "TaskId"), t);
        taskDays.put(str(t, "TaskId"), day);
        nextTaskId = Math.max(nextTaskId, Integer.parseInt(str(t, "TaskId")) + 1);
    }

    private String newNote(String login, String subject, String message, LocalDateTime at) {
        JsonObject n = new JsonObject();
        String id = String.valueOf(nextNoteId++);
        n.addProperty("Inspector", login); n.addProperty("Id", id); n.addProperty("Subject", subject);
        n.addProperty("Message", message); n.addProperty("CreatedOn", at.format(NOTE_TIME));
        notes.add(n);
        return id;
    }

    private JsonObject category(String id) {
        for (JsonElement c : seed.getAsJsonObject("Library").getAsJsonArray("CategoryCategories"))
            if (str(c.getAsJsonObject(), "CategoryCat_Id").equals(id)) return c.getAsJsonObject();
        return null;
    }

    private static JsonArray wrapTasks(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("Tasks", list);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonObject ready(boolean ready) {
        JsonObject o = new JsonObject();
        o.addProperty("IsReady", ready ? "1" : "0");
        return o;
    }

    private static JsonObject reply(String success, String message) { return reply(success, message, "Success"); }
    private static JsonObject reply(String value, String message, String key) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value); o.addProperty("Message", message);
        return o;
    }

    /** The submission's position: LAT/LON, else its first Location point; null when none parses. */
    private static String[] position(JsonObject s) {
        String lat = str(s, "LAT"), lon = str(s, "LON");
        if ((Double.isNaN(parseDouble(lat, Double.NaN)) || Double.isNaN(parseDouble(lon, Double.NaN)))
                && s.has("Location") && s.get("Location").isJsonArray() && s.getAsJsonArray("Location").size() > 0
                && s.getAsJsonArray("Location").get(0).isJsonObject()) {
            JsonObject p = s.getAsJsonArray("Location").get(0).getAsJsonObject();
            lat = str(p, "Lat"); lon = str(p, "Lon");
        }
        return Double.isNaN(parseDouble(lat, Double.NaN)) || Double.isNaN(parseDouble(lon, Double.NaN)) ? null : new String[] {lat.trim(), lon.trim()};
    }

    /** Day-month-year with a numeric day and an English or Arabic month name, full or short (e.g. 17-December-2024, 05-Dec-2024). */
    private static LocalDate parseDate(String text) {
        String t = text.trim();
        for (Locale l : new Locale[] {Locale.US, AR, Locale.getDefault()})
            for (String p : new String[] {"d-MMMM-yyyy", "d-MMM-yyyy"}) {
                try {
                    return LocalDate.parse(t, new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(l));
                } catch (RuntimeException ignored) { }
            }
        return null;
    }

    private static double parseDouble(String s, double fallback) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    private static JsonElement orNull(JsonObject o, String key) { return str(o, key).isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(str(o, key)); }

    private static String baseName(String path) { return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1).trim(); }
    private static String taskFile(String taskId, String name) { return "TaskFiles/" + taskId + "/" + name; }
    private static String urlPath(String rel) {
        StringBuilder b = new StringBuilder();
        for (String seg : rel.split("/")) b.append(b.length() == 0 ? "" : "/").append(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
        return b.toString();
    }
    private static String arabicDigits(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c >= '0' && c <= '9' ? (char) ('\u0660' + c - '0') : c);
        return b.toString();
    }
    private static String mime(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
                : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".3gp") ? "video/3gpp" : p.endsWith(".pdf") ? "application/pdf"
                : p.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
    }
}
