// Replacement for the school's servers (not the real one): the data file and the state kept while the
// server runs (changed passwords, and what is assigned, saved and reviewed).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** school.json as a Gson tree; the server changes it in place (its state lives only in memory). */
public class SchoolData {

    public final JsonObject root;

    SchoolData(JsonObject root) {
        this.root = root;
    }

    /** From the project root's stubs/server/data/school.json, else school.json on the class path. */
    static SchoolData load() {
        return new SchoolData(load("school"));
    }

    /** From the project root's stubs/server/data/<name>.json, else <name>.json on the class path. */
    static JsonObject load(String name) {
        String file = "stubs/server/data/" + name + ".json";
        String resource = "/" + name + ".json";
        try {
            InputStream in = new File(file).isFile() ? new FileInputStream(file)
                    : SchoolData.class.getResourceAsStream(resource);
            if (in == null) {
                throw new IOException("no " + file + " and no " + resource + " on the class path");
            }
            try {
                return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The objects of a top-level list ("schools", "teachers", "classes", "students", ...). */
    public List<JsonObject> list(String name) {
        return root.has(name) ? list(root.getAsJsonArray(name)) : new ArrayList<JsonObject>();
    }

    /** The objects of a JSON list. */
    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The first object of a top-level list whose field, read as text, equals value; null when none. */
    public JsonObject find(String name, String field, String value) {
        return find(list(name), field, value);
    }

    /** The first object whose field, read as text, equals value; null when none. */
    static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** A field as text ("" when absent or null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
