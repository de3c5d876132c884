// Replacement for the school's servers (not the real one): the data file and the state kept while the
// server runs (changed passwords now; what later issues assign, save and review).
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** school.json as a Gson tree; the server changes it in place (its state lives only in memory). */
public class SchoolData {

    static final String FILE = "stubs/server/data/school.json";
    static final String RESOURCE = "/school.json";

    public final JsonObject root;

    SchoolData(JsonObject root) {
        this.root = root;
    }

    /** From the project root's stubs/server/data/school.json, else school.json on the class path. */
    static SchoolData load() throws IOException {
        File file = new File(FILE);
        InputStream in = file.isFile() ? new FileInputStream(file) : SchoolData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("no " + FILE + " and no " + RESOURCE + " on the class path");
        }
        try {
            return new SchoolData(JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    /** The objects of a top-level list ("schools", "teachers", "classes", "students", ...). */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (root.has(name)) {
            for (JsonElement e : root.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first object of a list whose field, read as text, equals value; null when none. */
    public JsonObject find(String list, String field, String value) {
        for (JsonObject o : list(list)) {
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
