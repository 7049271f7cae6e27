// Stand-in for the platform server: training classes, the old API (clazz*, *_class) and the new one (mobile_class!*).
package stubserver;

import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Store.*;

final class ClassApi {

    static void register(Map<String, StubServer.Api> m, Store st) {
        m.put("/device/teacher_class.do", r -> classes(st, r, "user_class", c -> has(c.getAsJsonArray("teachers"), r.i("user_id"))));
        m.put("/device/user_class.do", r -> classes(st, r, "user_class", c -> st.signState(i(c, "id"), r.i("user_id")) == 2));
        m.put("/device/clazz.do", r -> classes(st, r, "class", c -> i(c, "sign_open") == 1 || st.signState(i(c, "id"), r.i("user_id")) != 0));
        m.put("/device/clazz!sign.do", r -> {
            JsonObject c = find(arr(st.classes, "classes"), "id", r.i("class_id"));
            int userId = r.i("user_id");
            if (c == null || st.user(userId) == null || i(c, "sign_open") != 1 || st.signState(i(c, "id"), userId) != 0
                    || i(c, "sign_limit") > 0 && members(st, i(c, "id")).size() >= i(c, "sign_limit")) {
                return "-1";
            }
            arr(st.classes, "class_members").add(obj("class_id", i(c, "id"), "user_id", userId, "sign_verify", i(c, "sign_check") == 1 ? 1 : 2));
            return "1";
        });
        m.put("/device/clazz!course.do", r -> {
            JsonObject c = find(arr(st.classes, "classes"), "id", r.i("class_id"));
            JsonArray out = new JsonArray();
            if (c == null || !st.memberClasses(r.i("user_id")).contains(c)) {
                return obj("status", 0, "user_course", out);
            }
            for (JsonElement id : c.getAsJsonArray("courses")) {
                JsonObject course = st.course(id.getAsInt());
                if (course != null && i(course, "deleted") == 0) {
                    out.add(CourseApi.userCourse(st, course, CourseApi.userCourseRow(st, r.i("user_id"), id.getAsInt()), i(c, "id")));
                }
            }
            return obj("status", 1, "user_course", out);
        });
        m.put("/device/clazz!user.do", r -> {
            JsonObject c = find(arr(st.classes, "classes"), "id", r.i("class_id"));
            return obj("status", c == null ? 0 : 1, "users", c == null ? new JsonArray() : members(st, i(c, "id")));
        });

        m.put("/device/mobile_class!clazzes.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            if (u == null) {
                return obj("STATE", 0, "message", "用户不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : list(arr(st.classes, "mobile_classes"))) {
                if (has(c.getAsJsonArray("members"), i(u, "id"))) {
                    out.add(clazz(st, r, c, i(u, "id")));
                }
            }
            return obj("STATE", 1, "message", out.size() == 0 ? "暂无班级" : "", "CLASSLIST", out);
        });
        m.put("/device/mobile_class!clazzDetail.do", r -> {
            JsonObject c = mobileClass(st, r);
            return c == null ? obj("STATE", 0, "message", "班级不存在") : obj("STATE", 1, "message", "", "class_detail", clazz(st, r, c, r.i("user_id")));
        });
        m.put("/device/mobile_class!classCurses.do", r -> {
            JsonObject c = mobileClass(st, r);
            if (c == null) {
                return obj("STATE", 0, "message", "班级不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement no : c.getAsJsonArray("courses")) {
                out.add(detail(st, r, find(arr(st.classes, "mobile_courses"), "courseNumber", no.getAsString()), r.i("user_id")));
            }
            return obj("STATE", 1, "message", "", "COURSESLIST", out);
        });
        m.put("/device/mobile_class!courseInClazz.do", r -> {
            JsonObject course = find(arr(st.classes, "mobile_courses"), "courseNumber", r.s("courseNumber"));
            JsonObject c = mobileClass(st, r);
            if (course == null || st.user(r.i("user_id")) == null || c != null && !has(c.getAsJsonArray("courses"), r.s("courseNumber"))) {
                return obj("STATE", 0, "message", "课程不存在");
            }
            return obj("STATE", 1, "message", "", "COURSEDETAILS", detail(st, r, course, r.i("user_id")));
        });
        m.put("/device/mobile_class!studyClassSync.do", r -> DesUtil.encrypt(sync(st, r).toString()));
    }

    private static JsonObject classes(Store st, StubServer.Req r, String key, Predicate<JsonObject> match) {
        int userId = r.i("user_id");
        JsonArray out = new JsonArray();
        for (JsonObject c : list(arr(st.classes, "classes"))) {
            if (st.user(userId) != null && match.test(c)) {
                out.add(obj("id", i(c, "id"), "uuid", s(c, "uuid"), "class_name", s(c, "class_name"), "training_type", s(c, "training_type"),
                        "start", s(c, "start"), "end", s(c, "end"), "introduction", s(c, "introduction"), "class_exam", i(c, "class_exam"),
                        "sign_open", i(c, "sign_open"), "sign_limit", i(c, "sign_limit"), "sign_count", members(st, i(c, "id")).size(),
                        "sign_verify", st.signState(i(c, "id"), userId)));
            }
        }
        return obj("status", st.user(userId) == null ? 0 : 1, key, out);
    }

    /** Users whose sign-up passed. */
    private static JsonArray members(Store st, int classId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list(arr(st.classes, "class_members"))) {
            if (i(m, "class_id") == classId && i(m, "sign_verify") == 2 && st.user(i(m, "user_id")) != null) {
                out.add(st.person(st.user(i(m, "user_id"))));
            }
        }
        return out;
    }

    private static JsonObject mobileClass(Store st, StubServer.Req r) {
        return find(arr(st.classes, "mobile_classes"), "classId", r.s("clazzId"));
    }

    /** A class with its rules and what the user obtained: durations of the completed compulsory/optional courses. */
    private static JsonObject clazz(Store st, StubServer.Req r, JsonObject c, int userId) {
        double bx = 0, xx = 0, score = 0;
        for (JsonElement no : c.getAsJsonArray("courses")) {
            JsonObject course = find(arr(st.classes, "mobile_courses"), "courseNumber", no.getAsString());
            if (browseScore(st, course, userId) >= 100) {
                bx += i(course, "courseNature") == 2 ? d(course, "duration") : 0;
                xx += i(course, "courseNature") == 1 ? d(course, "duration") : 0;
                score += d(course, "experience");
            }
        }
        boolean done = bx + xx >= d(c, "ruleTotalDuration") && bx >= d(c, "ruleBxDuration") && xx >= d(c, "ruleXxDuration")
                && score >= d(c, "ruleExperienceScore");
        return obj("classId", s(c, "classId"), "className", s(c, "className"), "imgUrl", r.base + s(c, "img"),
                "startTime", s(c, "startTime"), "endTime", s(c, "endTime"), "isComp", done ? 1 : 0,
                "courseCount", String.valueOf(c.getAsJsonArray("courses").size()),
                "ruleTotalDuration", one(d(c, "ruleTotalDuration")), "ruleBxDuration", one(d(c, "ruleBxDuration")),
                "ruleXxDuration", one(d(c, "ruleXxDuration")), "ruleExperienceScore", one(d(c, "ruleExperienceScore")),
                "obtainTotalDuration", one(bx + xx), "obtainBxDuration", one(bx), "obtainXxDuration", one(xx),
                "obtainExperienceScore", one(score));
    }

    private static String one(double v) {
        return String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    private static double browseScore(Store st, JsonObject course, int userId) {
        return CourseApi.progress(arr(st.classes, "class_study"), course.getAsJsonArray("lessons"), "user_id", userId, "courseNumber", s(course, "courseNumber"));
    }

    /** A class course with the user's study of it (minutes browsed, credit hours); media and manifest live under courseAddress. */
    private static JsonObject detail(Store st, StubServer.Req r, JsonObject course, int userId) {
        int seconds = 0;
        for (JsonObject s : list(arr(st.classes, "class_study"))) {
            if (i(s, "user_id") == userId && s(s, "courseNumber").equals(s(course, "courseNumber"))) {
                seconds += i(s, "session_time");
            }
        }
        double score = browseScore(st, course, userId);
        return obj("courseNumber", s(course, "courseNumber"), "scoId", s(course, "scoId"), "courseName", s(course, "courseName"),
                "courseDetail", s(course, "courseDetail"), "teacherName", s(course, "teacherName"), "teacherPost", s(course, "teacherPost"),
                "courseNature", i(course, "courseNature"), "isPaper", i(course, "isPaper"), "browseScore", score,
                "browseTime", one(seconds / 60.0), "studyTime", d(course, "duration"), "isComplete", score >= 100 ? 1 : 0,
                "courseAddress", r.base + "/mobilecourse/" + s(course, "files"),
                "paperExam", r.base + "/exam/paper.html?course=" + s(course, "courseNumber"), "imgUrl", r.base + s(course, "img"));
    }

    private static JsonObject sync(Store st, StubServer.Req r) {
        JsonObject sync;
        try {
            sync = JsonParser.parseString(DesUtil.decrypt(r.s("data"))).getAsJsonObject().getAsJsonObject("study_sync");
        } catch (Exception e) {
            return obj("status", 0, "message", "bad data");
        }
        JsonObject u = st.user(i(sync, "user_id"));
        if (u == null) {
            return obj("status", 0, "message", "用户不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject cs : list(arr(sync, "course"))) {
            JsonObject course = find(arr(st.classes, "mobile_courses"), "courseNumber", s(cs, "courseNumber"));
            if (course == null) {
                continue;
            }
            CourseApi.addTimes(arr(st.classes, "class_study"), arr(cs, "scorm_data"), "user_id", i(u, "id"), "courseNumber", s(cs, "courseNumber"));
            double score = browseScore(st, course, i(u, "id"));
            out.add(obj("courseNumber", s(cs, "courseNumber"), "isComplete", score >= 100 ? 1 : 0, "browseScore", score));
        }
        return obj("status", 1, "message", "ok", "course", out);
    }
}
