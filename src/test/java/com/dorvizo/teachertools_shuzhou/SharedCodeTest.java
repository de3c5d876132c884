package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.http.HttpUtil;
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
    private String body = "{'info':[]}";

    @Before
    public void startServer() throws Exception {
        Host.fresh();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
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
        String msg = new HttpMessage("getLessonsByBook", "12", "b").getRequestMessage();
        JSONObject o = new JSONObject(new String(java.util.Base64.getDecoder().decode(msg), "UTF-8"));
        assertEquals("getLessonsByBook", o.getString("action"));
        assertEquals("12", o.getJSONArray("paras").getString(0));
        assertEquals("b", o.getJSONArray("paras").getString(1));
        assertEquals("101", o.getString("code"));
        assertEquals("23h2", o.getString("salt1"));
        assertEquals("2fd1", o.getString("salt2"));
        assertEquals("93", new JSONObject(new String(java.util.Base64.getDecoder().decode(
                new HttpMessage("getAppClientVersionInfoV1").getRequestMessage()))).getString("code"));
    }

    @Test
    public void httpUtilGetsBodyAndReportsConnectTimeout() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("msg", "a+b=");
        assertEquals("?msg=a%2Bb%3D", HttpUtil.getHttpGetParams(data));
        assertEquals(body, new HttpUtil().makeHTTPRequest("get", "http://sz.teachertools.example/x", data, null));

        // A listener whose accept queue is full never completes a new connection.
        try (ServerSocket full = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
             Socket s1 = new Socket("127.0.0.1", full.getLocalPort());
             Socket s2 = new Socket("127.0.0.1", full.getLocalPort())) {
            System.clearProperty("http.proxyHost");
            new HttpUtil().makeHTTPRequest("get", "http://127.0.0.1:" + full.getLocalPort() + "/", data, null);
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
        HomeWorkCollectionDao.getInstance().insertCollection(app.getSQLiteDatabase(), c);
        List<HomeWorkCollection> list = HomeWorkCollectionDao.getInstance().getCollections(app.getSQLiteDatabase());
        assertEquals(1, list.size());
        assertEquals("一班", list.get(0).getCname());
        assertTrue(app.getSQLiteDatabase().getPath().endsWith("teacher.db"));
    }

    public static class NetScreen extends BaseActivity {
        String success, errorTag;
        @Override protected void onCreate(Bundle b) { super.onCreate(b); }
        @Override public void onNetSuccess(String urlTag, String value, Object obj) { success = urlTag + ":" + value; }
        @Override public void onNetError(String urlTag, HttpException e, String msg) { errorTag = urlTag; }
    }

    @Test
    public void baseScreenRequestReachesServer() throws Exception {
        NetScreen screen = Robolectric.buildActivity(NetScreen.class).setup().get();
        screen.getHttpRequest("getClassesByTeacher", "", new String[] {"1"}, null);
        Host.waitFor(() -> screen.success != null);
        assertEquals("getClassesByTeacher:" + body, screen.success);

        body = "";
        screen.getHttpRequest("getClassesByTeacher", "", new String[] {"1"}, null);
        Host.waitFor(() -> screen.errorTag != null);
        assertEquals("getClassesByTeacher", screen.errorTag);
    }
}
