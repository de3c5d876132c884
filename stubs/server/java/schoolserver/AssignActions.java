// Replacement for the school's servers (not the real one): assigning homework, tests and "little director"
// topics, their histories, and the picker data they need (classes, books, lessons, test books, exams).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The picker data comes from school.json (classes, books, lessons, tests with their exams); what is
 * assigned is kept in the data tree under "assignedHomework", "assignedTests" and "assignedTopics"
 * while the server runs. Each history lists one class's rows, newest first.
 */
class AssignActions {

    // SaveHomeworkResult: 0 assigned, 3 failed; SaveDirectHWResult: 1 saved, 3 failed.
    static final int HOMEWORK_DONE = 0;
    static final int HOMEWORK_FAILED = 3;
    static final int TOPIC_DONE = 1;
    static final int TOPIC_FAILED = 3;

    private final SchoolData data;

    AssignActions(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        Map<String, SchoolServer.Action> a = server.actions;
        a.put("saveHomework2", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [teacherId, "classId_classType,...", "bookId_lessonId,...", endTime, content, sign]
                String teacherId = c.para(0);
                List<JsonObject> classes = classes(teacherId, c.para(1), true);
                List<JsonObject> lessons = new ArrayList<JsonObject>();
                for (String item : c.para(2).split(",", -1)) {
                    String[] bl = item.split("_");
                    JsonObject lesson = data.find("lessons", "id", bl.length == 2 ? bl[1] : null);
                    if (lesson == null || !SchoolData.str(lesson, "bookId").equals(bl[0])) {
                        return result(HOMEWORK_FAILED);
                    }
                    lessons.add(lesson);
                }
                if (classes == null || !notBeforeToday(c.para(3))) {
                    return result(HOMEWORK_FAILED);
                }
                for (JsonObject k : classes) {
                    for (JsonObject lesson : lessons) {
                        JsonObject book = data.find("books", "id", SchoolData.str(lesson, "bookId"));
                        JsonObject row = row(teacherId, k, c.para(3));
                        row.addProperty("book_name", SchoolData.str(book, "cname"));
                        row.addProperty("lesson_name", SchoolData.str(lesson, "name"));
                        row.addProperty("content", c.para(4));
                        row.addProperty("sign", c.para(5));
                        state("assignedHomework").add(row);
                    }
                }
                return result(HOMEWORK_DONE);
            }
        });
        a.put("getHomeWorks", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [teacherId, classId, classType, endTime or ""]
                return history("assignedHomework", c.para(0), c.para(1), c.para(2), c.para(3), null,
                        Integer.MAX_VALUE);
            }
        });
        a.put("getListenExamBooks", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId, typeId, teacherId] -> the school's test books of that type
                JsonArray info = new JsonArray();
                for (JsonObject t : data.list("tests")) {
                    if (SchoolData.str(t, "schoolId").equals(c.para(0)) && SchoolData.str(t, "type").equals(c.para(1))) {
                        JsonObject book = new JsonObject();
                        book.add("id", t.get("id"));
                        book.add("testName", t.get("testName"));
                        info.add(book);
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getListenExamByBookId", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId, typeId, teacherId, bookId] -> the exams of that test book
                JsonObject t = testBook(c.para(0), c.para(1), c.para(3));
                return SchoolServer.info(t == null ? new JsonArray() : t.getAsJsonArray("exams"));
            }
        });
        a.put("saveListenExamHomeWork", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId, teacherId, typeId, "examId#@examName#&...", "classId_classType,...", endTime, content]
                String teacherId = c.para(1);
                List<JsonObject> exams = new ArrayList<JsonObject>();
                for (String item : c.para(3).split("#&", -1)) {
                    JsonObject exam = exam(c.para(0), c.para(2), item.split("#@")[0]);
                    if (exam == null) {
                        return result(HOMEWORK_FAILED);
                    }
                    exams.add(exam);
                }
                List<JsonObject> classes = classes(teacherId, c.para(4), true);
                if (classes == null || !notBeforeToday(c.para(5))) {
                    return result(HOMEWORK_FAILED);
                }
                for (JsonObject k : classes) {
                    for (JsonObject exam : exams) {
                        JsonObject row = row(teacherId, k, c.para(5));
                        row.addProperty("type", c.para(2));
                        row.add("exam_id", exam.get("id"));
                        row.add("exam_name", exam.get("name"));
                        row.addProperty("content", c.para(6));
                        state("assignedTests").add(row);
                    }
                }
                return result(HOMEWORK_DONE);
            }
        });
        a.put("queryListenExamHomeWorkList", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId, teacherId, classId, classType, endTime or "", typeId, max rows]
                return history("assignedTests", c.para(1), c.para(2), c.para(3), c.para(4), c.para(5),
                        SchoolServer.number(c.para(6)));
            }
        });
        a.put("saveDirectorProposition", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId, teacherId, "classId,...", societyClassIds (""), topic, endTime]
                String teacherId = c.para(1);
                List<JsonObject> classes = classes(teacherId, c.para(2), false);
                if (classes == null || !notBeforeToday(c.para(5))) {
                    return result(TOPIC_FAILED);
                }
                for (JsonObject k : classes) {
                    JsonObject row = row(teacherId, k, c.para(5));
                    row.addProperty("topic", c.para(4));
                    state("assignedTopics").add(row);
                }
                return result(TOPIC_DONE);
            }
        });
        a.put("showPropositionForTeacher", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId, teacherId, classId, classType, endTime or "", max rows]
                return history("assignedTopics", c.para(1), c.para(2), c.para(3), c.para(4), null,
                        SchoolServer.number(c.para(5)));
            }
        });
    }

    /** The teacher's classes named in a list ("id_type" items, or plain ids); null when one is not theirs. */
    private List<JsonObject> classes(String teacherId, String list, boolean withType) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String item : list.split(",", -1)) {
            String[] it = item.split("_");
            JsonObject k = data.find("classes", "id", it[0]);
            if (k == null || !SchoolData.str(k, "teacherId").equals(teacherId)
                    || withType && (it.length != 2 || !SchoolData.str(k, "classType").equals(it[1]))) {
                return null;
            }
            out.add(k);
        }
        return out;
    }

    private JsonObject testBook(String schoolId, String type, String bookId) {
        for (JsonObject t : data.list("tests")) {
            if (SchoolData.str(t, "schoolId").equals(schoolId) && SchoolData.str(t, "type").equals(type)
                    && SchoolData.str(t, "id").equals(bookId)) {
                return t;
            }
        }
        return null;
    }

    private JsonObject exam(String schoolId, String type, String examId) {
        for (JsonObject t : data.list("tests")) {
            if (SchoolData.str(t, "schoolId").equals(schoolId) && SchoolData.str(t, "type").equals(type)) {
                for (JsonElement e : t.getAsJsonArray("exams")) {
                    if (SchoolData.str(e.getAsJsonObject(), "id").equals(examId)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** A new assigned row: who, which class, until when. */
    private JsonObject row(String teacherId, JsonObject k, String endTime) {
        JsonObject row = new JsonObject();
        row.addProperty("teacherId", teacherId);
        row.add("classId", k.get("id"));
        row.add("classType", k.get("classType"));
        row.addProperty("end_time", endTime);
        return row;
    }

    /** One class's rows of the teacher, newest first, with that end date (any when empty) and type (any when null). */
    private JsonObject history(String list, String teacherId, String classId, String classType, String endTime,
            String type, int max) {
        JsonArray info = new JsonArray();
        List<JsonObject> rows = data.list(list);
        for (int i = rows.size() - 1; i >= 0 && info.size() < max; i--) {
            JsonObject r = rows.get(i);
            if (SchoolData.str(r, "teacherId").equals(teacherId) && SchoolData.str(r, "classId").equals(classId)
                    && SchoolData.str(r, "classType").equals(classType)
                    && (endTime.isEmpty() || SchoolData.str(r, "end_time").equals(endTime))
                    && (type == null || SchoolData.str(r, "type").equals(type))) {
                info.add(r);
            }
        }
        return SchoolServer.info(info);
    }

    /** A kept list of the data tree, made on first use. */
    private JsonArray state(String name) {
        if (!data.root.has(name)) {
            data.root.add(name, new JsonArray());
        }
        return data.root.getAsJsonArray(name);
    }

    private static boolean notBeforeToday(String date) {
        return date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
    }

    private static JsonObject result(int result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }
}
