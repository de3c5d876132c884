// Replacement for the school's servers (not the real one): the actions of the class news screen
// (ClassDynamicsActivity): the teacher's classes and the news of the classes picked.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ClassNewsActions {

    private final SchoolData data;
    private final List<JsonObject> news = new ArrayList<JsonObject>();

    ClassNewsActions(SchoolData data) {
        this.data = data;
        news.addAll(SchoolData.list(SchoolData.load("news").getAsJsonArray("news")));
    }

    void register(SchoolServer server) {
        server.actions.put("getMessageByClassIds", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [ids of classes of type "1", ids of the other classes, first, length]
                return messages(c.para(0), c.para(1), SchoolServer.number(c.para(2)), SchoolServer.number(c.para(3)));
            }
        });
    }

    /** The news of the named classes, newest first, from the first-th item on, at most length items. */
    private JsonObject messages(String classIds, String otherClassIds, int first, int length) {
        List<String> ordinary = Arrays.asList(classIds.split(","));
        List<String> other = Arrays.asList(otherClassIds.split(","));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject n : news) {
            JsonObject c = data.find("classes", "id", SchoolData.str(n, "classId"));
            if (c == null) {
                continue;
            }
            boolean type1 = "1".equals(SchoolData.str(c, "classType"));
            if ((type1 ? ordinary : other).contains(SchoolData.str(c, "id"))) {
                found.add(n);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return SchoolData.str(b, "time").compareTo(SchoolData.str(a, "time"));
            }
        });
        JsonArray info = new JsonArray();
        for (int i = first; i < found.size() && i < first + length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("name", SchoolData.str(found.get(i), "name"));
            item.addProperty("content", SchoolData.str(found.get(i), "content"));
            item.addProperty("time", SchoolData.str(found.get(i), "time"));
            info.add(item);
        }
        JsonObject o = SchoolServer.info(info);
        o.addProperty("totalCount", found.size());
        return o;
    }
}
