// Replacement for the school's servers (not the real one): checking the students' little-director (小导演) works
// (getPropositionByOrg, searchMiniDirectorWorks, markingMiniDirectorWorks), from stubs/server/data/director.json.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class DirectorActions {

    private final SchoolData data;

    /** director.json's lists ("propositions", "directorWorks") join the data tree, where their state is kept. */
    DirectorActions(SchoolData data) {
        this.data = data;
        for (Map.Entry<String, JsonElement> e : SchoolData.load("director").entrySet()) {
            data.root.add(e.getKey(), e.getValue());
        }
    }

    void register(SchoolServer server) {
        Map<String, SchoolServer.Action> a = server.actions;
        a.put("getPropositionByOrg", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacherId, classId, classType] -> the teacher's propositions for that class
                JsonArray info = new JsonArray();
                for (JsonObject p : data.list("propositions")) {
                    if (SchoolData.str(p, "teacherId").equals(c.para(1)) && SchoolData.str(p, "classId").equals(c.para(2))
                            && SchoolData.str(p, "classType").equals(c.para(3))) {
                        JsonObject o = new JsonObject();
                        o.add("id", p.get("id"));
                        o.add("topic", p.get("topic"));
                        info.add(o);
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("searchMiniDirectorWorks", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                return search(c);
            }
        });
        a.put("markingMiniDirectorWorks", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                return mark(c);
            }
        });
    }

    /**
     * [domain, teacherId, classId, classType, propositionId, order, state, length]: the works of the class's students
     * for one of the teacher's propositions; state "1" the unmarked ones, "2" the marked ones, else all; order
     * "create_time" newest first, "good" the recommended ones first, then newest first. None: exactly {'info':[]}.
     */
    private JsonObject search(SchoolServer.Call c) {
        JsonObject proposition = proposition(c.para(1), c.para(4));
        if (proposition == null) {
            throw new SchoolServer.BadInput("没有该命题");
        }
        final String order = c.para(5);
        if (!order.equals("create_time") && !order.equals("good")) {
            throw new SchoolServer.BadInput("unknown order " + order);
        }
        String state = c.para(6);
        int length = Integer.parseInt(c.para(7));
        List<JsonObject> works = new ArrayList<JsonObject>();
        for (JsonObject w : data.list("directorWorks")) {
            JsonObject student = data.find("students", "id", SchoolData.str(w, "studentId"));
            boolean marked = w.get("marked").getAsBoolean();
            if (SchoolData.str(w, "propositionId").equals(c.para(4)) && student != null
                    && SchoolData.str(student, "classId").equals(c.para(2))
                    && !(state.equals("1") && marked) && !(state.equals("2") && !marked)) {
                works.add(w);
            }
        }
        Collections.sort(works, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int good = order.equals("good") ? y.get("good").getAsInt() - x.get("good").getAsInt() : 0;
                return good != 0 ? good : SchoolData.str(y, "create_time").compareTo(SchoolData.str(x, "create_time"));
            }
        });
        JsonArray info = new JsonArray();
        boolean allMarked = true;
        for (JsonObject w : works.subList(0, Math.min(length, works.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", SchoolData.str(w, "id"));
            o.addProperty("name", SchoolData.str(data.find("students", "id", SchoolData.str(w, "studentId")), "name"));
            o.add("create_time", w.get("create_time"));
            o.add("good", w.get("good"));
            info.add(o);
            allMarked &= w.get("marked").getAsBoolean();
        }
        JsonObject o = SchoolServer.info(info);
        if (info.size() > 0) {
            o.addProperty("total", info.size());
            o.addProperty("ischecked", allMarked ? 1 : 0);
        }
        return o;
    }

    /**
     * [domain, teacherId, "workId,...", remark]: marks the works with the remark. result 1 done, 0 no works given,
     * 2 a work that is not of the teacher's propositions (then none is marked).
     */
    private JsonObject mark(SchoolServer.Call c) {
        JsonObject o = new JsonObject();
        List<JsonObject> works = new ArrayList<JsonObject>();
        for (String id : c.para(2).split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject w = data.find("directorWorks", "id", id);
            if (w == null || proposition(c.para(1), SchoolData.str(w, "propositionId")) == null) {
                o.addProperty("result", 2);
                return o;
            }
            works.add(w);
        }
        for (JsonObject w : works) {
            w.addProperty("marked", true);
            w.addProperty("remark", c.para(3));
        }
        o.addProperty("result", works.isEmpty() ? 0 : 1);
        return o;
    }

    /** The teacher's proposition of that id; null when none. */
    private JsonObject proposition(String teacherId, String id) {
        JsonObject p = data.find("propositions", "id", id);
        return p != null && SchoolData.str(p, "teacherId").equals(teacherId) ? p : null;
    }
}
