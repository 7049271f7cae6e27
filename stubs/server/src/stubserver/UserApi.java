// Stand-in for the platform server: login, sessions, system time, version check and the user's own settings.
package stubserver;

import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.*;

final class UserApi {

    static void register(Map<String, StubServer.Api> m, Store st) {
        m.put("/device/login.do", r -> login(st, r));
        m.put("/portal/login!logout.do", r -> {
            JsonObject session = st.sessions.get(r.i("user_id"));
            if (session == null || !session.get("open").getAsBoolean()) {
                return "0";
            }
            session.addProperty("open", false);
            return "1";
        });
        m.put("/device/user_status.do", r -> userStatus(st, r));
        m.put("/device/system_time.do", r -> obj("status", 1, "message", "ok", "system_time", String.valueOf(System.currentTimeMillis())));
        m.put("/device/datetime.do", r -> now());
        m.put("/device/version_check.do", r -> {
            JsonObject sys = st.users.getAsJsonObject("system");
            if (compare(r.s("version"), s(sys, "latest_version")) >= 0) {
                return "0";
            }
            String msg = s(sys, "update_message").replace(":", " ");
            return msg.isEmpty() ? "1" : "1:" + msg;
        });
        m.put("/device/change_password.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            String old, now;
            try {
                old = DesUtil.decrypt(r.s("old_password"));
                now = DesUtil.decrypt(r.s("new_password"));
            } catch (Exception e) {
                return "0";
            }
            if (u == null || !s(u, "password").equals(old) || now.isEmpty()) {
                return "0";
            }
            u.addProperty("password", now);
            return "1";
        });
        m.put("/device/upload_avatar.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            byte[] image = r.files.get("image");
            if (u == null || image == null || image.length == 0) {
                return obj("status", 0);
            }
            String path = "/upload/avatar/" + i(u, "id") + "_" + (++st.seq) + ".jpg";
            st.uploads.put(path, image);
            u.addProperty("avatar", path);
            return obj("status", 1, "avatar", path);
        });
        m.put("/device/information!mobileDetail.do", r -> {
            JsonObject sys = st.users.getAsJsonObject("system");
            return "<html><head><meta charset=\"UTF-8\"><title>" + s(sys, "help_title") + "</title></head><body><h3>"
                    + s(sys, "help_title") + "</h3><p>" + s(sys, "help") + "</p><p>"
                    + s(st.users.getAsJsonObject("organisation"), "name") + " " + s(sys, "latest_version") + "</p></body></html>";
        });
        m.put("/portal/info!mobileInfoList.do", r -> {
            // The home tiles' lists: 1 system notices, 2 online exams (class and course exams), 3 training news.
            StringBuilder items = new StringBuilder();
            for (JsonObject n : list(arr(st.social, "notices"))) {
                if (r.i("type") == 1 && s(n, "uuid").equals(s(st.users.getAsJsonObject("system"), "system_uuid"))) {
                    items.append("<li>").append(s(n, "content")).append(" <small>").append(s(n, "create_time")).append("</small></li>");
                }
            }
            for (JsonObject c : list(arr(st.classes, "classes"))) {
                if (r.i("type") == 3 || r.i("type") == 2 && i(c, "class_exam") == 1) {
                    items.append("<li>").append(s(c, "class_name")).append(r.i("type") == 2 ? " 结业考试" : " " + s(c, "training_type"))
                            .append(" <small>").append(s(c, "start")).append(" 至 ").append(s(c, "end")).append("</small></li>");
                }
            }
            for (JsonObject c : list(arr(st.courses, "courses"))) {
                if (r.i("type") == 2 && i(c, "is_test") == 1 && i(c, "deleted") == 0) {
                    items.append("<li>").append(s(c, "course_name")).append(" 课程考试</li>");
                }
            }
            return "<html><head><meta charset=\"UTF-8\"></head><body><ul>" + items + "</ul></body></html>";
        });
        m.put("/device/exception!push.do", r -> {
            if (r.s("exception").isEmpty()) {
                return "0";
            }
            st.logs.add("exception device=" + r.s("device") + ": " + r.s("exception"));
            return "1";
        });
        m.put("/device/check_submit.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            if (u != null && i(u, "check_submit") == 1) {
                st.sessions.computeIfAbsent(i(u, "id"), k -> obj("clientid", "", "open", true)).addProperty("log_asked", true);
                return "1";
            }
            return "0";
        });
        m.put("/device/check_submit!uploadErrorLog.do", r -> {
            byte[] zip = r.files.get("errorLogFile1");
            if (zip == null) {
                return "0";
            }
            String path = "/upload/log/" + (++st.seq) + ".zip";
            st.uploads.put(path, zip);
            st.logs.add("error log " + path + " (" + zip.length + " bytes)");
            // The upload names no user: it answers the users whose app was asked for its log.
            for (Map.Entry<Integer, JsonObject> e : st.sessions.entrySet()) {
                if (e.getValue().has("log_asked")) {
                    e.getValue().remove("log_asked");
                    st.user(e.getKey()).addProperty("check_submit", 0);
                }
            }
            return "1";
        });
    }

    private static JsonObject login(Store st, StubServer.Req r) {
        JsonObject u = find(arr(st.users, "users"), "username", r.s("username"));
        String password = r.p.get("password");
        if (u == null || !s(u, "password").equals(password)) {
            return obj("status", 0, "message", "用户名密码错误");
        }
        int id = i(u, "id");
        String clientid = "";
        if (i(u, "status") == 1) {
            clientid = "c" + id + "-" + (++st.seq);
            st.sessions.put(id, obj("clientid", clientid, "open", true));
        }
        boolean teacher = false;
        for (JsonObject c : list(arr(st.classes, "classes"))) {
            teacher |= has(c.getAsJsonArray("teachers"), id);
        }
        JsonObject user = obj("id", id, "uuid", s(u, "uuid"), "username", s(u, "username"), "status", i(u, "status"),
                "realname", s(u, "realname"), "avatar", s(u, "avatar"), "clientid", clientid,
                "org_name", s(st.users.getAsJsonObject("organisation"), "name"), "sex", s(u, "sex"),
                "email", s(u, "email"), "mobile", s(u, "mobile"));
        return obj("status", 1, "system_uuid", s(st.users.getAsJsonObject("system"), "system_uuid"),
                "is_class_teacher", teacher ? "1" : "0", "user", user);
    }

    /** "0" ends the app's session: unknown or disabled account, or logged out; a new login elsewhere changes clientid. */
    private static JsonObject userStatus(Store st, StubServer.Req r) {
        JsonObject u = st.user(r.i("user_id"));
        if (u == null) {
            return obj("status", "0", "clientid", "", "message", "用户不存在");
        }
        if (i(u, "status") != 1) {
            return obj("status", "0", "clientid", "", "message", "该帐号已停用!");
        }
        JsonObject session = st.sessions.get(i(u, "id"));
        if (session != null && !session.get("open").getAsBoolean()) {
            return obj("status", "0", "clientid", "", "message", "您已退出登录");
        }
        return obj("status", "1", "clientid", session == null ? "" : s(session, "clientid"), "message", "");
    }

    /** Compares dotted version names; one that isn't a version counts as older. */
    static int compare(String a, String b) {
        if (!a.matches("\\d+(\\.\\d+)*")) {
            return -1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? Long.parseLong(x[k]) : 0, q = k < y.length ? Long.parseLong(y[k]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
