/*
 * Robolectric tests that drive the app against a SchoolServer, which setUp starts fresh before
 * each test and tearDown stops after it. Tests seed what the server serves, and read back what it
 * recorded, through server.data().root. Two tests cover the update check: one where a newer
 * appVersions entry is shown, confirmed past the mobile-data warning, downloaded and handed to an
 * install intent, and one where the check cannot reach the server. The other three share a file
 * through shareAndLogIn, which resolves an ACTION_SEND intent, starts the resolved login screen
 * and logs in. They then either pick a class and check the recorded upload, or check that an
 * unknown file type is refused.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.HomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.LoginActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.SelectUploadAddressActivity;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Calendar;
import java.util.Scanner;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import schoolserver.SchoolServer;

/** The update check with its download, and a file shared into the app uploaded to a class. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUploadTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        // The failed-check test relies on this proxy setting: it points http.proxyPort at port 1
        // so the same requests cannot connect.
        server = SchoolServer.start().useAsProxy();
        // The app fixed its storage path when first loaded; the FileProvider reads the same root.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(CommonUtil.BASE_PATH));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionOnServerIsDownloadedAndOfferedForInstall() throws Exception {
        // A version-2 entry appended to the server's appVersions; the assertions below expect its
        // title and content in the update dialog and a downloaded version2.apk that carries
        // versionCode=2.
        JsonObject v2 = new JsonObject();
        v2.addProperty("version", 2);
        v2.addProperty("name", "1.1");
        v2.addProperty("title", "教师助手 1.1");
        v2.addProperty("content", "新增文件上传");
        v2.addProperty("curAllows", 0);
        server.data().root.getAsJsonArray("appVersions").add(v2);

        HomeActivity home = StartTest.startToHome();
        // The update dialog only appears once the check started on reaching the home screen has
        // answered, so the test waits for it instead of reading it at once.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("教师助手 1.1", shadowOf(update).getTitle());
        assertEquals("新增文件上传", shadowOf(update).getMessage());
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 更新

        Host.idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog(); // on a mobile network
        assertEquals("流量提醒", shadowOf(warning).getTitle());
        // 取消 only closes it, as this version may still be used; a later check offers the update again
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(warning.isShowing());
        // The check is called again directly rather than by restarting the app; true is the flag
        // that call takes here.
        APPUpdater.getInstance().update(home, true);
        // The wait is on the title because the closed warning stays the latest dialog until the
        // new update dialog replaces it.
        Host.waitFor(() -> "教师助手 1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 更新
        Host.idle();
        warning = ShadowAlertDialog.getLatestAlertDialog();
        // On this second pass the warning's negative button is the one that goes on with the
        // download.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 继续下载
        Host.idle();

        // Completion is seen as the install activity being started; peek leaves it queued, so
        // getNextStartedActivity below still returns it.
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is expected to be left at 100% once the whole file has been written.
        assertEquals("下载更新文件 100%", ((TextView) progress.findViewById(R.id.nf_text)).getText().toString());
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content Uri under the app's FileProvider authority, not a
        // file Uri.
        assertEquals("com.dorvizo.teachertools_shuzhou.provider", install.getData().getAuthority());
        // Reading version.txt out of the saved APK shows that the file came from the version-2
        // entry, not from another one.
        try (ZipFile apk = new ZipFile(new File(Constant.UPDATE_EXTENDS, "version2.apk"))) {
            String version = new Scanner(apk.getInputStream(apk.getEntry("version.txt")), "UTF-8").nextLine();
            assertEquals("versionCode=2", version);
        }
    }

    @Test
    public void failedCheckKeepsSavedChoicesOnTheNextStart() throws Exception {
        // Both starts below run with this unreachable proxy.
        System.setProperty("http.proxyPort", "1"); // the estore host cannot be reached
        StartTest.startToHome();
        TTApplication app = TTApplication.getInstance();
        // The first start is expected to record the current week even though its check fails;
        // waiting for that means the start has finished before data is saved.
        Host.waitFor(() -> app.getWeekOfYear() == Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        // A value saved between the two starts must still be there after the second start, whose
        // check fails as well.
        app.putSchoolBackupData("id_", "sz0508");
        StartTest.startToHome();
        assertEquals("sz0508", app.getSchoolBackupedData("id_"));
    }

    /** Shares the file as another app does (the manifest routes it to the login screen) and logs in. */
    private LoginActivity shareAndLogIn(Uri uri, String type) throws Exception {
        // Storage permission is granted first, as every shared file lies under
        // CommonUtil.BASE_PATH, the storage root set in setUp.
        StartTest.grantStorage();
        Intent share = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        // Resolving through the package manager tests the manifest's intent filter for this type;
        // if nothing handles it, to is null and the test fails with a NullPointerException.
        ResolveInfo to = TTApplication.getInstance().getPackageManager().resolveActivity(share, 0);
        assertEquals(LoginActivity.class.getName(), to.activityInfo.name);
        // Making the intent explicit starts exactly the activity that was resolved.
        LoginActivity login = Host.start(LoginActivity.class, share.setClassName(to.activityInfo.packageName,
                to.activityInfo.name));
        LoginTest.waitForCaptcha(login, null);
        // The captcha answer is the code the server last issued.
        LoginTest.tapLogin(login, "zhangwei", "123456", server.lastCaptchaCode());
        return login;
    }

    @Test
    public void sharedPictureIsUploadedToTheChosenClass() throws Exception {
        File picture = new File(CommonUtil.BASE_PATH, "DCIM/class.png");
        picture.getParentFile().mkdirs();
        // A 40 by 30 image; its bytes are compared later with the uploaded content.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        LoginActivity login = shareAndLogIn(Uri.fromFile(picture), "image/png");
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The cast fails the test if login goes anywhere other than the upload screen.
        SelectUploadAddressActivity select = (SelectUploadAddressActivity) Host.next(login);
        assertEquals("class.png", LoginTest.text(select, R.id.tv_file_name));
        // The expected size comes from the app's own formatter, so the test does not fix a size
        // format.
        assertEquals(CommonUtil.getFileSize(picture), LoginTest.text(select, R.id.tv_file_size));
        assertEquals("传到班级页", LoginTest.text(select, R.id.tv_upload_type));
        select.findViewById(R.id.tv_upload_class).performClick();
        Host.waitFor(() -> "请选择班级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Item 1 is expected to be 三年级(2)班, which the server records as classId 502; the other
        // upload test picks item 0 and gets 501.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("三年级(2)班", LoginTest.text(select, R.id.tv_upload_class));
        select.findViewById(R.id.btn_upload).performClick();
        // The upload screen finishing is the sign that the upload has completed.
        Host.waitFor(select::isFinishing);

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Besides the server record, the upload must leave exactly one matching row in the app's
        // local store.
        assertEquals(1, select.helper.getAllFile("isUpdate", "1", "1001").size());
        JsonObject up = server.data().root.getAsJsonArray("uploads").get(0).getAsJsonObject();
        // The fields are joined into one string so that a failure shows all of them at once;
        // fileType is 1 for this PNG and 4 for the text file below.
        assertEquals("502 三年级(2)班 传到班级页 1 class.png", up.get("classId").getAsString() + " "
                + up.get("className").getAsString() + " " + up.get("uploadType").getAsString() + " "
                + up.get("fileType").getAsString() + " " + up.get("fileName").getAsString());
        // The server keeps the body as Base64, so decoding it must give back the picture's exact
        // bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Base64.getDecoder().decode(up.get("content").getAsString()));
    }

    @Test
    @Config(qualifiers = "de") // a locale writing a decimal comma
    public void fileSharedAsContentLinkIsUploadedUnderItsDisplayName() throws Exception {
        // The file lies under BASE_PATH, the root the FileProvider reads, so getUriForFile can map
        // it.
        File lesson = new File(CommonUtil.BASE_PATH, "arivoc/dorvizo/plan.txt");
        lesson.getParentFile().mkdirs();
        Files.write(lesson.toPath(), "Unit 3: reading and new words".getBytes("UTF-8"));
        // A content Uri does not end in the file's path, so "plan.txt" can only come from the name
        // the provider reports.
        Uri link = FileProvider.getUriForFile(TTApplication.getInstance(), "com.dorvizo.teachertools_shuzhou.provider", lesson);
        LoginActivity login = shareAndLogIn(link, "text/plain");
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SelectUploadAddressActivity select = (SelectUploadAddressActivity) Host.next(login);
        assertEquals("plan.txt", LoginTest.text(select, R.id.tv_file_name));
        select.findViewById(R.id.tv_upload_class).performClick();
        Host.waitFor(() -> "请选择班级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        select.findViewById(R.id.btn_upload).performClick();
        Host.waitFor(select::isFinishing);

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject up = server.data().root.getAsJsonArray("uploads").get(0).getAsJsonObject();
        // Item 0 is classId 501; fileType 4 is the text file's kind, against 1 for the PNG above.
        assertEquals("501 4 plan.txt", up.get("classId").getAsString() + " " + up.get("fileType").getAsString() + " "
                + up.get("fileName").getAsString());
        assertArrayEquals(Files.readAllBytes(lesson.toPath()), Base64.getDecoder().decode(up.get("content").getAsString()));
    }

    @Test
    public void sharedFileOfUnknownKindIsRefusedAfterLogin() throws Exception {
        File notes = new File(CommonUtil.BASE_PATH, "Download/notes.xyz");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "just some notes".getBytes("UTF-8"));
        // An unknown extension sent as application/octet-stream.
        LoginActivity login = shareAndLogIn(Uri.fromFile(notes), "application/octet-stream");

        // The refusal only comes after login, as a toast.
        Host.waitFor(() -> "您选择的文件类型不支持上传，请重新选择。".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started, so the upload screen never opens for this file.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
