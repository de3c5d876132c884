// Replacement for the school's servers (not the real one): the update check of the estore host with the APK
// it names, and the upload of a file that a teacher shares into the app (SelectUploadAddressActivity).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class UpdateUploadActions {

    private final SchoolData data;

    /** The releases go into the data tree as "appVersions" (a test may add one); uploads are kept as "uploads". */
    UpdateUploadActions(SchoolData data) {
        this.data = data;
        data.root.add("appVersions", SchoolData.load("update").getAsJsonArray("appVersions"));
        data.root.add("uploads", new JsonArray());
    }

    void register(SchoolServer server) {
        server.actions.put("getAppClientVersionInfoV1", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                return versionInfo(c.host);
            }
        });
        server.pages.put("/estore/apk", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                apk(ex, query.get("version"));
            }
        });
        server.pages.put("/webinterface/upload.action", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                upload(ex);
            }
        });
    }

    /** The newest release (status 1, the app compares its version code), or status 0 when there is none. */
    private JsonObject versionInfo(String host) {
        JsonObject newest = null;
        for (JsonElement e : data.root.getAsJsonArray("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt()) {
                newest = v;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", newest == null ? 0 : 1);
        if (newest != null) {
            o.addProperty("curAllows", newest.get("curAllows").getAsInt());
            o.addProperty("maxVersion", newest.get("version").getAsInt());
            o.addProperty("maxUrl", "http://" + host + "/estore/apk?version=" + newest.get("version").getAsInt());
            o.addProperty("maxTitle", SchoolData.str(newest, "title"));
            o.addProperty("maxContent", SchoolData.str(newest, "content"));
        }
        return o;
    }

    /** GET /estore/apk?version=: the release's package, a zip naming its version; 404 for an unknown one. */
    private void apk(HttpExchange ex, String version) throws IOException {
        JsonObject release = null;
        synchronized (data) {
            for (JsonElement e : data.root.getAsJsonArray("appVersions")) {
                if (SchoolData.str(e.getAsJsonObject(), "version").equals(version)) {
                    release = e.getAsJsonObject();
                }
            }
        }
        if (release == null) {
            SchoolServer.send(ex, 404, "text/plain; charset=UTF-8", ("no version " + version).getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + version + "\nversionName=" + SchoolData.str(release, "name") + "\n")
                    .getBytes("UTF-8"));
            zip.closeEntry();
        }
        SchoolServer.send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /**
     * POST multipart /webinterface/upload.action with domain, teacherId, classId, classType, uploadType,
     * fileType and file: kept in "uploads" when the class is the teacher's; else 400 with the reason.
     */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        if (type != null && type.contains("boundary=")) {
            parseMultipart(SchoolServer.readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9),
                    fields, files);
        }
        String error = null;
        JsonObject record = new JsonObject();
        synchronized (data) {
            JsonObject teacher = data.find("teachers", "id", fields.get("teacherId"));
            JsonObject cls = data.find("classes", "id", fields.get("classId"));
            if (teacher == null || !SchoolData.str(teacher, "schoolId").equals(fields.get("domain"))) {
                error = "no such teacher in the school";
            } else if (cls == null || !SchoolData.str(cls, "teacherId").equals(fields.get("teacherId"))
                    || !SchoolData.str(cls, "classType").equals(fields.get("classType"))) {
                error = "not a class of the teacher";
            } else if (!files.containsKey("file")) {
                error = "no file";
            } else {
                byte[] content = files.get("file");
                JsonArray uploads = data.root.getAsJsonArray("uploads");
                record.addProperty("id", uploads.size() + 1);
                for (String key : new String[] {"domain", "teacherId", "classId", "classType", "uploadType",
                        "fileType"}) {
                    record.addProperty(key, fields.get(key));
                }
                record.addProperty("className", SchoolData.str(cls, "name"));
                record.addProperty("fileName", fields.get("file"));
                record.addProperty("size", content.length);
                record.addProperty("content", Base64.getEncoder().encodeToString(content));
                uploads.add(record);
            }
        }
        if (error != null) {
            SchoolServer.send(ex, 400, "text/plain; charset=UTF-8", error.getBytes("UTF-8"));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("id", record.get("id"));
        SchoolServer.send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
    }

    /** Text fields into fields; a file part's bytes into files and its file name into fields. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files) throws IOException {
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and their bytes taken back.
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = new String(part.substring(0, split).getBytes("ISO-8859-1"), "UTF-8");
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                files.put(name, value.getBytes("ISO-8859-1"));
                fields.put(name, fileName);
            } else {
                fields.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int start = headers.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }
}
