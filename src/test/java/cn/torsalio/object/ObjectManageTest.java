/*
 * Exercises ObjectManage against a local PlatformService. Before each test the session is written
 * to SharedPreferences, a fresh service with the same token is started, and ApiConfig.url is
 * pointed at it, all before ObjectManage is built. Every call goes through Result.of, which waits
 * on the main looper for the listener. The tests cover the boxes found, narrowing by classes, top
 * count and threshold, session expiry with its broadcast, a code passed on from the service, the
 * later time report, refusals before sending, and an unreachable service.
 */
package cn.torsalio.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.torsalio.object.common.ApiConfig;
import cn.torsalio.object.manage.ObjectManage;
import cn.torsalio.object.model.ErrorCode;
import cn.torsalio.object.model.ObjectInfo;
import cn.torsalio.object.stub.PlatformService;
import cn.torsalio.object.util.Tag;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectManageTest {
    /**
     * Written to the session and required by the service as access_token, so requests are
     * answered; a different token gets result code 100.
     */
    private static final String TOKEN = "token-1";
    private Application app;
    private ObjectManage manage;
    private PlatformService service;

    @Before
    public void signInAndStartService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as the app's sign-in writes the session
        app.getSharedPreferences("Face_" + app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("applicationId", "app-1").putString("app_token", TOKEN).commit();
        // Port 0 lets the system pick a free port, which url() reports, so each test has its own
        // server.
        service = new PlatformService(0, TOKEN);
        ApiConfig.url = service.url();
        // Created after the commit, so the session it reads is already there.
        manage = ObjectManage.newInstance(app);
    }

    @After
    public void stopService() {
        // Frees the port; the next test starts its own service.
        service.stop();
    }

    /** 520x520, scaled to 416x416 by 0.8: a red square at 40,40 of 80 and a blue disc at 240,160 of 160 */
    private static Bitmap twoPatches() {
        Bitmap bitmap = Bitmap.createBitmap(520, 520, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(50, 50, 150, 150, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(400, 300, 100, paint);
        return bitmap;
    }

    /**
     * Coordinates are compared within 2 pixels, since JPEG and scaling blur the patch edges.
     */
    private static void assertBox(ObjectInfo o, String cate, double x, double y, double size) {
        assertEquals(cate, o.getCate());
        assertEquals(cate, o.getAlias());
        assertEquals(x, o.getX(), 2);
        assertEquals(y, o.getY(), 2);
        assertEquals(size, o.getWidth(), 2);
        assertEquals(size, o.getHeight(), 2);
    }

    /**
     * Category names in the order received, space separated, such as "red blue".
     */
    private static String cates(Result result) {
        StringBuilder sb = new StringBuilder();
        for (ObjectInfo o : result.objects) {
            sb.append(o.getCate()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void detectsEachPatchWithItsBoxAndTheRequestMsgId() throws Exception {
        Result result = Result.of(l -> manage.getObjectRegion(twoPatches(), l));
        assertEquals(ErrorCode.SUCCESS, result.error.getCode());
        // The msgId handed back must be the t_msg_id the service saw in the first request.
        assertEquals(service.requests.get(0), result.error.getMsgId());
        assertEquals(2, result.objects.size());
        // Order is not relied on; each box is picked by its category.
        ObjectInfo red = result.objects.get(0).getCate().equals("red") ? result.objects.get(0) : result.objects.get(1);
        ObjectInfo blue = result.objects.get(0) == red ? result.objects.get(1) : result.objects.get(0);
        assertBox(red, "red", 40, 40, 80);
        assertBox(blue, "blue", 240, 160, 160);
        assertTrue(result.onMainThread);
    }

    @Test
    public void classesTopNumAndThresholdNarrowTheList() throws Exception {
        List<String> blue = Arrays.asList("blue");
        // classes [blue] keeps only the disc.
        assertEquals("blue", cates(Result.of(l -> manage.getObjectRegion(twoPatches(), blue, -1, -1, l))));
        // top 1 keeps the highest pro after the service sorts: the square fills its box, giving
        // pro 1.00, while the disc fills about pi/4 of it, 0.79.
        assertEquals("red", cates(Result.of(l -> manage.getObjectRegion(twoPatches(), 1, -1, l))));
        // Threshold 0.9 drops the disc at about 0.79 and keeps the square at 1.00.
        assertEquals("red", cates(Result.of(l -> manage.getObjectRegion(twoPatches(), -1, 0.9f, l))));
    }

    @Test
    public void anExpiredSessionAsksTheAppToSignInAgain() throws Exception {
        // Same session, but this service expects another token and answers t_result_code 100.
        PlatformService other = new PlatformService(0, "another-token");
        ApiConfig.url = other.url();
        Result result = Result.of(l -> manage.getObjectRegion(twoPatches(), l));
        // Stopped before the asserts; the next @Before sets ApiConfig.url again.
        other.stop();
        assertEquals(ErrorCode.FAILURE, result.error.getCode());
        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Tag.RECEIVER, intent.getAction());
        assertEquals("reAuth", intent.getStringExtra("action"));
    }

    @Test
    public void aPlainPictureGivesTheServiceCodeAndMessage() throws Exception {
        // All white: every pixel matches the corner colour, so the service finds nothing and
        // answers resCode 2001.
        Bitmap plain = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        Result result = Result.of(l -> manage.getObjectRegion(plain, l));
        // The service's own code and message pass through unchanged, and the msgId is still the
        // request's.
        assertEquals(2001, result.error.getCode());
        assertEquals("no object found", result.error.getMessage());
        assertEquals(service.requests.get(0), result.error.getMsgId());
        assertNull(result.objects);
    }

    @Test
    public void aSuccessIsFollowedByTheTimeReport() throws Exception {
        String msgId = Result.of(l -> manage.getObjectRegion(twoPatches(), l)).error.getMsgId();
        // The report comes after the callback, so poll up to 500 times 10 ms, 5 s in all, until
        // one arrives.
        for (int i = 0; i < 500 && service.timeReports.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Exactly one report, carrying the msgId of the detection.
        assertEquals(Arrays.asList(msgId), service.timeReports);
    }

    @Test
    public void whatCannotBeSentIsRefusedBeforeAnyRequest() throws Exception {
        assertEquals(ErrorCode.NOT_PARAMS, Result.of(l -> manage.getObjectRegion(null, l)).error.getCode());
        // 700x700 ARGB_8888 holds 1,960,000 bytes, against 1,081,600 for the 520x520 pictures
        // accepted in the other tests.
        Bitmap large = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);
        assertEquals(ErrorCode.LARGE_SIZE, Result.of(l -> manage.getObjectRegion(large, l)).error.getCode());
        // Neither refusal reached the service.
        assertTrue(service.requests.isEmpty());
    }

    @Test
    public void aServiceThatDoesNotAnswerGivesTheHttpErrorOnTheMainThread() throws Exception {
        // The socket is closed when this block ends, so nothing listens on that port and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiConfig.url = "http://127.0.0.1:" + socket.getLocalPort() + "/platform-api/service";
        }
        Result result = Result.of(l -> manage.getObjectRegion(twoPatches(), l));
        assertEquals(ErrorCode.HTTP_ERROR, result.error.getCode());
        // The error must also arrive on the main thread.
        assertTrue(result.onMainThread);
    }
}
