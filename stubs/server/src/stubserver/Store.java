// Stand-in for the platform server: its in-memory data, read from stubs/server/data at start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data files are JSON; "{Y}", "{Y-1}" and "{TODAY}" in them stand for the current year, the year
 * before and today's date, so that year filters keep finding the sample data. Tests change the data
 * through the setters below (or the live objects they return) while the server runs.
 */
public final class Store {

    final Path dir;
    final JsonObject users, courses, catalogue, classes, social;
    /** Uploaded files (avatars, photos, logs) served by path. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Login sessions by user id: clientid and whether the session is still open. */
    final Map<Integer, JsonObject> sessions = new HashMap<>();
    /** Exception reports and uploaded error logs, newest last. */
    final List<String> logs = new ArrayList<>();
    int seq;

    Store(Path dir) throws IOException {
        this.dir = dir;
        users = load("users.json");
        courses = load("courses.json");
        catalogue = load("catalogue.json");
        classes = load("classes.json");
        social = load("social.json");
    }

    private JsonObject load(String name) throws IOException {
        int y = LocalDate.now().getYear();
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8).replace("{Y-1}", String.valueOf(y - 1))
                .replace("{Y}", String.valueOf(y)).replace("{TODAY}", LocalDate.now().toString());
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ---- for tests ----

    /** The live record of a user (change fields such as "status" or "password" in place). */
    public synchronized JsonObject user(String username) {
        return find(arr(users, "users"), "username", username);
    }

    /** The live record of a course (e.g. "deleted"). */
    public synchronized JsonObject course(int id) {
        return find(arr(courses, "courses"), "id", id);
    }

    public synchronized void setLatestVersion(String version, String message) {
        JsonObject sys = users.getAsJsonObject("system");
        sys.addProperty("latest_version", version);
        sys.addProperty("update_message", message);
    }

    /** 1 enables, 0 disables an account (an open session then answers status "0"). */
    public synchronized void setUserStatus(String username, int status) {
        user(username).addProperty("status", status);
    }

    public synchronized void setCourseDeleted(int courseId, boolean deleted) {
        course(courseId).addProperty("deleted", deleted ? 1 : 0);
    }

    /** Whether check_submit.do asks this user's app for its error log. */
    public synchronized void setCheckSubmit(String username, boolean ask) {
        user(username).addProperty("check_submit", ask ? 1 : 0);
    }

    /** The live study record of a user's lesson (sco_id as the manifest names it), or null. */
    public synchronized JsonObject study(int userId, int courseId, String scoId) {
        for (JsonObject s : list(arr(courses, "study"))) {
            if (i(s, "user_id") == userId && i(s, "course_id") == courseId && s(s, "sco_id").equals(scoId)) {
                return s;
            }
        }
        return null;
    }

    /** The live study records of the class courses (mobile_class API). */
    public synchronized JsonArray classStudy() {
        return arr(classes, "class_study");
    }

    /** The live groups, chats, photos or notices ("groups", "chats", "photos", "notices"). */
    public synchronized JsonArray social(String key) {
        return arr(social, key);
    }

    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    // ---- helpers for the handlers ----

    static JsonArray arr(JsonObject root, String key) {
        if (!root.has(key) || !root.get(key).isJsonArray()) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonObject o : list(a)) {
            if (s(o, key).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean has(JsonArray a, Object value) {
        for (JsonElement e : a == null ? new JsonArray() : a) {
            if (e.getAsString().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    static int nextId(JsonArray a) {
        int max = 0;
        for (JsonObject o : list(a)) {
            max = Math.max(max, i(o, "id"));
        }
        return max + 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A number as the app shows it: "2" rather than "2.0". */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[k], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[k], (Number) v);
            } else {
                o.addProperty((String) kv[k], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    JsonObject user(int id) {
        return find(arr(users, "users"), "id", id);
    }

    /** A user as other lists show them (group and class members). */
    JsonObject person(JsonObject u) {
        return obj("user_id", i(u, "id"), "realname", s(u, "realname"), "introduction", s(u, "introduction"),
                "avatar", s(u, "avatar"), "sex", s(u, "sex"), "folk", s(u, "folk"), "email", s(u, "email"),
                "mobile", s(u, "mobile"));
    }

    /** Classes (old API) whose members include the user with sign_verify 2 (passed). */
    List<JsonObject> memberClasses(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(arr(classes, "classes"))) {
            if (signState(i(c, "id"), userId) == 2 || has(c.getAsJsonArray("teachers"), userId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** 0 not signed up, 1 pending, 2 passed, 3 rejected. */
    int signState(int classId, int userId) {
        for (JsonObject m : list(arr(classes, "class_members"))) {
            if (i(m, "class_id") == classId && i(m, "user_id") == userId) {
                return i(m, "sign_verify");
            }
        }
        return 0;
    }

    List<JsonObject> memberGroups(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list(arr(social, "groups"))) {
            if (has(g.getAsJsonArray("members"), userId)) {
                out.add(g);
            }
        }
        return out;
    }
}
