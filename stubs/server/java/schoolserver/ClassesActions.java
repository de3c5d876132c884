// Replacement for the school's servers (not the real one): the class picker's list of a teacher's classes.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ClassesActions {

    private final SchoolData data;

    ClassesActions(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.actions.put("getClassesByTeacher", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [teacherId] -> the teacher's classes (id, name, classType), in school.json's order
                if (data.find("teachers", "id", c.para(0)) == null) {
                    throw new SchoolServer.BadInput("no such teacher: " + c.para(0));
                }
                JsonArray info = new JsonArray();
                for (JsonObject k : data.list("classes")) {
                    if (SchoolData.str(k, "teacherId").equals(c.para(0))) {
                        JsonObject o = new JsonObject();
                        o.add("id", k.get("id"));
                        o.add("name", k.get("name"));
                        o.add("classType", k.get("classType"));
                        info.add(o);
                    }
                }
                return SchoolServer.info(info);
            }
        });
    }
}
