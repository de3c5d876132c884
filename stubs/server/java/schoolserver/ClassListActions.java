// Replacement for the school's servers (not the real one): the class picker's list, the classes a teacher teaches.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ClassListActions {

    private final SchoolData data;

    ClassListActions(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.actions.put("getClassesByTeacher", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [teacherId] -> the teacher's classes (MyClassResult: id, name, classType)
                JsonArray info = new JsonArray();
                for (JsonObject k : data.list("classes")) {
                    if (SchoolData.str(k, "teacherId").equals(c.para(0))) {
                        JsonObject item = new JsonObject();
                        item.add("id", k.get("id"));
                        item.add("name", k.get("name"));
                        item.add("classType", k.get("classType"));
                        info.add(item);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("info", info);
                return o;
            }
        });
    }
}
