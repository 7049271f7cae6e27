// Stand-in for the platform server: study groups, chat, photo walls and notices.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

final class SocialApi {

    static void register(Map<String, StubServer.Api> m, Store st) {
        m.put("/device/group!list.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : list(arr(st.social, "groups"))) {
                out.add(obj("id", i(g, "id"), "uuid", s(g, "uuid"), "status", has(g.getAsJsonArray("members"), r.i("user_id")) ? 1 : 0,
                        "group_name", s(g, "group_name"), "introduction", s(g, "introduction"), "user_count", g.getAsJsonArray("members").size()));
            }
            return obj("status", st.user(r.i("user_id")) == null ? 0 : 1, "group", out);
        });
        m.put("/device/group!user.do", r -> {
            JsonObject g = find(arr(st.social, "groups"), "id", r.i("group_id"));
            JsonArray out = new JsonArray();
            for (JsonElement id : g == null ? new JsonArray() : g.getAsJsonArray("members")) {
                if (st.user(id.getAsInt()) != null) {
                    out.add(st.person(st.user(id.getAsInt())));
                }
            }
            return obj("status", g == null ? 0 : 1, "users", out);
        });
        m.put("/device/group!join.do", r -> {
            JsonObject g = find(arr(st.social, "groups"), "id", r.i("group_id"));
            if (g == null || st.user(r.i("user_id")) == null) {
                return "-1";
            }
            if (has(g.getAsJsonArray("members"), r.i("user_id"))) {
                return "0";
            }
            g.getAsJsonArray("members").add(r.i("user_id"));
            return "1";
        });
        m.put("/device/group!quit.do", r -> {
            JsonObject g = find(arr(st.social, "groups"), "id", r.i("group_id"));
            if (g == null) {
                return "-1";
            }
            for (JsonElement id : g.getAsJsonArray("members")) {
                if (id.getAsInt() == r.i("user_id")) {
                    g.getAsJsonArray("members").remove(id);
                    return "1";
                }
            }
            return "0";
        });
        m.put("/device/chat.do", r -> chats(st, r));
        m.put("/device/chat!submit.do", r -> {
            if (!relation(st, r.s("relation_id")) || st.user(r.i("user_id")) == null || r.s("content").isEmpty()) {
                return obj("status", 0, "chat", new JsonArray());
            }
            JsonArray all = arr(st.social, "chats");
            all.add(obj("id", Math.max(nextId(all), nextId(arr(st.social, "deleted_chats"))), "relation_id", r.s("relation_id"), "user_id", r.i("user_id"), "content", r.s("content"), "create_time", now()));
            return chats(st, r);
        });
        m.put("/device/photo.do", r -> photos(st, r));
        m.put("/device/photo!zancount.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : list(arr(st.social, "photos"))) {
                if (s(p, "relation_id").equals(r.s("relation_id"))) {
                    out.add(obj("id", i(p, "id"), "zan_count", p.getAsJsonArray("zans").size()));
                }
            }
            return obj("status", relation(st, r.s("relation_id")) ? 1 : 0, "photo", out);
        });
        m.put("/device/photo!upload.do", r -> {
            if (!relation(st, r.s("relation_id")) || st.user(r.i("user_id")) == null || r.files.isEmpty()) {
                return "0";
            }
            JsonArray all = arr(st.social, "photos");
            for (byte[] image : r.files.values()) {
                int id = Math.max(nextId(all), nextId(arr(st.social, "deleted_photos")));
                String url = "/upload/photo/p" + id + ".jpg";
                st.uploads.put(url, image);
                st.uploads.put("/upload/photo/s_p" + id + ".jpg", image);
                all.add(obj("id", id, "relation_id", r.s("relation_id"), "user_id", r.i("user_id"), "title", r.s("title"),
                        "url", url, "create_time", now(), "zans", new JsonArray()));
            }
            return "1";
        });
        m.put("/device/photo!zan.do", r -> {
            JsonObject p = photo(st, r);
            if (p == null || st.user(r.i("user_id")) == null || has(p.getAsJsonArray("zans"), r.i("user_id"))) {
                return "0";
            }
            p.getAsJsonArray("zans").add(r.i("user_id"));
            return String.valueOf(p.getAsJsonArray("zans").size());
        });
        m.put("/device/photo!delete.do", r -> {
            JsonObject p = photo(st, r);
            if (p == null || i(p, "user_id") != r.i("user_id")) {
                return "0";
            }
            arr(st.social, "photos").remove(p);
            arr(st.social, "deleted_photos").add(obj("relation_id", s(p, "relation_id"), "id", i(p, "id")));
            return "1";
        });
        m.put("/device/notice.do", r -> {
            List<String> mine = relations(st, r.i("user_id"));
            JsonArray out = new JsonArray();
            for (JsonObject n : list(arr(st.social, "notices"))) {
                if (mine.contains(s(n, "uuid"))) {
                    out.add(obj("id", i(n, "id"), "uuid", s(n, "uuid"), "content", s(n, "content"), "create_time", s(n, "create_time")));
                }
            }
            return obj("status", st.user(r.i("user_id")) == null ? 0 : 1, "notice", out);
        });
        m.put("/device/notice!register.do", r -> {
            JsonArray out = new JsonArray();
            relations(st, r.i("user_id")).forEach(out::add);
            return obj("status", st.user(r.i("user_id")) == null ? 0 : 1, "uuid", out);
        });
        m.put("/device/notice!send.do", r -> {
            JsonObject c = find(arr(st.classes, "classes"), "id", r.i("class_id"));
            if (c == null || !has(c.getAsJsonArray("teachers"), r.i("user_id")) || r.s("content").isEmpty()) {
                return "0";
            }
            JsonArray all = arr(st.social, "notices");
            all.add(obj("id", nextId(all), "uuid", s(c, "uuid"), "content", r.s("content"), "create_time", now()));
            return "1";
        });
    }

    /** A class or group uuid. */
    private static boolean relation(Store st, String uuid) {
        return find(arr(st.classes, "classes"), "uuid", uuid) != null || find(arr(st.social, "groups"), "uuid", uuid) != null;
    }

    /** Notice channels of a user: the system's, their classes' and their groups'. */
    private static List<String> relations(Store st, int userId) {
        List<String> out = new ArrayList<>();
        if (st.user(userId) != null) {
            out.add(s(st.users.getAsJsonObject("system"), "system_uuid"));
            st.memberClasses(userId).forEach(c -> out.add(s(c, "uuid")));
            st.memberGroups(userId).forEach(g -> out.add(s(g, "uuid")));
        }
        return out;
    }

    /** Messages after id ("type" 1: before id), at most "count", oldest first, with the ids deleted since. */
    private static JsonObject chats(Store st, StubServer.Req r) {
        int count = r.s("count").isEmpty() ? Integer.MAX_VALUE : r.i("count");
        boolean older = r.s("type").equals("1");
        List<JsonObject> all = list(arr(st.social, "chats"));
        all.sort((a, b) -> older ? i(b, "id") - i(a, "id") : i(a, "id") - i(b, "id"));
        JsonArray out = new JsonArray();
        for (JsonObject c : all) {
            if (s(c, "relation_id").equals(r.s("relation_id")) && (older ? i(c, "id") < r.i("id") : i(c, "id") > r.i("id")) && out.size() < count) {
                JsonObject u = st.user(i(c, "user_id"));
                out.add(obj("id", i(c, "id"), "user_id", i(c, "user_id"), "realname", s(u, "realname"), "content", s(c, "content"),
                        "create_time", s(c, "create_time"), "avatar", s(u, "avatar")));
            }
        }
        return obj("status", relation(st, r.s("relation_id")) ? 1 : 0, "chat", out, "delete_chat", deleted(st, "deleted_chats", r.s("relation_id")));
    }

    private static JsonArray deleted(Store st, String key, String relation) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list(arr(st.social, key))) {
            if (s(d, "relation_id").equals(relation)) {
                out.add(i(d, "id"));
            }
        }
        return out;
    }

    /** Newest first: "type" 1 below id (older), else above id (newer), at most "count". */
    private static JsonObject photos(Store st, StubServer.Req r) {
        int count = r.s("count").isEmpty() ? 20 : r.i("count");
        boolean older = r.s("type").equals("1");
        List<JsonObject> all = list(arr(st.social, "photos"));
        all.sort((a, b) -> i(b, "id") - i(a, "id"));
        JsonArray out = new JsonArray();
        for (JsonObject p : all) {
            if (s(p, "relation_id").equals(r.s("relation_id")) && (older ? i(p, "id") < r.i("id") : i(p, "id") > r.i("id")) && out.size() < count) {
                out.add(obj("id", i(p, "id"), "title", s(p, "title"), "realname", s(st.user(i(p, "user_id")), "realname"),
                        "zan_count", p.getAsJsonArray("zans").size(), "create_time", s(p, "create_time"),
                        "zan", has(p.getAsJsonArray("zans"), r.i("user_id")) ? 1 : 0, "url", s(p, "url"), "user_id", i(p, "user_id")));
            }
        }
        return obj("status", relation(st, r.s("relation_id")) ? 1 : 0, "photo", out, "delete_photo", deleted(st, "deleted_photos", r.s("relation_id")));
    }

    private static JsonObject photo(Store st, StubServer.Req r) {
        JsonObject p = find(arr(st.social, "photos"), "id", r.i("photo_id"));
        return p != null && s(p, "relation_id").equals(r.s("relation_id")) ? p : null;
    }
}
