// Stand-in at the project's media projection boundary (ImageCapture): Robolectric has no projection nor virtual display, so the frame is the activity's own window drawn.
package com.selvivex.xmandroid.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.helpers.MediaCapture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;

@Implements(ImageCapture.class)
public class ShadowImageCapture {
    @RealObject
    private ImageCapture mRealObject;
    private boolean mGranted;

    /** The projection is granted when the system's permission screen answered OK with its token. */
    @Implementation
    protected boolean init(int resultCode, Intent data) {
        mGranted = resultCode == Activity.RESULT_OK && data != null;
        return mGranted;
    }

    @Implementation
    protected boolean takeScreenShot() {
        Context context = ReflectionHelpers.getField(mRealObject, "mContext");
        if (!mGranted || !(context instanceof Activity)) return false;
        String path = ReflectionHelpers.callStaticMethod(MediaCapture.class, "getOutputPath", ClassParameter.from(String.class, "png"));
        View root = ((Activity) context).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
