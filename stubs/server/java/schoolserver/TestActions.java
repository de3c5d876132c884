// Replacement for the school's servers (not the real one): the actions of checking a given test (test books,
// papers, given times, the students' scores, the review) and of the answer cards (the paper's card, one graded
// card, a batch of cards kept offline). Its data, stubs/server/data/tests.json, is merged into the data tree.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Grades listening tests and keeps the results in the shared data tree. The constructor copies
 * every top-level key of tests.json that does not start with "_" into that tree, and register adds
 * webcall actions that read and change it. The list actions use given() to pick a teacher's
 * examHomework entries for a paper, optionally for one class. scores builds one row per student of
 * the class from examScores, sorts the rows by uid or by a score, marks the paper checked when
 * examChecks has its homeworkId, and adds the average, maximum and minimum through summary. Card
 * submissions go through storeCard, which adds the scores of answers that match a choose's key
 * (ignoring case) and creates or updates the student's examScores entry, so later score queries
 * show the result; examXml writes a paper's groups and chooses as escaped XML.
 */
class TestActions {

    private final SchoolData data;

    TestActions(SchoolData data) {
        this.data = data;
        JsonObject tests = SchoolData.load("tests");
        for (Map.Entry<String, JsonElement> e : tests.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                data.root.add(e.getKey(), e.getValue());
            }
        }
    }

    void register(SchoolServer server) {
        Map<String, SchoolServer.Action> a = server.actions;
        a.put("findListenExamHomeWorkByTeacher", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacherId, examType] -> the books of that type with a paper the teacher gave
                JsonArray info = new JsonArray();
                for (JsonObject book : data.list("examBooks")) {
                    if (!SchoolData.str(book, "examType").equals(c.para(2))) {
                        continue;
                    }
                    boolean given = false;
                    for (JsonObject exam : data.list("exams")) {
                        if (SchoolData.str(exam, "bookId").equals(SchoolData.str(book, "id"))
                                && !given(c.para(1), SchoolData.str(exam, "id"), null).isEmpty()) {
                            given = true;
                        }
                    }
                    if (given) {
                        JsonObject item = new JsonObject();
                        item.add("id", book.get("id"));
                        item.add("testName", book.get("testName"));
                        info.add(item);
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getListenExamByBookId4given", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacherId, examType, bookId] -> the book's papers that the teacher gave
                JsonObject book = data.find("examBooks", "id", c.para(3));
                JsonArray info = new JsonArray();
                if (book != null && SchoolData.str(book, "examType").equals(c.para(2))) {
                    for (JsonObject exam : data.list("exams")) {
                        if (SchoolData.str(exam, "bookId").equals(c.para(3))
                                && !given(c.para(1), SchoolData.str(exam, "id"), null).isEmpty()) {
                            JsonObject item = new JsonObject();
                            item.add("id", exam.get("id"));
                            item.add("name", exam.get("name"));
                            info.add(item);
                        }
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getHomeWrokIdAndTime", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacherId, orgId, orgType, examId] -> when the teacher gave the paper to the class, newest first
                List<JsonObject> given = given(c.para(1), c.para(4), c.para(2));
                Collections.sort(given, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject x, JsonObject y) {
                        return SchoolData.str(y, "addTime").compareTo(SchoolData.str(x, "addTime"));
                    }
                });
                JsonArray info = new JsonArray();
                for (JsonObject h : given) {
                    JsonObject item = new JsonObject();
                    item.add("id", h.get("id"));
                    item.add("addTime", h.get("addTime"));
                    info.add(item);
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getStudentListenExamScore2", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacherId, orgId, orgType, homeWorkId, examId, orderBy] -> one row per student of the
                // class with the results of that given paper, and the summary
                return scores(c.para(2), c.para(4), c.para(6));
            }
        });
        a.put("saveCheckListenExamHomeWorkRecord", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacherId, orgId, orgType, homeworkId, examId, examName, pkCount, content] -> result 0
                // stored (the class then reads as checked), 3 no such given paper
                JsonObject o = new JsonObject();
                JsonObject homework = data.find("examHomework", "id", c.para(4));
                if (homework == null || !SchoolData.str(homework, "classId").equals(c.para(2))) {
                    o.addProperty("result", 3);
                    return o;
                }
                JsonObject check = new JsonObject();
                check.addProperty("homeworkId", c.para(4));
                check.addProperty("teacherId", c.para(1));
                check.addProperty("content", c.para(8));
                data.root.getAsJsonArray("examChecks").add(check);
                o.addProperty("result", 0);
                return o;
            }
        });
        a.put("isCardExam", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, userId, examType, examId] -> isCardExam 1 with the paper's card XML, or 0 and no XML
                JsonObject exam = data.find("exams", "id", c.para(3));
                boolean card = exam != null && "1".equals(SchoolData.str(exam, "card"));
                JsonObject o = new JsonObject();
                o.addProperty("state", exam == null ? 1 : 0);
                o.addProperty("isCardExam", card ? 1 : 0);
                o.addProperty("exam", card ? examXml(exam) : "");
                return o;
            }
        });
        a.put("submitCardAnswer", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, cardNumber, examType, examId, homeWorkId, Base64 of the scores JSON] -> status "0" stored
                String scores = new String(Base64.getMimeDecoder().decode(c.para(5)), StandardCharsets.UTF_8);
                JsonObject o = new JsonObject();
                o.addProperty("status", storeCard(c.para(1), c.para(3), c.para(4), scores) ? "0" : "1");
                return o;
            }
        });
        a.put("submitBatchCardAnswer", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [Base64 of {userList: [{domain, userId, examType, homeworkId, examId, answers: "<scores JSON>"}]}]
                // -> state 0 when every card is stored
                String text = new String(Base64.getMimeDecoder().decode(c.para(0)), StandardCharsets.UTF_8);
                JsonArray users = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("userList");
                boolean all = users != null;
                if (users != null) {
                    for (JsonElement e : users) {
                        JsonObject u = e.getAsJsonObject();
                        all &= storeCard(SchoolData.str(u, "userId"), SchoolData.str(u, "examId"),
                                SchoolData.str(u, "homeworkId"), SchoolData.str(u, "answers"));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("state", all ? 0 : 1);
                return o;
            }
        });
    }

    /** The given papers of the teacher for this exam (for this class unless classId is null). */
    private List<JsonObject> given(String teacherId, String examId, String classId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject h : data.list("examHomework")) {
            if (SchoolData.str(h, "teacherId").equals(teacherId) && SchoolData.str(h, "examId").equals(examId)
                    && (classId == null || SchoolData.str(h, "classId").equals(classId))) {
                out.add(h);
            }
        }
        return out;
    }

    private JsonObject scores(String classId, final String homeworkId, String orderBy) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<Double> reads = new ArrayList<Double>();
        List<Double> listens = new ArrayList<Double>();
        for (JsonObject s : data.list("students")) {
            if (!SchoolData.str(s, "classId").equals(classId)) {
                continue;
            }
            JsonObject score = score(homeworkId, SchoolData.str(s, "id"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", SchoolData.str(s, "id"));
            row.addProperty("name", SchoolData.str(s, "name"));
            row.addProperty("enable", score == null ? 1 : 0);
            row.addProperty("read_score", score == null ? "0" : SchoolData.str(score, "read_score"));
            row.addProperty("listen_score", score == null ? "0" : SchoolData.str(score, "listen_score"));
            if (score != null) {
                reads.add(Double.parseDouble(SchoolData.str(score, "read_score")));
                listens.add(Double.parseDouble(SchoolData.str(score, "listen_score")));
            }
            rows.add(row);
        }
        final String field = "1".equals(orderBy) ? "read_score" : "2".equals(orderBy) ? "listen_score" : null;
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                if (field == null) {
                    return SchoolData.str(x, "uid").compareTo(SchoolData.str(y, "uid"));
                }
                return Double.compare(Double.parseDouble(SchoolData.str(y, field)),
                        Double.parseDouble(SchoolData.str(x, field)));
            }
        });
        JsonArray info = new JsonArray();
        for (JsonObject row : rows) {
            info.add(row);
        }
        boolean checked = false;
        for (JsonObject check : data.list("examChecks")) {
            checked |= SchoolData.str(check, "homeworkId").equals(homeworkId);
        }
        JsonObject o = SchoolServer.info(info);
        o.addProperty("total", rows.size());
        o.addProperty("ischecked", checked ? 1 : 0);
        summary(o, "read_", reads);
        summary(o, "listen_", listens);
        return o;
    }

    private JsonObject score(String homeworkId, String uid) {
        for (JsonObject score : data.list("examScores")) {
            if (SchoolData.str(score, "homeworkId").equals(homeworkId) && SchoolData.str(score, "uid").equals(uid)) {
                return score;
            }
        }
        return null;
    }

    private static void summary(JsonObject o, String prefix, List<Double> values) {
        double sum = 0;
        double max = 0;
        double min = 0;
        for (int i = 0; i < values.size(); i++) {
            double v = values.get(i);
            sum += v;
            max = i == 0 ? v : Math.max(max, v);
            min = i == 0 ? v : Math.min(min, v);
        }
        o.addProperty(prefix + "avg", number(values.isEmpty() ? 0 : Math.round(sum * 10 / values.size()) / 10.0));
        o.addProperty(prefix + "max", number(max));
        o.addProperty(prefix + "min", number(min));
    }

    /**
     * Grades one card against the paper's key (a question's score counts when its answer is the key, ignoring
     * case) and keeps it as the student's listening score for the given paper. False when the given paper, the
     * paper or the student (in the class the paper was given to) is unknown.
     */
    private boolean storeCard(String cardNumber, String examId, String homeworkId, String scoresJson) {
        JsonObject homework = data.find("examHomework", "id", homeworkId);
        JsonObject exam = data.find("exams", "id", examId);
        JsonObject student = data.find("students", "id", cardNumber.trim());
        if (homework == null || exam == null || student == null
                || !SchoolData.str(homework, "examId").equals(examId)
                || !SchoolData.str(student, "classId").equals(SchoolData.str(homework, "classId"))) {
            return false;
        }
        double total = 0;
        for (JsonElement e : JsonParser.parseString(scoresJson).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject choose = choose(exam, SchoolData.str(item, "titleId"));
            if (choose != null && SchoolData.str(choose, "answer").equalsIgnoreCase(SchoolData.str(item, "answer"))) {
                total += Double.parseDouble(SchoolData.str(choose, "score"));
            }
        }
        String uid = SchoolData.str(student, "id");
        JsonObject score = score(homeworkId, uid);
        if (score == null) {
            score = new JsonObject();
            score.addProperty("homeworkId", homeworkId);
            score.addProperty("uid", uid);
            score.addProperty("read_score", "0");
            data.root.getAsJsonArray("examScores").add(score);
        }
        score.addProperty("listen_score", number(total));
        score.addProperty("answers", scoresJson);
        return true;
    }

    private static JsonObject choose(JsonObject exam, String id) {
        for (JsonElement g : exam.getAsJsonArray("groups")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("chooses")) {
                if (SchoolData.str(c.getAsJsonObject(), "id").equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The paper as the app's decodeXml reads it. */
    private String examXml(JsonObject exam) {
        JsonObject book = data.find("examBooks", "id", SchoolData.str(exam, "bookId"));
        StringBuilder x = new StringBuilder("<exam>");
        tag(x, "examId", SchoolData.str(exam, "id"));
        tag(x, "examName", SchoolData.str(exam, "name"));
        tag(x, "examBookName", SchoolData.str(book, "testName"));
        tag(x, "examType", SchoolData.str(book, "examType"));
        x.append("<groupList>");
        for (JsonElement ge : exam.getAsJsonArray("groups")) {
            JsonObject g = ge.getAsJsonObject();
            x.append("<group>");
            tag(x, "id", SchoolData.str(g, "id"));
            tag(x, "groupType", SchoolData.str(g, "groupType"));
            x.append("<chooseList>");
            for (JsonElement ce : g.getAsJsonArray("chooses")) {
                JsonObject c = ce.getAsJsonObject();
                x.append("<choose>");
                tag(x, "id", SchoolData.str(c, "id"));
                tag(x, "showId", SchoolData.str(c, "showId"));
                tag(x, "answer", SchoolData.str(c, "answer"));
                tag(x, "score", SchoolData.str(c, "score"));
                x.append("</choose>");
            }
            x.append("</chooseList></group>");
        }
        return x.append("</groupList></exam>").toString();
    }

    private static void tag(StringBuilder x, String name, String text) {
        x.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    /** A whole number without ".0". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
