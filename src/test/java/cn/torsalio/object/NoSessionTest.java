/*
 * Checks that with no stored session the library answers AUTH_ERROR and returns no objects.
 */
package cn.torsalio.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import cn.torsalio.object.manage.ObjectManage;
import cn.torsalio.object.model.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a JVM of its own (surefire reuseForks=false): SessionStore keeps the first session it reads. */
@RunWith(RobolectricTestRunner.class)
public class NoSessionTest {
    @Test
    public void withoutSignInTheAuthErrorComesBeforeAnyRequest() throws Exception {
        // A 10 by 10 picture is non-null and small, so neither NOT_PARAMS nor LARGE_SIZE can come
        // first; nothing writes the preferences in this test.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Result result = Result.of(l -> ObjectManage.newInstance(RuntimeEnvironment.getApplication()).getObjectRegion(bitmap, l));
        assertEquals(ErrorCode.AUTH_ERROR, result.error.getCode());
        assertNull(result.objects);
    }
}
