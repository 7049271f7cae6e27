// Stand-in for the platform server: courses, "my courses", study sync, learning records, notes, comments, references.
package stubserver;

import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Store.*;

final class CourseApi {

    static final int PAGE = 10;

    static void register(Map<String, StubServer.Api> m, Store st) {
        m.put("/device/user_course.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            JsonArray out = new JsonArray();
            for (JsonObject uc : list(arr(st.courses, "user_course"))) {
                JsonObject c = st.course(i(uc, "course_id"));
                if (u != null && i(uc, "user_id") == i(u, "id") && c != null) {
                    out.add(userCourse(st, c, uc, i(uc, "class_id")));
                }
            }
            return obj("status", u == null ? 0 : 1, "user_course", out);
        });
        m.put("/device/course.do", r -> {
            JsonObject c = st.course(r.i("course_id"));
            JsonArray out = new JsonArray();
            if (c != null) {
                out.add(course(st, c));
            }
            return obj("status", c == null ? 0 : 1, "course", out);
        });
        m.put("/device/course!list.do", r -> courses(st, c -> r.s("subject_id").isEmpty() || inSubject(c, r.i("subject_id")), null));
        m.put("/device/course!vedioList.do", r -> {
            // The video courses the user studies: elected, or in one of their classes.
            int userId = r.i("user_id");
            JsonArray classCourses = new JsonArray();
            st.memberClasses(userId).forEach(c -> classCourses.addAll(c.getAsJsonArray("courses")));
            JsonObject out = courses(st, c -> (i(c, "courseware_type") == 1 || i(c, "courseware_type") == 6 || i(c, "courseware_type") == 7)
                    && (userCourseRow(st, userId, i(c, "id")) != null || has(classCourses, i(c, "id"))), null);
            out.addProperty("status", st.user(userId) == null ? 0 : 1);
            return out;
        });
        m.put("/device/course!elective.do", r -> elective(st, r, true));
        m.put("/device/course!unelective.do", r -> elective(st, r, false));
        m.put("/device/course!syncData.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            if (u == null || st.course(r.i("course_id")) == null) {
                return obj("status", 0);
            }
            JsonArray scorm = new JsonArray();
            for (JsonObject s : list(arr(st.courses, "study"))) {
                if (i(s, "user_id") == i(u, "id") && i(s, "course_id") == r.i("course_id")) {
                    scorm.add(obj("sco_id", s(s, "sco_id"), "lesson_location", i(s, "lesson_location"),
                            "last_learn_time", s(s, "last_learn_time"), "learn_times", i(s, "learn_times"),
                            "session_time", i(s, "session_time")));
                }
            }
            return obj("status", 1, "syncData", obj("scorm_data", scorm).toString());
        });
        m.put("/device/study_sync.do", r -> DesUtil.encrypt(studySync(st, r).toString()));
        m.put("/device/user_record.do", r -> record(st, r));
        m.put("/device/reference.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            JsonArray out = new JsonArray();
            for (JsonObject ref : list(arr(st.catalogue, "references"))) {
                if (u != null && (!ref.has("group_id") || has(find(arr(st.social, "groups"), "id", i(ref, "group_id")).getAsJsonArray("members"), i(u, "id")))) {
                    String url = s(ref, "url");
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    Path f = st.dir.resolve("files").resolve(url.substring(1));
                    long size = Files.isRegularFile(f) ? Files.size(f) : 0;
                    out.add(obj("id", s(ref, "id"), "title", s(ref, "title"), "type", s(ref, "type"), "url", url,
                            "size", size < 1024 ? size + "B" : num(size / 1024.0) + "KB", "fileName", name, "file_name", name,
                            "create_time", s(ref, "create_time"), "category", s(ref, "category")));
                }
            }
            return obj("status", u == null ? 0 : 1, "reference", out);
        });
        m.put("/device/course_exam!start.do", r -> {
            // The exam paper of a course that has an exam, for a user who elected it.
            JsonObject u = st.user(r.i("user_id"));
            JsonObject c = st.course(r.i("course_id"));
            if (u == null || c == null || i(c, "is_test") == 0 || userCourseRow(st, i(u, "id"), i(c, "id")) == null) {
                return "<html><body><p>没有可参加的考试</p></body></html>";
            }
            String paper = new String(Files.readAllBytes(st.dir.resolve("files/exam/paper.html")), java.nio.charset.StandardCharsets.UTF_8);
            return paper.replace("考试页面", s(c, "course_name") + " · 考生 " + s(u, "realname"));
        });
        m.put("/device/course_note.do", r -> s(note(st, r.i("user_id"), r.i("course_id")), "note"));
        m.put("/device/course_note!save.do", r -> {
            if (st.user(r.i("user_id")) == null || st.course(r.i("course_id")) == null) {
                return "0";
            }
            JsonObject n = note(st, r.i("user_id"), r.i("course_id"));
            if (n == null) {
                n = obj("user_id", r.i("user_id"), "course_id", r.i("course_id"));
                arr(st.courses, "notes").add(n);
            }
            n.addProperty("note", r.p.getOrDefault("note", ""));
            return "1";
        });
        m.put("/device/comment!list.do", r -> comments(st, r));
        m.put("/device/comment!send.do", r -> {
            JsonObject u = st.user(r.i("user_id"));
            int score = r.i("score");
            if (u == null || st.course(r.i("course_id")) == null || score < 1 || score > 5 || r.s("comment").isEmpty()) {
                return "0";
            }
            JsonArray all = arr(st.courses, "comments");
            all.add(obj("id", nextId(all), "course_id", r.i("course_id"), "user_id", i(u, "id"), "comment", r.s("comment"),
                    "score", score, "create_time", now()));
            return "1";
        });
    }

    static boolean inSubject(JsonObject c, int subjectId) {
        for (String id : s(c, "category").split(",")) {
            if (id.trim().equals(String.valueOf(subjectId))) {
                return true;
            }
        }
        return false;
    }

    /** {"status":1,"course":[...]} of the courses not deleted that match, in data order or sorted. */
    static JsonObject courses(Store st, Predicate<JsonObject> match, Comparator<JsonObject> order) {
        List<JsonObject> all = list(arr(st.courses, "courses"));
        if (order != null) {
            all.sort(order);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : all) {
            if (i(c, "deleted") == 0 && match.test(c)) {
                out.add(course(st, c));
            }
        }
        return obj("status", 1, "course", out);
    }

    /** A course as the app reads it; counts and scores come from the electives and comments. */
    static JsonObject course(Store st, JsonObject c) {
        JsonObject out = c.deepCopy();
        out.remove("lessons");
        int id = i(c, "id");
        out.addProperty("elective_count", electives(st, id));
        int n = 0;
        double sum = 0;
        for (JsonObject cm : list(arr(st.courses, "comments"))) {
            if (i(cm, "course_id") == id) {
                n++;
                sum += d(cm, "score");
            }
        }
        out.addProperty("comment_count", n);
        out.addProperty("comment_score", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
        return out;
    }

    static int electives(Store st, int courseId) {
        int n = 0;
        for (JsonObject uc : list(arr(st.courses, "user_course"))) {
            n += i(uc, "course_id") == courseId ? 1 : 0;
        }
        return n;
    }

    /** An element of user_course: the course keyed by course_id plus the user's state of it (progress as the app keeps it, 0 to 1). */
    static JsonObject userCourse(Store st, JsonObject c, JsonObject uc, int classId) {
        JsonObject out = course(st, c);
        out.remove("id");
        out.addProperty("course_id", i(c, "id"));
        out.addProperty("class_id", classId);
        out.addProperty("status", i(uc, "status"));
        out.addProperty("complete_year", s(uc, "complete_year"));
        out.addProperty("elective_time", s(uc, "elective_time"));
        out.addProperty("progress", uc == null ? "0" : String.valueOf(Math.round(d(uc, "progress") * 10) / 1000.0));
        return out;
    }

    static JsonObject userCourseRow(Store st, int userId, int courseId) {
        for (JsonObject uc : list(arr(st.courses, "user_course"))) {
            if (i(uc, "user_id") == userId && i(uc, "course_id") == courseId) {
                return uc;
            }
        }
        return null;
    }

    private static JsonObject elective(Store st, StubServer.Req r, boolean elect) {
        JsonObject u = st.user(r.i("user_id"));
        JsonObject c = st.course(r.i("course_id"));
        if (u == null || c == null || elect && i(c, "deleted") != 0) {
            return obj("status", 0, "message", "课程不存在", "elective_count", c == null ? 0 : electives(st, i(c, "id")));
        }
        JsonObject row = userCourseRow(st, i(u, "id"), i(c, "id"));
        JsonArray rows = arr(st.courses, "user_course");
        String message;
        int status = 1;
        if (elect && row == null) {
            rows.add(obj("user_id", i(u, "id"), "course_id", i(c, "id"), "class_id", 0, "status", 0, "complete_year", "",
                    "elective_time", now(), "progress", "0"));
            message = "选课成功";
        } else if (!elect && row != null) {
            rows.remove(row);
            message = "退选成功";
        } else {
            status = 0;
            message = elect ? "已选过该课程" : "未选该课程";
        }
        return obj("status", status, "message", message, "elective_count", electives(st, i(c, "id")));
    }

    /** Adds the lesson times sent by the app and answers each course's progress (share of lessons studied, 0 to 1). */
    private static JsonObject studySync(Store st, StubServer.Req r) {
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
        int userId = i(u, "id");
        JsonArray out = new JsonArray();
        for (JsonObject cs : list(arr(sync, "course"))) {
            int courseId = i(cs, "course_id");
            addTimes(arr(st.courses, "study"), arr(cs, "scorm_data"), "user_id", userId, "course_id", courseId);
            JsonObject c = st.course(courseId);
            double progress = progress(arr(st.courses, "study"), c == null ? null : c.getAsJsonArray("lessons"), "user_id", userId, "course_id", courseId);
            JsonObject row = userCourseRow(st, userId, courseId);
            if (row != null) {
                row.addProperty("progress", num(progress));
                if (progress >= 100 && i(row, "status") == 0) {
                    row.addProperty("status", 1);
                    row.addProperty("complete_year", String.valueOf(LocalDate.now().getYear()));
                }
            }
            out.add(obj("course_id", courseId, "progress", progress / 100));
        }
        return obj("status", 1, "course", out);
    }

    /** Adds scorm_data rows to the study records of one user's course (keys k1=v1, k2=v2). */
    static void addTimes(JsonArray study, JsonArray scorm, String k1, Object v1, String k2, Object v2) {
        for (JsonObject sd : list(scorm)) {
            JsonObject rec = null;
            for (JsonObject s : list(study)) {
                if (s(s, k1).equals(String.valueOf(v1)) && s(s, k2).equals(String.valueOf(v2)) && s(s, "sco_id").equals(s(sd, "sco_id"))) {
                    rec = s;
                }
            }
            if (rec == null) {
                rec = obj(k1, v1, k2, v2, "sco_id", s(sd, "sco_id"), "learn_times", 0, "session_time", 0);
                study.add(rec);
            }
            rec.addProperty("learn_times", i(rec, "learn_times") + i(sd, "learn_times"));
            rec.addProperty("session_time", i(rec, "session_time") + i(sd, "session_time"));
            rec.addProperty("lesson_location", i(sd, "lesson_location"));
            rec.addProperty("last_learn_time", s(sd, "last_learn_time"));
        }
    }

    /** Percentage of the lessons with study time. */
    static double progress(JsonArray study, JsonArray lessons, String k1, Object v1, String k2, Object v2) {
        if (lessons == null || lessons.size() == 0) {
            return 0;
        }
        int done = 0;
        for (JsonElement lesson : lessons) {
            for (JsonObject s : list(study)) {
                if (s(s, k1).equals(String.valueOf(v1)) && s(s, k2).equals(String.valueOf(v2))
                        && s(s, "sco_id").equals(lesson.getAsString()) && i(s, "session_time") > 0) {
                    done++;
                    break;
                }
            }
        }
        return Math.round(done * 1000.0 / lessons.size()) / 10.0;
    }

    /** Periods of the courses completed in the year on the phone, plus those recorded on the PC platform. */
    private static JsonObject record(Store st, StubServer.Req r) {
        JsonObject u = st.user(r.i("user_id"));
        if (u == null) {
            return obj("status", 0);
        }
        String year = r.s("year").isEmpty() ? String.valueOf(LocalDate.now().getYear()) : r.s("year");
        double required = 0, elective = 0, pcBx = 0, pcXx = 0;
        for (JsonObject uc : list(arr(st.courses, "user_course"))) {
            JsonObject c = st.course(i(uc, "course_id"));
            if (i(uc, "user_id") == i(u, "id") && i(uc, "status") == 1 && s(uc, "complete_year").startsWith(year) && c != null) {
                if (i(c, "course_type") == 0) {
                    required += d(c, "period");
                } else {
                    elective += d(c, "period");
                }
            }
        }
        for (JsonObject rec : list(arr(st.courses, "records"))) {
            if (i(rec, "user_id") == i(u, "id") && s(rec, "year").equals(year)) {
                pcBx += d(rec, "pc_bx");
                pcXx += d(rec, "pc_xx");
            }
        }
        double total = required + elective + pcBx + pcXx;
        return obj("status", 1, "required_period", num(required), "elective_period", num(elective),
                "totalPeriodMobile", num(required + elective), "BX", num(pcBx), "XX", num(pcXx),
                "totalPeriodPC", num(pcBx + pcXx), "PASS", total >= d(st.users.getAsJsonObject("system"), "pass_period") ? "合格" : "不合格");
    }

    private static JsonObject note(Store st, int userId, int courseId) {
        for (JsonObject n : list(arr(st.courses, "notes"))) {
            if (i(n, "user_id") == userId && i(n, "course_id") == courseId) {
                return n;
            }
        }
        return null;
    }

    /** Newest first, PAGE at a time below comment_id; mycomment is the user's latest on the course. */
    private static JsonObject comments(Store st, StubServer.Req r) {
        if (st.course(r.i("course_id")) == null) {
            return obj("status", 0, "comment", new JsonArray());
        }
        List<JsonObject> all = list(arr(st.courses, "comments"));
        all.sort((a, b) -> i(b, "id") - i(a, "id"));
        JsonArray page = new JsonArray();
        JsonObject mine = null;
        for (JsonObject cm : all) {
            if (i(cm, "course_id") != r.i("course_id")) {
                continue;
            }
            JsonObject u = st.user(i(cm, "user_id"));
            JsonObject out = obj("id", i(cm, "id"), "realname", s(u, "realname"), "avatar", s(u, "avatar"),
                    "create_time", s(cm, "create_time"), "comment", s(cm, "comment"), "score", i(cm, "score"));
            if (mine == null && i(cm, "user_id") == r.i("user_id")) {
                mine = out;
            }
            if (page.size() < PAGE && (r.s("comment_id").isEmpty() || i(cm, "id") < r.i("comment_id"))) {
                page.add(out);
            }
        }
        JsonObject res = obj("status", 1, "comment", page);
        if (mine != null) {
            res.add("mycomment", mine);
        }
        return res;
    }
}
