// Replacement for the school's servers (not the real one): the actions of logging in (captcha, the login
// kinds, the school pickers, forgotten password) and the school's H5 page for the online menu.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class LoginActions {

    // LoginResult.error values the app tells apart.
    static final int NO_USER = 0;
    static final int WRONG_PASSWORD = 1;
    static final int STUDENT = 2;
    static final int WRONG_CAPTCHA = -12;
    static final int SUCCESS = -1;

    private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private final SchoolData data;
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Random random = new Random();
    private String lastCaptchaCode;

    LoginActions(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        Map<String, SchoolServer.Action> a = server.actions;
        a.put("getYJCaptchaV1", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                return captcha();
            }
        });
        SchoolServer.Action accountLogin = new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [loginName, password, captchaKey, captchaCode]
                String name = c.para(0);
                String password = c.para(1);
                String expected = captchas.remove(c.para(2));
                if (expected == null || !expected.equalsIgnoreCase(c.para(3))) {
                    return loginError(WRONG_CAPTCHA);
                }
                return login(name, password, null);
            }
        };
        a.put("userAccountNumberLogin", accountLogin);
        a.put("casTeacherLoginV2", accountLogin);
        a.put("login", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [loginName, password, schoolId]
                return login(c.para(0), c.para(1), c.para(2));
            }
        });
        a.put("gardenLogin", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [yijiaId, yijiaUserName, type, password, ""]
                JsonObject teacher = data.find("teachers", "yijiaId", c.para(0));
                if (teacher == null) {
                    return loginError(NO_USER);
                }
                if (!SchoolData.str(teacher, "loginName").equals(c.para(1))) {
                    return loginError(WRONG_PASSWORD);
                }
                return loginSuccess(teacher);
            }
        });
        a.put("getCities", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [provinceId] -> the cities of the province's schools; [0] -> the provinces
                Map<String, String> cities = new LinkedHashMap<String, String>();
                for (JsonObject s : data.list("schools")) {
                    if ("0".equals(c.para(0))) {
                        cities.put(SchoolData.str(s, "provinceId"), SchoolData.str(s, "provinceName"));
                    } else if (SchoolData.str(s, "provinceId").equals(c.para(0))) {
                        cities.put(SchoolData.str(s, "cityId"), SchoolData.str(s, "cityName"));
                    }
                }
                return idNameList(cities);
            }
        });
        a.put("getDistrictByCity", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [cityId] -> the districts of the city's schools
                Map<String, String> districts = new LinkedHashMap<String, String>();
                for (JsonObject s : data.list("schools")) {
                    if (SchoolData.str(s, "cityId").equals(c.para(0))) {
                        districts.put(SchoolData.str(s, "districtId"), SchoolData.str(s, "districtName"));
                    }
                }
                return idNameList(districts);
            }
        });
        a.put("getDomainsByDistrict", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [province, districtId]: the app sends the city id in the first place, so either matches
                JsonArray info = new JsonArray();
                for (JsonObject s : data.list("schools")) {
                    boolean region = SchoolData.str(s, "cityId").equals(c.para(0))
                            || SchoolData.str(s, "provinceId").equals(c.para(0));
                    if (region && SchoolData.str(s, "districtId").equals(c.para(1))) {
                        info.add(s);
                    }
                }
                return SchoolServer.info(info);
            }
        });
        a.put("getInformationBySchoolName", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [name, page (from 0), pageSize] -> that page of the schools whose name contains name
                int page = Math.max(0, SchoolServer.number(c.para(1)));
                int size = Math.max(1, SchoolServer.number(c.para(2)));
                JsonArray info = new JsonArray();
                int count = 0;
                for (JsonObject s : data.list("schools")) {
                    if (SchoolData.str(s, "name").contains(c.para(0))) {
                        if (count >= page * size && count < (page + 1) * size) {
                            info.add(s);
                        }
                        count++;
                    }
                }
                JsonObject o = SchoolServer.info(info);
                o.addProperty("totalCount", count);
                return o;
            }
        });
        a.put("getPhoneByAlias", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, loginName] -> status 0 and the phone ("" when none), 4 no such teacher, 3 bad request
                JsonObject o = new JsonObject();
                if (c.paras.size() < 2 || c.paras.get(1).isEmpty()) {
                    o.addProperty("status", 3);
                    return o;
                }
                JsonObject teacher = teacher(c.para(0), c.para(1));
                o.addProperty("status", teacher == null ? 4 : 0);
                o.addProperty("teacherPhone", teacher == null ? "" : SchoolData.str(teacher, "phone"));
                return o;
            }
        });
        a.put("resetPasswordByAlias", new SchoolServer.Action() {
            @Override
            public Object run(SchoolServer.Call c) {
                // [domain, loginName, newPassword] -> status 0 changed, 4 no such teacher, 3 bad request
                JsonObject o = new JsonObject();
                if (c.paras.size() < 3 || c.paras.get(2).isEmpty()) {
                    o.addProperty("status", 3);
                    return o;
                }
                JsonObject teacher = teacher(c.para(0), c.para(1));
                if (teacher != null) {
                    teacher.addProperty("password", c.para(2));
                }
                o.addProperty("status", teacher == null ? 4 : 0);
                return o;
            }
        });
        server.pages.put("/h5/page", new SchoolServer.Page() {
            @Override
            public void serve(HttpExchange ex, Map<String, String> query) throws IOException {
                h5Page(ex, query);
            }
        });
    }

    String lastCaptchaCode() {
        return lastCaptchaCode;
    }

    /** A new key and code; the picture is the code drawn into a small PNG, in Base64. */
    private JsonObject captcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        String key = UUID.randomUUID().toString();
        captchas.put(key, code.toString());
        lastCaptchaCode = code.toString();

        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(30, 60, 150));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        g.drawString(code.toString(), 12, 22);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        JsonObject o = new JsonObject();
        o.addProperty("captchaKey", key);
        o.addProperty("imageBase", Base64.getEncoder().encodeToString(png.toByteArray()));
        return o;
    }

    /** The checks after the captcha: teacher (password), then student, else no such user. */
    private JsonObject login(String loginName, String password, String schoolId) {
        for (JsonObject t : data.list("teachers")) {
            if (SchoolData.str(t, "loginName").equals(loginName)
                    && (schoolId == null || SchoolData.str(t, "schoolId").equals(schoolId))) {
                return SchoolData.str(t, "password").equals(password) ? loginSuccess(t) : loginError(WRONG_PASSWORD);
            }
        }
        JsonObject student = data.find("students", "loginName", loginName);
        if (student != null) {
            return loginError(SchoolData.str(student, "password").equals(password) ? STUDENT : WRONG_PASSWORD);
        }
        return loginError(NO_USER);
    }

    private JsonObject loginError(int error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }

    /** The LoginResult fields the app saves (BaseLoginActivity.saveUserInfo, LoginTask.saveData). */
    private JsonObject loginSuccess(JsonObject teacher) {
        JsonObject school = data.find("schools", "id", SchoolData.str(teacher, "schoolId"));
        JsonObject o = new JsonObject();
        o.addProperty("error", SUCCESS);
        o.addProperty("id", SchoolData.str(teacher, "id"));
        o.addProperty("username", SchoolData.str(teacher, "name"));
        o.addProperty("telephone", SchoolData.str(teacher, "phone"));
        o.addProperty("token", UUID.randomUUID().toString());
        o.addProperty("eduSwitch", SchoolData.str(teacher, "eduSwitch"));
        o.addProperty("customType", SchoolData.str(teacher, "customType"));
        o.addProperty("domain", SchoolData.str(teacher, "schoolId"));
        o.addProperty("domainName", school == null ? "" : SchoolData.str(school, "name"));
        o.addProperty("vipColor", SchoolData.str(teacher, "vipColor"));
        return o;
    }

    /** The teacher with this login name in the school (any school when domain is empty). */
    private JsonObject teacher(String domain, String loginName) {
        for (JsonObject t : data.list("teachers")) {
            if (SchoolData.str(t, "loginName").equals(loginName)
                    && (domain.isEmpty() || SchoolData.str(t, "schoolId").equals(domain))) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject idNameList(Map<String, String> idToName) {
        JsonArray info = new JsonArray();
        for (Map.Entry<String, String> e : idToName.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", e.getKey());
            item.addProperty("name", e.getValue());
            info.add(item);
        }
        return SchoolServer.info(info);
    }

    /** GET /h5/page?kind=&teacherId=&domain=: a plain page naming the kind and the teacher. */
    private void h5Page(HttpExchange ex, Map<String, String> query) throws IOException {
        Map<String, String> kinds = new HashMap<String, String>();
        kinds.put("1", "布置作业");
        kinds.put("2", "查阅作业");
        kinds.put("8", "长期任务");
        kinds.put("6", "小贴士");
        String kind = kinds.get(query.get("kind"));
        JsonObject teacher = data.find("teachers", "id", query.get("teacherId"));
        String domain = query.get("domain");
        if (teacher != null && domain != null && !domain.isEmpty()
                && !SchoolData.str(teacher, "schoolId").equals(domain)) {
            teacher = null;
        }
        String title = kind == null ? "未知页面" : kind;
        String who = teacher == null ? "未知教师" : SchoolData.str(teacher, "name") + "老师";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + who + "</p></body></html>";
        SchoolServer.send(ex, kind == null ? 404 : 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
    }
}
