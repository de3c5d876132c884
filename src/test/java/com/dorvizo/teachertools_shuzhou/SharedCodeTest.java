/*
 * Tests the layers shared by all screens against an in-process JDK HttpServer that the system
 * proxy properties route every plain http request to. Its handler records the method and raw query
 * of each request and answers with the current body field, which a test can change between
 * requests to get an empty or non-JSON reply. The tests cover the Base64 JSON request envelope,
 * login as a POST, HttpUtil's GET parameters and connect timeout, a DAO in teacher.db, upgrades of
 * older database files, and requests made through BaseActivity and XutilsHttpUtils. The proxy host
 * and port are cleared after each test.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.DirectHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.LastUpdateDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.TestHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.LoginResult;
import com.dorvizo.teachertools_shuzhou.common.database.DBUtils;
import com.dorvizo.teachertools_shuzhou.common.database.DatabaseHelper;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.http.HttpUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.XutilsHttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shared code every screen rests on: the request envelope, HTTP, the offline DB, the base screen's requests. */
@RunWith(RobolectricTestRunner.class)
public class SharedCodeTest {
    private HttpServer server;
    /**
     * Single-quoted JSON is sent as typed; the base screen test expects this exact text back as
     * the success value.
     */
    private String body = "{'info':[]}";
    /** The method and query of the last request the server took. */
    private String method, query;

    @Before
    public void startServer() throws Exception {
        Host.fresh();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            // getRawQuery returns null when the URL has no query, which the login test relies on.
            query = ex.getRequestURI().getRawQuery();
            byte[] b = body.getBytes("UTF-8");
            // With the JDK server, a length of -1 means no response body at all, so an empty body
            // yields an empty reply rather than a chunked one.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Every plain http URL, including made-up hosts, is sent to the local server as a proxy
        // request.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // The JDK's default non-proxy list skips localhost and 127.*; emptying it keeps even
        // loopback requests on the proxy.
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void msgDecodesToActionParasAndBaseFields() throws Exception {
        // HttpMessage takes the action and then any number of parameter strings; the request
        // message is Base64 of a JSON object.
        String msg = new HttpMessage("getLessonsByBook", "12", "b").getRequestMessage();
        JSONObject o = new JSONObject(new String(java.util.Base64.getDecoder().decode(msg), "UTF-8"));
        assertEquals("getLessonsByBook", o.getString("action"));
        assertEquals("12", o.getJSONArray("paras").getString(0));
        assertEquals("b", o.getJSONArray("paras").getString(1));
        // Code 101 here and 93 for the version action below show that the code depends on the
        // action name.
        assertEquals("101", o.getString("code"));
        assertEquals("23h2", o.getString("salt1"));
        assertEquals("2fd1", o.getString("salt2"));
        assertEquals("93", new JSONObject(new String(java.util.Base64.getDecoder().decode(
                new HttpMessage("getAppClientVersionInfoV1").getRequestMessage()))).getString("code"));
        // quotes inside a value arrive as typed
        assertEquals("it's \"ok\"", new JSONObject(new String(java.util.Base64.getDecoder().decode(
                new HttpMessage("a", "it's \"ok\"").getRequestMessage()), "UTF-8")).getJSONArray("paras").getString(0));
    }

    @Test
    public void loginSendsItsCredentialsInThePostBodyNotTheUrl() throws Exception {
        // If the credentials went into the URL, the handler would record them as a non-null query.
        HttpRequestManager.getInstance().login("zhangwei", "123456", "k", "c", 0);
        assertEquals("POST", method);
        assertNull(query);
    }

    @Test
    public void httpUtilGetsBodyAndReportsConnectTimeout() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("msg", "a+b=");
        // URL-encoding turns + into %2B and = into %3D, and the string starts with ?.
        assertEquals("?msg=a%2Bb%3D", HttpUtil.getHttpGetParams(data));
        // The example host never resolves; the proxy settings make the request land on the local
        // server, which returns body verbatim.
        assertEquals(body, new HttpUtil().makeHTTPRequest("get", "http://sz.teachertools.example/x", data, null));

        // A listener whose accept queue is full never completes a new connection.
        try (ServerSocket full = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
             Socket s1 = new Socket("127.0.0.1", full.getLocalPort());
             Socket s2 = new Socket("127.0.0.1", full.getLocalPort())) {
            // Without the proxy the request connects directly to the full listener, so the connect
            // has to time out.
            System.clearProperty("http.proxyHost");
            new HttpUtil().makeHTTPRequest("get", "http://127.0.0.1:" + full.getLocalPort() + "/", data, null);
            // Reached only if the request returned instead of throwing ConnectTimeoutException.
            fail("no timeout");
        } catch (ConnectTimeoutException expected) {
        }
    }

    @Test
    public void daoStoresAndReadsBackInTeacherDb() {
        TTApplication app = TTApplication.getInstance();
        HomeWorkCollection c = new HomeWorkCollection();
        c.setCtime(1234L);
        c.setCname("一班");
        // Uses the application's own database, so the check at the end also proves that this is
        // teacher.db.
        HomeWorkCollectionDao.getInstance().insertCollection(app.getSQLiteDatabase(), c);
        List<HomeWorkCollection> list = HomeWorkCollectionDao.getInstance().getCollections(app.getSQLiteDatabase());
        assertEquals(1, list.size());
        assertEquals("一班", list.get(0).getCname());
        assertTrue(app.getSQLiteDatabase().getPath().endsWith("teacher.db"));
    }

    /** A database file of an older version, made with that version's tables. */
    private static void oldFile(String name, int version, String... createSql) {
        File file = TTApplication.getInstance().getDatabasePath(name);
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : createSql) old.execSQL(sql);
        old.setVersion(version);
        // Closed before DatabaseHelper opens it, so the helper sees the old version and runs its
        // upgrade.
        old.close();
    }

    @Test
    public void databasesOfOlderVersionsAreUpgradedToTheCurrentTables() {
        TTApplication app = TTApplication.getInstance();
        // Versions 1 and 2 are each built and upgraded in turn, overwriting the same file.
        for (int version = 1; version <= 2; version++) {
            List<String> sql = new java.util.ArrayList<>();
            // The old file has only these five tables; the calls after opening touch the school,
            // proposition and test or direct collection tables, and SQLite would throw "no such
            // table" if the upgrade had not created any of them.
            for (SQLiteTable t : new SQLiteTable[] {HomeWorkCollectionDao.TABLE, VoiceResultCacheDao.TABLE,
                    LastUpdateDao.TABLE_SCHOOL, LastUpdateDao.TABLE_BCL, LastUpdateDao.TABLE_CITY}) {
                sql.add(t.getSQLToCreateTable());
            }
            oldFile("teacher.db", version, sql.toArray(new String[0]));
            SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
            LastUpdateDao.getInstance().replaceSchools(db, "[]", 1L);
            LastUpdateDao.getInstance().replaceProposition(db, "[]", 1L);
            assertEquals(0, TestHomeWorkCollectionDao.getInstance().getCollections(db).size());
            assertEquals(0, DirectHomeWorkCollectionDao.getInstance().getCollections(db).size());
            db.close();
        }

        // A version-1 other_teacher.db with this file_list_table layout, which installFileData
        // must write into after DBUtils opens it; the call is expected to return 0.
        oldFile("other_teacher.db", 1, "create table file_list_table (_id integer primary key autoincrement,uri text,"
                + " installDate text ,time text,fileType integer(1),className text(50),isUpdate integer,filePath text,"
                + "teacherId text,classType text,classId text,fileSize text,currentUp text)");
        assertEquals(0, DBUtils.getInstance(app).installFileData(1L, Uri.parse("file:///a.png"), 1, "一班", false,
                new File("a.png"), "1001", 501, "1", "传到班级页", "1KB"));
    }

    /**
     * A bare BaseActivity that only records its callbacks: the tag and raw value on success, and
     * the tag on error.
     */
    public static class NetScreen extends BaseActivity {
        String success, errorTag;
        @Override protected void onCreate(Bundle b) { super.onCreate(b); }
        @Override public void onNetSuccess(String urlTag, String value, Object obj) { success = urlTag + ":" + value; }
        @Override public void onNetError(String urlTag, HttpException e, String msg) { errorTag = urlTag; }
    }

    @Test
    public void baseScreenRequestReachesServer() throws Exception {
        NetScreen screen = Robolectric.buildActivity(NetScreen.class).setup().get();
        // Passes no result class, so success carries the raw reply text.
        screen.getHttpRequest("getClassesByTeacher", "", new String[] {"1"}, null);
        Host.waitFor(() -> screen.success != null);
        assertEquals("getClassesByTeacher:" + body, screen.success);

        // An empty reply is sent with no body and must reach onNetError with the request's tag.
        body = "";
        screen.getHttpRequest("getClassesByTeacher", "", new String[] {"1"}, null);
        Host.waitFor(() -> screen.errorTag != null);
        assertEquals("getClassesByTeacher", screen.errorTag);

        // a body that is not the reply's JSON is an error, as in the base screen
        String[] error = new String[1];
        // Calls XutilsHttpUtils directly with a result class, so an HTML reply that cannot be
        // parsed as that JSON is reported through onNetError.
        XutilsHttpUtils utils = new XutilsHttpUtils(screen);
        utils.setHttpCallBack(new XutilsHttpUtils.HttpCallBack() {
            @Override public void onNetSuccess(String urlTag, String value, Object obj) {}
            @Override public void onNetError(String urlTag, HttpException e, String msg) { error[0] = urlTag; }
        });
        body = "<html>busy</html>";
        utils.getHttpRequest("getClassesByTeacher", "", new String[] {"1"}, LoginResult.class);
        Host.waitFor(() -> error[0] != null);
    }
}
