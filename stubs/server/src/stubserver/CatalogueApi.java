// Stand-in for the platform server: categories, subjects, search, channels, teachers and recommendations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.*;

final class CatalogueApi {

    static final int TOP = 10;

    static void register(Map<String, StubServer.Api> m, Store st) {
        m.put("/device/category.do", r -> obj("status", 1, "category_group", arr(st.catalogue, "category_group").deepCopy()));
        m.put("/device/subject.do", r -> obj("status", 1, "subject", subjects(st, "category_id", r.i("category_id"))));
        m.put("/device/subject!microcourse.do", r -> obj("status", 1, "subject", subjects(st, "type", 2)));
        m.put("/device/recommend.do", r -> recommend(st, r.base));
        m.put("/device/recommend!subject.do", r -> {
            JsonObject c = category(st, r.i("category_id"));
            if (c == null) {
                return obj("status", 0);
            }
            return obj("status", 1, "category", obj("category_id", s(c, "id"), "category_name", s(c, "name"),
                    "subject", subjects(st, "category_id", r.i("category_id"))));
        });
        m.put("/device/search.do", r -> CourseApi.courses(st, c -> (s(c, "course_name") + "\n" + s(c, "lecturer") + "\n"
                + s(c, "course_introduction")).toLowerCase().contains(r.s("keyword").toLowerCase()), null));
        m.put("/device/course!type.do", r -> CourseApi.courses(st, c -> s(c, "course_type").equals(r.s("type")), null));
        m.put("/device/course!year.do", r -> CourseApi.courses(st, c -> !r.s("year").isEmpty() && s(c, "create_time").startsWith(r.s("year")), null));
        m.put("/device/channel.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject ch : list(arr(st.catalogue, "channels"))) {
                if (r.s("channel_type").isEmpty() || s(ch, "channel_type").equals(r.s("channel_type"))) {
                    out.add(obj("id", i(ch, "id"), "channel_name", s(ch, "channel_name"), "channel_type", s(ch, "channel_type"),
                            "create_time", s(ch, "create_time")));
                }
            }
            return obj("status", 1, "channel", out);
        });
        m.put("/device/channel!course.do", r -> {
            JsonObject ch = find(arr(st.catalogue, "channels"), "id", r.i("channel_id"));
            if (ch == null) {
                return obj("status", 0, "course", new JsonArray());
            }
            JsonArray ids = ch.getAsJsonArray("courses");
            JsonObject out = CourseApi.courses(st, c -> has(ids, i(c, "id")), Comparator.comparingInt(c -> indexOf(ids, i(c, "id"))));
            for (JsonObject c : list(out.getAsJsonArray("course"))) {
                c.addProperty("sn", indexOf(ids, i(c, "id")) + 1);
                c.addProperty("channel_id", i(ch, "id"));
            }
            return out;
        });
        m.put("/device/channel!newCourse.do", r -> {
            String from = r.s("type").equals("1") ? LocalDate.now().minusDays(r.i("date")).toString() : "";
            JsonObject out = CourseApi.courses(st, c -> r.s("type").equals("1") ? s(c, "create_time").compareTo(from) >= 0
                    : s(c, "create_time").startsWith(r.s("date")), NEWEST);
            return out;
        });
        m.put("/device/channel!hot.do", r -> top(CourseApi.courses(st, c -> true, hot(st))));
        m.put("/device/teacher.do", r -> {
            JsonArray out = new JsonArray();
            list(arr(st.catalogue, "teachers")).forEach(t -> out.add(teacher(st, t)));
            return obj("status", 1, "teacher", out);
        });
        m.put("/device/teacher!course.do", r -> {
            JsonObject t = find(arr(st.catalogue, "teachers"), "id", r.i("teacher_id"));
            return t == null ? obj("status", 0, "course", new JsonArray())
                    : CourseApi.courses(st, c -> s(c, "lecturer").equals(s(t, "teacher_name")), null);
        });
    }

    static final Comparator<JsonObject> NEWEST = (a, b) -> s(b, "create_time").compareTo(s(a, "create_time"));

    static Comparator<JsonObject> hot(Store st) {
        return (a, b) -> CourseApi.electives(st, i(b, "id")) - CourseApi.electives(st, i(a, "id"));
    }

    private static JsonObject top(JsonObject courses) {
        JsonArray list = courses.getAsJsonArray("course");
        while (list.size() > TOP) {
            list.remove(list.size() - 1);
        }
        return courses;
    }

    private static int indexOf(JsonArray a, int id) {
        for (int k = 0; k < a.size(); k++) {
            if (a.get(k).getAsInt() == id) {
                return k;
            }
        }
        return -1;
    }

    private static JsonObject category(Store st, int id) {
        for (JsonObject g : list(arr(st.catalogue, "category_group"))) {
            JsonObject c = find(g.getAsJsonArray("category"), "id", id);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** Subjects with key == value, with their course count and total period. */
    private static JsonArray subjects(Store st, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonObject sub : list(arr(st.catalogue, "subjects"))) {
            if (i(sub, key) != value) {
                continue;
            }
            int count = 0;
            double period = 0;
            for (JsonObject c : list(arr(st.courses, "courses"))) {
                if (i(c, "deleted") == 0 && CourseApi.inSubject(c, i(sub, "id"))) {
                    count++;
                    period += d(c, "period");
                }
            }
            JsonObject o = sub.deepCopy();
            o.addProperty("course_count", count);
            o.addProperty("total_course_period", num(period));
            o.addProperty("total_period", period);
            out.add(o);
        }
        return out;
    }

    private static JsonObject teacher(Store st, JsonObject t) {
        JsonArray courses = CourseApi.courses(st, c -> s(c, "lecturer").equals(s(t, "teacher_name")), null).getAsJsonArray("course");
        double period = 0;
        for (JsonObject c : list(courses)) {
            period += d(c, "period");
        }
        JsonObject o = t.deepCopy();
        o.addProperty("total_course", courses.size());
        o.addProperty("total_period", num(period));
        return o;
    }

    /** Banners from the data (web page paths on this server); newest, most elected and best rated courses; the teachers; the first group's categories. */
    private static JsonObject recommend(Store st, String base) {
        JsonArray banners = arr(st.catalogue, "banners").deepCopy();
        list(banners).forEach(b -> b.addProperty("url", s(b, "url").isEmpty() ? "" : base + s(b, "url")));
        JsonObject names = st.catalogue.getAsJsonObject("recommend_names");
        JsonArray small = new JsonArray();
        small.add(obj("category_name", s(names, "new"), "course", brief(st, top(CourseApi.courses(st, c -> true, NEWEST)))));
        small.add(obj("category_name", s(names, "hot"), "course", brief(st, top(CourseApi.courses(st, c -> true, hot(st))))));
        small.add(obj("category_name", s(names, "best"), "course", brief(st, top(CourseApi.courses(st, c -> true,
                Comparator.comparingDouble(c -> -d(CourseApi.course(st, c), "comment_score")))))));
        JsonArray teachers = new JsonArray();
        list(arr(st.catalogue, "teachers")).forEach(t -> teachers.add(teacher(st, t)));
        JsonArray categories = new JsonArray();
        for (JsonElement c : arr(st.catalogue, "category_group").get(0).getAsJsonObject().getAsJsonArray("category")) {
            int id = i(c.getAsJsonObject(), "id");
            categories.add(obj("category_id", String.valueOf(id), "category_name", s(c.getAsJsonObject(), "name"), "subject", subjects(st, "category_id", id)));
        }
        return obj("status", 1, "recommend_big", banners, "recommend_small", small,
                "recommend_teacher", obj("category_name", s(names, "teacher"), "teacher", teachers), "category", categories);
    }

    /** Course cards of a recommendation row. */
    private static JsonArray brief(Store st, JsonObject courses) {
        List<JsonObject> list = list(courses.getAsJsonArray("course"));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            String first = s(c, "category").split(",")[0].trim();
            out.add(obj("course_id", i(c, "id"), "course_name", s(c, "course_name"), "lecturer", s(c, "lecturer"), "logo2", s(c, "logo2"),
                    "create_time", s(c, "create_time"), "elective_count", i(c, "elective_count"), "category", s(c, "category"),
                    "category_name", s(find(arr(st.catalogue, "subjects"), "id", first), "name")));
        }
        return out;
    }
}
