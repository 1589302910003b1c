/*
 * Runs one detection from the command line. It writes a session with the given token, points
 * ApiConfig.url at the given service, loads the image, and prints each object and the final
 * ErrorMsg.
 */
package cn.torsalio.object;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.torsalio.object.common.ApiConfig;
import cn.torsalio.object.manage.ObjectManage;
import cn.torsalio.object.model.ObjectInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the library as an app does (see README):
 * mvn test -Dtest=ObjectExample -Dimage=FILE -Durl=URL -Dtoken=TOKEN [-Dclasses=red,blue] [-Dtop=N] [-Dthreshold=F]
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's sign-in writes
        app.getSharedPreferences("Face_" + app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("applicationId", "example-app").putString("app_token", System.getProperty("token")).commit();
        ApiConfig.url = System.getProperty("url");
        // decodeFile gives null for a missing or unreadable file; the library then answers
        // NOT_PARAMS, as ObjectManageTest checks.
        Bitmap bitmap = BitmapFactory.decodeFile(System.getProperty("image"));
        String classes = System.getProperty("classes");
        // -1 marks top and threshold as unset when their properties are absent.
        int top = Integer.parseInt(System.getProperty("top", "-1"));
        float threshold = Float.parseFloat(System.getProperty("threshold", "-1"));
        ObjectManage manage = ObjectManage.newInstance(app);
        Result result = Result.of(l -> {
            // The overload follows the options: -Dclasses uses the four-argument form with top and
            // threshold as given; otherwise -Dtop=3 alone, say, picks the three-argument form with
            // threshold -1; with neither, the plain form.
            if (classes != null) {
                List<String> list = Arrays.asList(classes.split(","));
                manage.getObjectRegion(bitmap, list, top, threshold, l);
            } else if (top > 0 || threshold >= 0) {
                manage.getObjectRegion(bitmap, top, threshold, l);
            } else {
                manage.getObjectRegion(bitmap, l);
            }
        });
        // objects stays null when an error comes back, as the tests show.
        if (result.objects != null) {
            for (ObjectInfo o : result.objects) {
                System.out.println("object " + o.getCate() + " (" + o.getAlias() + ") pro=" + o.getPro() + " x=" + o.getX()
                        + " y=" + o.getY() + " width=" + o.getWidth() + " height=" + o.getHeight());
            }
        }
        // A success prints here too, with code 0 and the request's msgId.
        System.out.println("ErrorMsg code=" + result.error.getCode() + " message=" + result.error.getMessage()
                + " msgId=" + result.error.getMsgId());
    }
}
