// Replacement for the school's servers (not the real one): the actions of checking homework (the class,
// book and lesson pickers, the class's results for a lesson, the review record), of a student's voice
// (its sentences, the remark to the student) and the sentence audio files, made here as short WAV tones.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HomeworkActions {

    private final SchoolData data;
    private final List<JsonObject> submissions = new ArrayList<JsonObject>();
    /** Reviewed homework: "classId|classType|lessonId". */
    private final Set<String> checked = new HashSet<String>();
    /** Remarks sent to students: teacherId, uid, privacy, content. */
    private final List<String[]> messages = new ArrayList<String[]>();

    /** Reads the submissions afresh from the project root's stubs/server/data/homework.json, else from the class path. */
    HomeworkActions(SchoolData data) {
        this.data = data;
        submissions.addAll(SchoolData.list(SchoolData.load("homework").getAsJsonArray("submissions")));
    }

    void register(SchoolServer server) {
        Map<String, SchoolServer.Action> a = server.actions;
        a.put("getBooks4Domain", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [schoolId] -> BookResult
                JsonArray info = new JsonArray();
                for (JsonObject b : data.list("books")) {
                    if (SchoolData.str(b, "schoolId").equals(c.para(0))) {
                        JsonObject item = new JsonObject();
                        item.add("id", b.get("id"));
                        item.add("cname", b.get("cname"));
                        info.add(item);
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getLessonsByBook", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [bookId] -> LessonResult
                JsonArray info = new JsonArray();
                for (JsonObject l : data.list("lessons")) {
                    if (SchoolData.str(l, "bookId").equals(c.para(0))) {
                        JsonObject item = new JsonObject();
                        item.add("id", l.get("id"));
                        item.add("name", l.get("name"));
                        info.add(item);
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getHomeWorkByClassAndLessonForTeacher2", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [classId, classType, lessonId, orderBy, teacherId] -> HomeWorkResult
                return homework(c.para(0), c.para(1), c.para(2), c.para(3), c.para(4));
            }
        });
        a.put("saveCheckRecord", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [teacherId, classId, classType, lessonId, remark] -> SaveHWResult: 1 saved, 0 no such class/lesson
                JsonObject k = teacherClass(c.para(0), c.para(1), c.para(2));
                boolean ok = k != null && data.find("lessons", "id", c.para(3)) != null;
                if (ok) {
                    checked.add(c.para(1) + "|" + c.para(2) + "|" + c.para(3));
                }
                JsonObject o = new JsonObject();
                o.addProperty("result", ok ? 1 : 0);
                return o;
            }
        });
        a.put("getPersonVoice", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [lastReadId, readType] -> VoiceResult
                return voice(c.host, c.para(0), c.para(1));
            }
        });
        a.put("saveUserMessage", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [teacherId, uid, privacy "1"/"0", content] -> SendRemarkResult: 0 sent, 1 no such
                // teacher, 2 no such student, 3 empty content
                int result;
                if (data.find("teachers", "id", c.para(0)) == null) {
                    result = 1;
                } else if (data.find("students", "id", c.para(1)) == null) {
                    result = 2;
                } else if (c.para(3).trim().isEmpty()) {
                    result = 3;
                } else {
                    messages.add(new String[] { c.para(0), c.para(1), c.para(2), c.para(3) });
                    result = 0;
                }
                JsonObject o = new JsonObject();
                o.addProperty("result", result);
                return o;
            }
        });
        server.pages.put("/voice.wav", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                // ?record=<submission id>&index=<sentence index>: that sentence's recording
                JsonObject s = SchoolData.find(submissions, "id", query.get("record"));
                JsonObject sentence = s == null ? null : sentence(s, query.get("index"));
                if (sentence == null) {
                    SchoolServer.send(ex, 404, "text/plain; charset=UTF-8", "no such voice".getBytes("UTF-8"));
                    return;
                }
                SchoolServer.send(ex, 200, "audio/wav", wav(sentence.get("index").getAsInt()));
            }
        });
    }

    /** One row per student of the class: scores from the student's submission for the lesson. */
    private JsonObject homework(String classId, String classType, String lessonId, String orderBy, String teacherId) {
        if (teacherClass(teacherId, classId, classType) == null) {
            throw new SchoolServer.BadInput("no class " + classId + " of type " + classType + " for teacher " + teacherId);
        }
        if (data.find("lessons", "id", lessonId) == null) {
            throw new SchoolServer.BadInput("no lesson " + lessonId);
        }
        final List<JsonObject> rows = new ArrayList<JsonObject>();
        List<Integer> reads = new ArrayList<Integer>();
        List<Integer> listens = new ArrayList<Integer>();
        for (JsonObject student : data.list("students")) {
            if (!SchoolData.str(student, "classId").equals(classId)) {
                continue;
            }
            JsonObject sub = null;
            for (JsonObject s : submissions) {
                if (SchoolData.str(s, "studentId").equals(SchoolData.str(student, "id"))
                        && SchoolData.str(s, "lessonId").equals(lessonId)) {
                    sub = s;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", SchoolData.str(student, "id"));
            row.addProperty("name", SchoolData.str(student, "name"));
            row.addProperty("enable", sub == null ? 1 : 0);
            row.addProperty("lastReadId", sub == null ? 0 : sub.get("id").getAsInt());
            row.addProperty("readType", sub == null ? 0 : sub.get("readType").getAsInt());
            row.addProperty("read_score", sub == null ? "0" : SchoolData.str(sub, "readScore"));
            row.addProperty("listen_score", sub == null ? "0" : SchoolData.str(sub, "listenScore"));
            row.addProperty("time", sub == null ? "" : SchoolData.str(sub, "time"));
            rows.add(row);
            if (sub != null) {
                reads.add(sub.get("readScore").getAsInt());
                listens.add(sub.get("listenScore").getAsInt());
            }
        }
        // R.array.order: 0 by student number, 1 by score (best first), 2 by submit time; not done last
        final int order = "1".equals(orderBy) ? 1 : "2".equals(orderBy) ? 2 : 0;
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                if (order != 0 && x.get("enable").getAsInt() != y.get("enable").getAsInt()) {
                    return x.get("enable").getAsInt() - y.get("enable").getAsInt();
                }
                if (order == 1) {
                    return Integer.parseInt(SchoolData.str(y, "read_score")) - Integer.parseInt(SchoolData.str(x, "read_score"));
                }
                if (order == 2) {
                    return SchoolData.str(x, "time").compareTo(SchoolData.str(y, "time"));
                }
                return SchoolData.str(x, "uid").compareTo(SchoolData.str(y, "uid"));
            }
        });
        JsonArray info = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("time");
            info.add(row);
        }
        JsonObject o = SchoolServer.info(info);
        o.addProperty("total", reads.size());
        o.addProperty("ischecked", checked.contains(classId + "|" + classType + "|" + lessonId) ? 1 : 0);
        o.addProperty("read_avg", avg(reads));
        o.addProperty("read_max", reads.isEmpty() ? "0" : String.valueOf(Collections.max(reads)));
        o.addProperty("read_min", reads.isEmpty() ? "0" : String.valueOf(Collections.min(reads)));
        o.addProperty("listen_avg", avg(listens));
        o.addProperty("listen_max", listens.isEmpty() ? "0" : String.valueOf(Collections.max(listens)));
        o.addProperty("listen_min", listens.isEmpty() ? "0" : String.valueOf(Collections.min(listens)));
        return o;
    }

    /** The submission's sentences with the URLs of their recordings. */
    private JsonObject voice(String host, String lastReadId, String readType) {
        JsonObject sub = SchoolData.find(submissions, "id", lastReadId);
        if (sub == null || !SchoolData.str(sub, "readType").equals(readType)) {
            throw new SchoolServer.BadInput("no voice " + lastReadId + " of type " + readType);
        }
        JsonObject student = data.find("students", "id", SchoolData.str(sub, "studentId"));
        JsonObject lesson = data.find("lessons", "id", SchoolData.str(sub, "lessonId"));
        JsonObject book = data.find("books", "id", SchoolData.str(lesson, "bookId"));
        JsonArray info = new JsonArray();
        for (JsonElement e : lesson.getAsJsonArray("sentences")) {
            JsonObject sentence = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("index", sentence.get("index"));
            item.add("txt", sentence.get("txt"));
            item.addProperty("url", "http://" + host + "/voice.wav?record=" + lastReadId
                    + "&index=" + SchoolData.str(sentence, "index"));
            info.add(item);
        }
        JsonObject o = SchoolServer.info(info);
        o.addProperty("uid", SchoolData.str(student, "id"));
        o.addProperty("name", SchoolData.str(student, "name"));
        o.addProperty("time", SchoolData.str(sub, "time"));
        o.addProperty("bname", SchoolData.str(book, "cname"));
        // the app shows '@' in a lesson name as an apostrophe
        o.addProperty("lname", SchoolData.str(lesson, "name").replace("'", "@"));
        o.addProperty("score", SchoolData.str(sub, "readScore"));
        return o;
    }

    /** The class if it has this type and belongs to the teacher, else null. */
    private JsonObject teacherClass(String teacherId, String classId, String classType) {
        JsonObject k = data.find("classes", "id", classId);
        if (k == null || !SchoolData.str(k, "classType").equals(classType)
                || !SchoolData.str(k, "teacherId").equals(teacherId)) {
            return null;
        }
        return k;
    }

    private JsonObject sentence(JsonObject submission, String index) {
        JsonObject lesson = data.find("lessons", "id", SchoolData.str(submission, "lessonId"));
        return lesson == null ? null : SchoolData.find(SchoolData.list(lesson.getAsJsonArray("sentences")), "index", index);
    }

    private static String avg(List<Integer> scores) {
        if (scores.isEmpty()) {
            return "0";
        }
        int sum = 0;
        for (int s : scores) {
            sum += s;
        }
        return String.valueOf(Math.round(sum / (float) scores.size()));
    }

    /** A 0.3 s tone (8 kHz, 16-bit mono PCM WAV), its pitch rising with the sentence index. */
    static byte[] wav(int index) {
        int rate = 8000;
        int samples = rate * 3 / 10;
        double freq = 400 + 60 * index;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char ch : s.toCharArray()) {
            out.write(ch);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v);
        writeShort(out, v >> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
