/*
 * Stand-in for the school's server (not part of the app). The real server can't be had here, so this
 * small program answers the app's API from one data file (school.json) and keeps changes in memory while
 * it runs. Protocol as the app's ApiService builds it: every call is POST /api/<methodName> with a JSON
 * body and the header "Authorization: <token>"; the answer is {"Status":"Success","Message":...,<key>:...},
 * or {"Status":"Failed","Message":...} (HTTP 200) on a wrong token, DbCon or request. POST /api/getFileUrl
 * (no token) answers a file's URL on this server in Message. Files the app builds from its base URL are
 * served from files/ (UploadedPdf/, Pics/<school>/, NoticeImages/<school>/, WorkImages/<school>/).
 *
 * Settings: port (default 8089) and data file (default stubs/server/school.json from the working dir, or
 * school.json beside it), as arguments [port] [data file] or system properties school.port, school.data.
 * Dates in the data file are written as of its "DataDate" and moved by the days from then to today on load.
 * Start: mvn -q -f stubs/server/pom.xml compile exec:java
 */
package com.elrivo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SchoolServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter MMM = DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter MMM_COMMA = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);

    /** The school's data; every change a request makes is kept here until the program ends. */
    private final JsonObject db;
    private final Path files;
    private final Map<String, Function<JsonObject, JsonObject>> api = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("school.port", "8089"));
        String data = args.length > 1 ? args[1] : System.getProperty("school.data");
        if (data == null) {
            data = Files.exists(Paths.get("stubs/server/school.json")) ? "stubs/server/school.json" : "school.json";
        }
        Path dataFile = Paths.get(data).toAbsolutePath();
        SchoolServer school = new SchoolServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", school::handle);
        server.start();
        System.out.println("School server stand-in on http://127.0.0.1:" + port + "/ with " + dataFile);
    }

    SchoolServer(Path dataFile) throws IOException {
        db = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        files = dataFile.getParent().resolve("files");
        LocalDate asOf = LocalDate.parse(db.get("DataDate").getAsString(), MDY);
        moveDates(db, ChronoUnit.DAYS.between(asOf, LocalDate.now()));
        register();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                String method = path.substring(5);
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject req = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                JsonObject answer = answer(method, req, ex.getRequestHeaders().getFirst("Authorization"),
                        "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
                System.out.println("POST " + path + " " + req + " -> " + answer.get("Status").getAsString());
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = files.resolve(path.substring(1)).normalize();
                boolean served = file.startsWith(files) && Files.isRegularFile(file)
                        && path.matches("/(UploadedPdf|Pics/[^/]+|NoticeImages/[^/]+|WorkImages/[^/]+)/[^/]+");
                System.out.println(ex.getRequestMethod() + " " + path + " -> " + (served ? 200 : 404));
                if (served) {
                    send(ex, 200, contentType(file), Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject failed = failed("Bad request: " + e);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(failed).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".m4a")) return "audio/mp4";
        return "application/octet-stream";
    }

    /** One API call: the file service needs no token; every other method checks token and DbCon. */
    synchronized JsonObject answer(String method, JsonObject req, String token, String baseUrl) {
        if (method.equals("getFileUrl")) {
            return fileUrl(req, baseUrl);
        }
        if (token == null || !token.equals(db.get("Token").getAsString())) {
            return failed("Invalid token, please sign in again");
        }
        if (!db.get("DbCon").getAsString().equals(s(req, "DbCon"))) {
            return failed("Unknown school database: " + s(req, "DbCon"));
        }
        Function<JsonObject, JsonObject> handler = api.get(method);
        return handler == null ? failed("Unknown method " + method) : handler.apply(req);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject failed(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Failed");
        o.addProperty("Message", message);
        return o;
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Success");
        o.addProperty("Message", message);
        return o;
    }

    static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject o = ok(message);
        o.add(key, value);
        return o;
    }

    static JsonObject ok(String message, String key, List<JsonObject> list) {
        return ok(message, key, array(list));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** A value as text ("" when absent or null); numbers, booleans and strings alike. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** A value as a number; -1 when absent, empty or not a number. */
    static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        db.getAsJsonArray(table).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return all(table).stream().filter(test).collect(Collectors.toList());
    }

    JsonObject find(String table, String key, Object value) {
        return all(table).stream().filter(o -> s(o, key).equals(String.valueOf(value))).findFirst().orElse(null);
    }

    /**
     * One page: newest first (id descending); ChunkStart -1 or 0 starts at the top, otherwise the page
     * starts after the item with that id (the last id of the previous page); ChunkSize items at most.
     */
    static List<JsonObject> page(List<JsonObject> items, String idKey, JsonObject req) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingInt((JsonObject o) -> i(o, idKey)).reversed());
        int start = i(req, "ChunkStart");
        int size = i(req, "ChunkSize");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted) {
            if ((start <= 0 || i(o, idKey) < start) && (size <= 0 || out.size() < size)) {
                out.add(o);
            }
        }
        return out;
    }

    static LocalDate date(String text) {
        Matcher m = Pattern.compile("(\\d{2}/\\d{2}/\\d{4})").matcher(text);
        if (m.find()) return LocalDate.parse(m.group(1), MDY);
        return LocalDate.parse(text.replace(",", "").replaceAll("\\s+", " ").trim(), MMM);
    }

    /** Moves every date in the data by days: "MM/dd/yyyy", "MMM dd yyyy" and "MMM dd, yyyy" texts. */
    static JsonElement moveDates(JsonElement e, long days) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(entry -> entry.setValue(moveDates(entry.getValue(), days)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, moveDates(a.get(k), days));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(moveDates(e.getAsString(), days));
        }
        return e;
    }

    static String moveDates(String text, long days) {
        text = replace(text, "\\b\\d{2}/\\d{2}/\\d{4}\\b", MDY, days);
        text = replace(text, "\\b[A-Z][a-z]{2} \\d{2}, \\d{4}\\b", MMM_COMMA, days);
        return replace(text, "\\b[A-Z][a-z]{2} \\d{2} \\d{4}\\b", MMM, days);
    }

    private static String replace(String text, String regex, DateTimeFormatter f, long days) {
        Matcher m = Pattern.compile(regex).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String moved;
            try {
                moved = LocalDate.parse(m.group(), f).plusDays(days).format(f);
            } catch (RuntimeException notADate) {
                moved = m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(moved));
        }
        return m.appendTail(sb).toString();
    }

    // ---------------------------------------------------------------- the API

    private void register() {
        // notifications: the user's own (admin: every admin one), by read status and category, paged
        api.put("getNotifications", r -> ok("Notifications", "RetreiveNotification", page(where("Notifications",
                n -> s(n, "UserTypeId").equals(s(r, "UserTypeId"))
                        && (s(r, "UserId").equals("-1") || s(n, "UserId").equals(s(r, "UserId")))
                        && (i(r, "StatusId") == -1 || b(n, "IsRead") == (i(r, "StatusId") == 1))
                        && (i(r, "CategoryId") == -1 || i(n, "CategoryId") == i(r, "CategoryId"))), "Id", r)));
        api.put("markNotificationRead", r -> change("Notifications", "Id", i(r, "Id"),
                n -> n.addProperty("IsRead", true), "Notification marked as read"));

        // works and notices
        api.put("getWork", r -> {
            JsonObject w = find("Works", "WorkId", i(r, "WorkId"));
            return w == null ? failed("Work not found") : ok("Work", "Work", work(w, i(r, "StudentId")));
        });
        api.put("getWorks", r -> {
            JsonObject student = find("Students", "Id", i(r, "StudentId"));
            if (student == null) return failed("Student not found");
            return ok("Works", "Works", page(works(w -> s(w, "ClassId").equals(s(student, "ClassId"))
                    && i(w, "ApprovalStatus") == 1
                    && (i(r, "SubjectId") <= 0 || i(w, "SubjectId") == i(r, "SubjectId"))
                    && published(r, s(w, "CreatedDate")), i(student, "Id")), "WorkId", r));
        });
        api.put("getStudentDayReport", r -> {
            JsonObject student = find("Students", "Id", i(r, "StudentId"));
            if (student == null) return failed("Student not found");
            LocalDate today = date(s(r, "EffectiveDate")).minusDays(1);
            List<JsonObject> list = works(w -> s(w, "ClassId").equals(s(student, "ClassId")) && i(w, "ApprovalStatus") == 1
                    && !date(s(w, "DueDate")).isBefore(today), i(student, "Id"));
            if (s(r, "EffectiveText").equalsIgnoreCase("PENDING")) list.removeIf(w -> b(w, "IsSubmitted"));
            JsonObject report = new JsonObject();
            report.addProperty("StudentId", i(student, "Id"));
            report.addProperty("Name", s(student, "Name"));
            report.add("Works", array(list));
            return ok("Day report", "DayReport", report);
        });
        api.put("getPreviousWorks", r -> ok("Previous works", "PrevWorks",
                page(works(w -> i(w, "TeacherClassId") == i(r, "TeacherClassId"), -1), "WorkId", r)));
        api.put("approveWork", r -> change("Works", "WorkId", i(r, "WorkId"),
                w -> w.addProperty("ApprovalStatus", 1), "Work approved"));
        api.put("rejectWork", r -> change("Works", "WorkId", i(r, "WorkId"),
                w -> w.addProperty("ApprovalStatus", 2), "Work rejected"));
        api.put("updateWork", r -> change("Works", "WorkId", i(r, "WorkId"),
                w -> w.addProperty("Description", s(r, "Description")), "Work updated"));
        api.put("deleteWork", r -> remove("Works", "WorkId", i(r, "WorkId"), "Work deleted"));
        api.put("enableComment", r -> find("Works", "WorkId", i(r, "Id")) != null
                ? change("Works", "WorkId", i(r, "Id"), w -> w.addProperty("IsCommentEnabled", true), "Comments enabled")
                : change("Notices", "NoticeId", i(r, "Id"), n -> n.addProperty("IsCommentEnabled", true), "Comments enabled"));
        api.put("markWorkSeen", r -> {
            JsonObject seen = seenRecord(i(r, "WorkId"), i(r, "StudentId"));
            if (s(seen, "SeenAt").isEmpty()) seen.addProperty("SeenAt", now("MM/dd/yyyy hh:mm:ss a"));
            return ok("Work marked as seen");
        });
        api.put("getWorkSeens", r -> {
            JsonObject w = find("Works", "WorkId", i(r, "Id"));
            if (w == null) return failed("Work not found");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : where("Students", st -> s(st, "ClassId").equals(s(classOf(w), "Id")))) {
                JsonObject seen = find("WorkSeens", "WorkId", i(w, "WorkId"), "StudentId", i(st, "Id"));
                JsonObject o = new JsonObject();
                o.addProperty("StudentId", i(st, "Id"));
                o.addProperty("Name", s(st, "Name"));
                o.addProperty("SeenAt", s(seen, "SeenAt"));
                o.addProperty("IsSubmitted", b(seen, "IsSubmitted"));
                o.addProperty("SubmittedOn", s(seen, "SubmittedOn"));
                o.addProperty("HasInfo", b(seen, "IsSubmitted"));
                list.add(o);
            }
            return ok("Work seen by", "WorkSeens", list);
        });
        api.put("getScheduleAttendees", r -> {
            JsonObject schedule = find("Schedules", "Id", i(r, "Id"));
            if (schedule == null) return failed("Schedule not found");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : where("Students", st -> s(st, "ClassId").equals(s(schedule, "ClassId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("StudentId", i(st, "Id"));
                o.addProperty("Name", s(st, "Name"));
                o.addProperty("SeenAt", "");
                o.addProperty("IsSubmitted", false);
                o.addProperty("SubmittedOn", "");
                o.addProperty("HasInfo", false);
                schedule.getAsJsonArray("Attendees").forEach(a -> {
                    if (i(a.getAsJsonObject(), "StudentId") == i(st, "Id")) {
                        o.addProperty("SeenAt", s(a.getAsJsonObject(), "JoinedAt"));
                        o.addProperty("HasInfo", !s(a.getAsJsonObject(), "Info").isEmpty());
                    }
                });
                list.add(o);
            }
            return ok(s(schedule, "Title"), "ScheduleAttends", list);
        });
        api.put("getNotice", r -> {
            JsonObject n = find("Notices", "NoticeId", i(r, "NoticeId"));
            return n == null ? failed("Notice not found") : ok("Notice", "Notice", notice(n));
        });
        api.put("getNotices", r -> {
            List<Integer> students = new ArrayList<>();
            if (i(r, "StudentId") > 0) students.add(i(r, "StudentId"));
            return ok("Notices", "Notices", page(notices(n -> published(r, s(n, "NoticeCreationDate"))
                    && (students.isEmpty() ? visibleTo(n, s(r, "Entity"), i(r, "EntityId")) : visibleTo(n, students, -1))), "NoticeId", r));
        });
        api.put("getParentNotices", r -> {
            List<Integer> children = where("Students", st -> i(st, "ParentId") == i(r, "Id")).stream()
                    .map(st -> i(st, "Id")).collect(Collectors.toList());
            return ok("Notices", "ShowNotices", page(notices(n -> visibleTo(n, children, -1)), "NoticeId", r));
        });
        api.put("getStudentNotices", r -> ok("Notices", "ShowNotices", page(notices(n -> s(n, "CreatedBy").equals(s(r, "UserId"))
                && !s(n, "EntityFor").equalsIgnoreCase("Teacher")), "NoticeId", r)));
        api.put("getTeacherNotices", r -> {
            JsonObject tc = find("TeacherClasses", "TeacherClassId", i(r, "TeacherClassId"));
            return ok("Notices", "ShowNotices", page(notices(n -> s(n, "CreatedBy").equals(s(r, "UserId"))
                    && (tc == null || !s(n, "EntityFor").equalsIgnoreCase("Class") || ids(n).contains(i(tc, "ClassId")))), "NoticeId", r));
        });
        api.put("deleteNotice", r -> remove("Notices", "NoticeId", i(r, "NoticeId"), "Notice deleted"));
        api.put("markNoticeSeen", r -> {
            if (find("NoticeSeens", "NoticeId", i(r, "NoticeId"), "Id", i(r, "Id")) == null) {
                JsonObject seen = new JsonObject();
                seen.addProperty("NoticeId", i(r, "NoticeId"));
                seen.addProperty("Entity", s(r, "Entity"));
                seen.addProperty("Id", i(r, "Id"));
                seen.addProperty("SeenAt", now("MM/dd/yyyy hh:mm:ss a"));
                db.getAsJsonArray("NoticeSeens").add(seen);
            }
            return ok("Notice marked as seen");
        });

        // people, classes, subjects, timetables
        api.put("fetchSearchStudents", r -> {
            String text = s(r, "Searchstring").toLowerCase(Locale.ROOT);
            List<Integer> classes = classesOf(i(r, "TeacherId"));
            return ok("Students", "Students", where("Students", st -> s(st, "Name").toLowerCase(Locale.ROOT).contains(text)
                    && (i(r, "TeacherId") == -1 || b(r, "IsCord") || classes.contains(i(st, "ClassId")))));
        });
        api.put("getFreeTeachers", r -> {
            String day = DayOfWeek.of(Math.max(1, Math.min(7, i(r, "Id")))).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            List<Integer> busy = all("TimeTable").stream().filter(t -> s(t, "Day").equals(day))
                    .map(t -> i(find("TeacherClasses", "TeacherClassId", i(t, "TeacherClassId")), "TeacherId")).collect(Collectors.toList());
            return ok("Free teachers on " + day, "FreeTeachersInfo", where("Teachers", t -> !busy.contains(i(t, "TeacherId"))));
        });
        api.put("getTimeTable", r -> ok("Time table", "TimeTableData",
                slots(tc -> i(tc, "TeacherId") == i(r, "TeacherId"))));
        api.put("fetchTimeTable", r -> ok("Time table", "TimeTableData", slots(tc -> i(tc, "ClassId") == i(r, "ClassId"))));
        api.put("fetchStudentTimeTable", r -> {
            JsonObject student = find("Students", "Id", i(r, "StudentId"));
            int classId = student != null ? i(student, "ClassId") : i(r, "ClassId");
            return ok("Time table", "TimeTableData", slots(tc -> i(tc, "ClassId") == classId));
        });
        api.put("postAdminClasses", r -> {
            List<Integer> mine = classesOf(i(r, "Id"));
            JsonObject o = ok("Classes", "Classes", where("Classes", c -> (i(r, "CategoryId") <= 0 || i(c, "CategoryId") == i(r, "CategoryId"))
                    && (i(r, "Id") == -1 || mine.contains(i(c, "Id")))));
            o.add("Categories", db.get("Categories").deepCopy());
            return o;
        });
        api.put("postTeacherClasses", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject tc : where("TeacherClasses", tc -> i(tc, "TeacherId") == i(r, "TeacherId"))) {
                JsonObject c = find("Classes", "Id", i(tc, "ClassId"));
                if (i(r, "CategoryId") > 0 && i(c, "CategoryId") != i(r, "CategoryId")) continue;
                JsonObject o = c.deepCopy();
                o.addProperty("TeacherClassId", i(tc, "TeacherClassId"));
                o.addProperty("SubjectId", i(tc, "SubjectId"));
                o.addProperty("SubjectName", s(find("Subjects", "SubjectId", i(tc, "SubjectId")), "SubjectName"));
                list.add(o);
            }
            JsonObject o = ok("Classes", "TimeTableData", list);
            o.add("Categories", db.get("Categories").deepCopy());
            return o;
        });
        api.put("fetchTeacherClasses", r -> ok("Classes", "Classes",
                where("Classes", c -> i(r, "Id") == -1 || i(c, "CoordinatorId") == i(r, "Id"))));
        api.put("getClassSubjects", r -> ok("Subjects", "Subjects", subjects(tc -> i(tc, "ClassId") == i(r, "ClassId"))));
        api.put("getStudentSubjects", r -> {
            JsonObject student = find("Students", "Id", i(r, "StudentId"));
            int classId = student != null ? i(student, "ClassId") : i(r, "ClassId");
            return ok("Subjects", "Subjects", subjects(tc -> i(tc, "ClassId") == classId));
        });
        api.put("getTeacherSubjects", r -> ok("Subjects", "Subjects",
                subjects(tc -> i(tc, "ClassId") == i(r, "ClassId") && i(tc, "TeacherId") == i(r, "TeacherId"))));

        // results: one flat row per mark, as the results screen lists each field
        api.put("getClassResults", r -> ok("Results", "ClassResults", classResults(r, false)));
        api.put("getClassTermResults", r -> ok("Results", "ClassResults", classResults(r, true)));
        api.put("getStudentResults", r -> ok("Results", "ListOfAllTest", studentResults(r, false)));
        api.put("getStudentTermResults", r -> ok("Results", "ListOfAllTest", studentResults(r, true)));

        api.put("changePassword", r -> {
            JsonObject user = find("Users", "UserId", s(r, "UserId"), "UserType", s(r, "UserType"));
            if (user == null) return failed("User not found");
            if (!s(user, "Password").equals(s(r, "OldPassword"))) return failed("Old password is wrong");
            if (s(r, "NewPassword").isEmpty()) return failed("New password is empty");
            user.addProperty("Password", s(r, "NewPassword"));
            return ok("Password changed");
        });
    }

    // ---------------------------------------------------------------- the data behind the API

    private JsonObject change(String table, String idKey, int id, Consumer<JsonObject> edit, String message) {
        JsonObject o = find(table, idKey, id);
        if (o == null) return failed("Not found: " + idKey + " " + id);
        edit.accept(o);
        return ok(message);
    }

    private JsonObject remove(String table, String idKey, int id, String message) {
        JsonObject o = find(table, idKey, id);
        if (o == null) return failed("Not found: " + idKey + " " + id);
        db.getAsJsonArray(table).remove(o);
        return ok(message);
    }

    private JsonObject find(String table, String k1, Object v1, String k2, Object v2) {
        return all(table).stream().filter(o -> s(o, k1).equals(String.valueOf(v1)) && s(o, k2).equals(String.valueOf(v2)))
                .findFirst().orElse(null);
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** EffectiveText "ALL" lists everything; otherwise what was published (created) by EffectiveDate. */
    private static boolean published(JsonObject r, String created) {
        return s(r, "EffectiveText").equalsIgnoreCase("ALL") || s(r, "EffectiveDate").isEmpty()
                || !date(created).isAfter(date(s(r, "EffectiveDate")));
    }

    private JsonObject classOf(JsonObject work) {
        return find("Classes", "Id", i(find("TeacherClasses", "TeacherClassId", i(work, "TeacherClassId")), "ClassId"));
    }

    /** Classes a teacher teaches. */
    private List<Integer> classesOf(int teacherId) {
        return where("TeacherClasses", tc -> i(tc, "TeacherId") == teacherId).stream().map(tc -> i(tc, "ClassId")).collect(Collectors.toList());
    }

    private JsonObject seenRecord(int workId, int studentId) {
        JsonObject seen = find("WorkSeens", "WorkId", workId, "StudentId", studentId);
        if (seen == null) {
            seen = new JsonObject();
            seen.addProperty("WorkId", workId);
            seen.addProperty("StudentId", studentId);
            seen.addProperty("SeenAt", "");
            seen.addProperty("IsSubmitted", false);
            seen.addProperty("SubmittedOn", "");
            db.getAsJsonArray("WorkSeens").add(seen);
        }
        return seen;
    }

    /** A work as the app reads it: the stored one plus its class, subject and teacher, and the student's submission. */
    private JsonObject work(JsonObject stored, int studentId) {
        JsonObject w = stored.deepCopy();
        JsonObject tc = find("TeacherClasses", "TeacherClassId", i(w, "TeacherClassId"));
        JsonObject c = find("Classes", "Id", i(tc, "ClassId"));
        JsonObject teacher = find("Teachers", "TeacherId", i(tc, "TeacherId"));
        w.addProperty("ClassId", s(c, "Id"));
        w.addProperty("ClassName", className(c));
        w.addProperty("SubjectId", i(tc, "SubjectId"));
        w.addProperty("Subject", s(find("Subjects", "SubjectId", i(tc, "SubjectId")), "SubjectName"));
        w.addProperty("TeacherId", i(teacher, "TeacherId"));
        w.addProperty("TeacherName", s(teacher, "TeacherName"));
        w.addProperty("TeacherProfilePath", s(teacher, "Photo"));
        JsonObject student = find("Students", "Id", studentId);
        w.addProperty("ProfilePicPath", s(student, "Photo"));
        w.addProperty("IsSubmitted", b(find("WorkSeens", "WorkId", i(w, "WorkId"), "StudentId", studentId), "IsSubmitted"));
        return w;
    }

    private List<JsonObject> works(Predicate<JsonObject> test, int studentId) {
        return all("Works").stream().map(w -> work(w, studentId)).filter(test).collect(Collectors.toList());
    }

    private static String className(JsonObject c) {
        return s(c, "Section").isEmpty() ? s(c, "Name") : s(c, "Name") + "-" + s(c, "Section");
    }

    /** A notice as the app reads it: the stored one plus the names (and photos) of whom it was sent to. */
    private JsonObject notice(JsonObject stored) {
        JsonObject n = stored.deepCopy();
        JsonArray recipients = new JsonArray();
        for (int id : ids(n)) {
            String to = s(n, "EntityFor");
            JsonObject who = to.equalsIgnoreCase("Class") ? find("Classes", "Id", id)
                    : to.equalsIgnoreCase("Teacher") ? find("Teachers", "TeacherId", id) : find("Students", "Id", id);
            if (who == null) continue;
            JsonObject rec = new JsonObject();
            rec.addProperty("Name", to.equalsIgnoreCase("Class") ? "Class " + className(who)
                    : to.equalsIgnoreCase("Teacher") ? s(who, "TeacherName") : s(who, "Name"));
            rec.addProperty("Photo", s(who, "Photo"));
            recipients.add(rec);
        }
        n.add("Recipients", recipients);
        return n;
    }

    private List<JsonObject> notices(Predicate<JsonObject> test) {
        return all("Notices").stream().filter(test).map(this::notice).collect(Collectors.toList());
    }

    private static List<Integer> ids(JsonObject notice) {
        List<Integer> ids = new ArrayList<>();
        if (notice.has("RecipientIds")) notice.getAsJsonArray("RecipientIds").forEach(e -> ids.add(e.getAsInt()));
        return ids;
    }

    /** Whether a notice reaches one of these students (the whole school, their class, or them by name). */
    private boolean visibleTo(JsonObject n, List<Integer> students, int teacherId) {
        String to = s(n, "EntityFor");
        if (to.equalsIgnoreCase("School")) return true;
        for (int id : students) {
            JsonObject st = find("Students", "Id", id);
            if (to.equalsIgnoreCase("Student") && ids(n).contains(id)) return true;
            if (to.equalsIgnoreCase("Class") && st != null && ids(n).contains(i(st, "ClassId"))) return true;
        }
        return teacherId > 0 && (to.equalsIgnoreCase("Teacher") && ids(n).contains(teacherId)
                || s(n, "CreatedBy").equals(s(find("Teachers", "TeacherId", teacherId), "UserId")));
    }

    /** By the session's entity: a student sees what reaches them, a teacher also their own, the school all. */
    private boolean visibleTo(JsonObject n, String entity, int entityId) {
        if (entity.equalsIgnoreCase("Student")) return visibleTo(n, List.of(entityId), -1);
        if (entity.equalsIgnoreCase("Teacher")) return visibleTo(n, List.of(), entityId);
        return true;
    }

    /** Timetable periods of the matching teacher classes, with what both timetable screens read. */
    private List<JsonObject> slots(Predicate<JsonObject> teacherClass) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all("TimeTable")) {
            JsonObject tc = find("TeacherClasses", "TeacherClassId", i(t, "TeacherClassId"));
            if (!teacherClass.test(tc)) continue;
            JsonObject c = find("Classes", "Id", i(tc, "ClassId"));
            JsonObject teacher = find("Teachers", "TeacherId", i(tc, "TeacherId"));
            boolean coordinator = i(c, "CoordinatorId") == i(tc, "TeacherId");
            JsonObject o = new JsonObject();
            o.addProperty("Id", i(t, "Id"));
            o.addProperty("Day", s(t, "Day"));
            o.addProperty("StartTime", s(t, "StartTime"));
            o.addProperty("TimeRange", clock(s(t, "StartTime")) + "-" + clock(s(t, "EndTime")));
            o.addProperty("TeacherClassId", i(tc, "TeacherClassId"));
            o.addProperty("ClassId", i(c, "Id"));
            o.addProperty("ClassName", className(c));
            o.addProperty("SubjectId", i(tc, "SubjectId"));
            o.addProperty("SubjectName", s(find("Subjects", "SubjectId", i(tc, "SubjectId")), "SubjectName"));
            o.addProperty("TeacherId", i(teacher, "TeacherId"));
            o.addProperty("TeacherName", s(teacher, "TeacherName"));
            o.addProperty("UserTeacherId", i(teacher, "UserId"));
            o.addProperty("IsClassTeacher", coordinator);
            o.addProperty("IsCoordinator", coordinator);
            o.add("Options", GSON.toJsonTree(coordinator ? List.of(1, 2, 3, 4, 5, 6, 7, 8) : List.of(1, 2, 3, 4, 8)));
            list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> DayOfWeek.valueOf(s(o, "Day").toUpperCase(Locale.ROOT)))
                .thenComparing(o -> s(o, "StartTime")));
        return list;
    }

    /** "14:05" as "02:05 PM". */
    private static String clock(String hhmm) {
        return LocalTime.parse(hhmm).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    private List<JsonObject> subjects(Predicate<JsonObject> teacherClass) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject tc : where("TeacherClasses", teacherClass)) {
            JsonObject subject = find("Subjects", "SubjectId", i(tc, "SubjectId"));
            if (!list.contains(subject)) list.add(subject);
        }
        list.sort(Comparator.comparingInt(o -> i(o, "SubjectId")));
        return list;
    }

    private List<JsonObject> tests(int classId, int subjectId, boolean term) {
        return where("Tests", t -> {
            JsonObject tc = find("TeacherClasses", "TeacherClassId", i(t, "TeacherClassId"));
            return i(tc, "ClassId") == classId && (subjectId <= 0 || i(tc, "SubjectId") == subjectId) && b(t, "IsTerm") == term;
        });
    }

    private JsonObject resultRow(JsonObject test) {
        JsonObject tc = find("TeacherClasses", "TeacherClassId", i(test, "TeacherClassId"));
        JsonObject row = new JsonObject();
        row.addProperty("TestId", i(test, "TestId"));
        row.addProperty("TestName", s(test, "TestName"));
        row.addProperty("TestDate", s(test, "TestDate"));
        row.addProperty("Subject", s(find("Subjects", "SubjectId", i(tc, "SubjectId")), "SubjectName"));
        return row;
    }

    private JsonArray classResults(JsonObject r, boolean term) {
        JsonArray rows = new JsonArray();
        for (JsonObject test : tests(i(r, "ClassId"), i(r, "SubjectId"), term)) {
            for (JsonElement m : test.getAsJsonArray("Marks")) {
                JsonObject row = resultRow(test);
                row.addProperty("StudentId", i(m.getAsJsonObject(), "StudentId"));
                row.addProperty("StudentName", s(find("Students", "Id", i(m.getAsJsonObject(), "StudentId")), "Name"));
                row.addProperty("Marks", s(m.getAsJsonObject(), "Marks"));
                row.addProperty("MaxMarks", i(test, "MaxMarks"));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray studentResults(JsonObject r, boolean term) {
        JsonArray rows = new JsonArray();
        JsonObject student = find("Students", "Id", i(r, "StudentId"));
        if (student == null) return rows;
        for (JsonObject test : tests(i(student, "ClassId"), i(r, "SubjectId"), term)) {
            double sum = 0;
            JsonObject row = resultRow(test);
            for (JsonElement m : test.getAsJsonArray("Marks")) {
                sum += Double.parseDouble(s(m.getAsJsonObject(), "Marks"));
                if (i(m.getAsJsonObject(), "StudentId") == i(student, "Id")) row.addProperty("Marks", s(m.getAsJsonObject(), "Marks"));
            }
            if (!row.has("Marks")) continue;
            row.addProperty("MaxMarks", i(test, "MaxMarks"));
            row.addProperty("ClassAverage", String.format(Locale.ENGLISH, "%.1f", sum / test.getAsJsonArray("Marks").size()));
            rows.add(row);
        }
        return rows;
    }

    private JsonObject fileUrl(JsonObject req, String baseUrl) {
        String name = s(req, "FileName");
        String school = s(req, "SchoolCode");
        for (String dir : new String[]{"NoticeImages/" + school, "WorkImages/" + school, "UploadedPdf", "Pics/" + school}) {
            if (!name.isEmpty() && !name.contains("/") && Files.isRegularFile(files.resolve(dir).resolve(name))) {
                JsonObject o = new JsonObject();
                o.addProperty("Status", "Success");
                o.addProperty("Message", baseUrl + dir + "/" + name);
                return o;
            }
        }
        return failed("File not found: " + name);
    }
}
