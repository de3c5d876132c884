// Replacement for the school's servers (not the real one): the actions and files of the read-along
// screens (TheTextVoiceActivity, LessonAcitivity: the teacher's books, a book's lessons, the lesson
// packages) and of the class medleys (EveryThingTaboo, ChuanShaoPopupWindow: a class's medleys, a
// medley's tracks, their audio and the speakers' pictures).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class ReadAlongActions {

    private final SchoolData data;
    private final JsonObject readAlong;

    ReadAlongActions(SchoolData data) {
        this.data = data;
        readAlong = SchoolData.load("readalong");
    }

    void register(SchoolServer server) {
        server.actions.put("getMyCourse", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacher's name, password]
                return myCourse(teacher(c.para(0), c.para(1)));
            }
        });
        server.actions.put("getLessonsByBookId2", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, teacher's name, password, bookId]
                return lessonsOfBook(teacher(c.para(0), c.para(1)), c.para(3));
            }
        });
        server.actions.put("getListenSoundList", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [classId, classType, page (from 0), page size]
                return medleys(c.para(0), SchoolServer.number(c.para(2)), SchoolServer.number(c.para(3)));
            }
        });
        server.actions.put("playListenSound", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [medley id]
                return tracks(c.host, c.para(0));
            }
        });
        // GET /package/<lessonId>.zip: the lesson package (format in the README).
        server.pages.put("/package/", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                JsonObject lesson = lesson(fileName(ex, ".zip"));
                if (lesson == null) {
                    SchoolServer.send(ex, 404, "text/plain; charset=UTF-8", "no such lesson".getBytes("UTF-8"));
                } else {
                    SchoolServer.send(ex, 200, "application/zip", lessonPackage(lesson));
                }
            }
        });
        // GET /chuanshao/voice/<medley id>_<track>.mp3: a track of a medley (one second of silence).
        server.pages.put("/chuanshao/voice/", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                String[] name = fileName(ex, ".mp3").split("_");
                JsonObject medley = name.length == 2 ? find(readAlong.getAsJsonArray("medleys"), name[0]) : null;
                int track = name.length == 2 ? SchoolServer.number(name[1]) : -1;
                if (medley == null || track < 0 || track >= medley.getAsJsonArray("students").size()) {
                    SchoolServer.send(ex, 404, "text/plain; charset=UTF-8", "no such track".getBytes("UTF-8"));
                } else {
                    SchoolServer.send(ex, 200, "audio/mpeg", silentMp3());
                }
            }
        });
        // GET /chuanshao/picture/<student id>.png: the student's picture (a square in a colour of its own).
        server.pages.put("/chuanshao/picture/", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                JsonObject student = data.find("students", "id", fileName(ex, ".png"));
                if (student == null) {
                    SchoolServer.send(ex, 404, "text/plain; charset=UTF-8", "no such student".getBytes("UTF-8"));
                } else {
                    SchoolServer.send(ex, 200, "image/png", picture(SchoolData.str(student, "id")));
                }
            }
        });
    }

    /**
     * The teacher of the school with this name. The app sends the name and the password it keeps after
     * logging in, which is not the teacher's own (LoginTask stores a fixed one), so the password is not
     * checked.
     */
    private JsonObject teacher(String domain, String name) {
        for (JsonObject t : data.list("teachers")) {
            if (SchoolData.str(t, "schoolId").equals(domain) && SchoolData.str(t, "name").equals(name)) {
                return t;
            }
        }
        throw new SchoolServer.BadInput("no teacher " + name + " in school " + domain);
    }

    /** The teacher's books, as TheTextVoiceActivity.saveData reads them; ' in names is sent as @. */
    private JsonArray myCourse(JsonObject teacher) {
        JsonArray out = new JsonArray();
        for (JsonElement e : readAlong.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (!hasTeacher(book, teacher)) {
                continue;
            }
            JsonArray lessons = book.getAsJsonArray("lessons");
            StringBuilder payStatus = new StringBuilder();
            for (int i = 0; i < lessons.size(); i++) {
                payStatus.append(i == 0 ? "" : ".").append(SchoolData.str(book, "pay"));
            }
            JsonObject item = new JsonObject();
            item.add("bookIndexInSeries", book.get("id"));
            item.addProperty("bookName", SchoolData.str(book, "name").replace('\'', '@'));
            item.addProperty("intro", SchoolData.str(book, "intro"));
            item.addProperty("countLesson", lessons.size());
            item.add("payModel", book.get("payModel"));
            item.addProperty("prefix", SchoolData.str(book, "prefix"));
            item.addProperty("img", SchoolData.str(book, "img"));
            item.add("step", book.get("step"));
            item.add("stepAll", book.get("stepAll"));
            item.addProperty("payStauts", payStatus.toString());
            out.add(item);
        }
        return out;
    }

    /** A book's lessons in order (lessonName with ' sent as @, lessonId); a book not the teacher's is bad input. */
    private JsonObject lessonsOfBook(JsonObject teacher, String bookId) {
        JsonObject book = find(readAlong.getAsJsonArray("books"), bookId);
        if (book == null || !hasTeacher(book, teacher)) {
            throw new SchoolServer.BadInput("no book " + bookId + " for teacher " + SchoolData.str(teacher, "id"));
        }
        JsonArray lessons = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("lessons")) {
            JsonObject item = new JsonObject();
            item.addProperty("lessonName", SchoolData.str(e.getAsJsonObject(), "name").replace('\'', '@'));
            item.add("lessonId", e.getAsJsonObject().get("id"));
            lessons.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("payCenter", SchoolData.str(readAlong, "payCenter"));
        o.addProperty("pay", SchoolData.str(book, "pay"));
        o.add("lessons", lessons);
        return o;
    }

    /** Page {@code page} (from 0) of the class's medleys, {@code size} a page: [{id}]. */
    private JsonArray medleys(String classId, int page, int size) {
        JsonArray out = new JsonArray();
        int count = 0;
        for (JsonElement e : readAlong.getAsJsonArray("medleys")) {
            JsonObject medley = e.getAsJsonObject();
            if (!SchoolData.str(medley, "classId").equals(classId)) {
                continue;
            }
            if (count >= page * size && count < (page + 1) * size) {
                JsonObject item = new JsonObject();
                item.add("id", medley.get("id"));
                out.add(item);
            }
            count++;
        }
        return out;
    }

    /** A medley's tracks: their mp3 URLs and, in the same order, the speaking students' names and pictures. */
    private JsonObject tracks(String host, String medleyId) {
        JsonObject medley = find(readAlong.getAsJsonArray("medleys"), medleyId);
        if (medley == null) {
            throw new SchoolServer.BadInput("no medley " + medleyId);
        }
        JsonArray urls = new JsonArray();
        JsonArray infos = new JsonArray();
        JsonArray students = medley.getAsJsonArray("students");
        for (int i = 0; i < students.size(); i++) {
            JsonObject student = data.find("students", "id", students.get(i).getAsString());
            urls.add("http://" + host + "/chuanshao/voice/" + medleyId + "_" + i + ".mp3");
            JsonObject info = new JsonObject();
            info.addProperty("userName", SchoolData.str(student, "name"));
            info.addProperty("userImg", "http://" + host + "/chuanshao/picture/" + SchoolData.str(student, "id") + ".png");
            infos.add(info);
        }
        JsonObject o = new JsonObject();
        o.add("mp3Urls", urls);
        o.add("xmlInfo", infos);
        return o;
    }

    /** The zip: lesson.txt (index TAB text TAB audio file, UTF-8) and one audio file per sentence. */
    private static byte[] lessonPackage(JsonObject lesson) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        StringBuilder text = new StringBuilder();
        JsonArray sentences = lesson.getAsJsonArray("sentences");
        for (int i = 0; i < sentences.size(); i++) {
            String audio = (i + 1) + ".mp3";
            text.append(i + 1).append('\t').append(sentences.get(i).getAsString()).append('\t').append(audio).append('\n');
            zip.putNextEntry(new ZipEntry(audio));
            zip.write(silentMp3());
            zip.closeEntry();
        }
        zip.putNextEntry(new ZipEntry("lesson.txt"));
        zip.write(text.toString().getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** One second of silence: MPEG-1 layer III frames, 32 kbit/s, 32 kHz, mono, all side information zero. */
    private static byte[] silentMp3() {
        int frameSize = 144;
        byte[] out = new byte[frameSize * 28];
        for (int f = 0; f < 28; f++) {
            out[f * frameSize] = (byte) 0xFF;
            out[f * frameSize + 1] = (byte) 0xFB;
            out[f * frameSize + 2] = (byte) 0x18;
            out[f * frameSize + 3] = (byte) 0xC0;
        }
        return out;
    }

    private static byte[] picture(String studentId) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((studentId.hashCode() % 12) / 12f, 0.5f, 0.9f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private JsonObject lesson(String lessonId) {
        for (JsonElement e : readAlong.getAsJsonArray("books")) {
            JsonObject lesson = find(e.getAsJsonObject().getAsJsonArray("lessons"), lessonId);
            if (lesson != null) {
                return lesson;
            }
        }
        return null;
    }

    private static boolean hasTeacher(JsonObject book, JsonObject teacher) {
        for (JsonElement id : book.getAsJsonArray("teachers")) {
            if (id.getAsString().equals(SchoolData.str(teacher, "id"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (SchoolData.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The last part of the request's path without its ending ("" when it has another ending). */
    private static String fileName(HttpExchange ex, String ending) {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(ending) ? name.substring(0, name.length() - ending.length()) : "";
    }
}
