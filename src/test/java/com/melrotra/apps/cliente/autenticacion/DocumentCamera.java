package com.melrotra.apps.cliente.autenticacion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talbetro.vddocumentcapture.DocumentCaptureFragment;
import com.talbetro.vddocumentcapture.PictureCameraShadow;
import com.talbetro.vddocumentcapture.R;
import com.zenratro.math.geometry.Rectangle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device under the document capture, for MainActivity's tests and the launcher (with
 * {@code @Config(shadows = PictureCameraShadow.class)}): it opens the screens the app starts, and its camera looks at a
 * scene (an image of the document) held over a dark table so that it fills the capture screen's guide, as the user
 * does: the preview gets that view as NV21 frames, the picture is its JPEG.
 */
public final class DocumentCamera {

    private static final int TABLE = Color.rgb(30, 30, 30);

    private final Application application;
    private final Bitmap scene;
    private final List<Activity> screens = new ArrayList<>();
    private final Set<SurfaceView> surfaces = new HashSet<>();
    private Bitmap view;

    private DocumentCamera(Application application, Bitmap scene) {
        this.application = application;
        this.scene = scene;
    }

    public static DocumentCamera install(Application application, Bitmap scene) {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        DocumentCamera camera = new DocumentCamera(application, scene);
        PictureCameraShadow.setCurrent(null);
        PictureCameraShadow.setPicture((width, height) -> camera.picture(width, height));
        return camera;
    }

    /** Opens the screens the app started, and shows one frame to the capture screen if one is showing. */
    public void serve() {
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) {
            try {
                // the device turns to the orientation the screen asks for
                boolean landscape = application.getPackageManager().getActivityInfo(next.getComponent(), 0).screenOrientation
                        == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(screen, next).setup().get());
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Activity screen : screens) {
            if (!screen.isFinishing() && screen instanceof FragmentActivity) {
                show(((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.vd_document_document_fragment));
            }
        }
    }

    /** The screen in front, of those the app started; null when none is open. */
    public Activity screen() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    private void show(Fragment fragment) {
        if (!(fragment instanceof DocumentCaptureFragment) || fragment.getView() == null) {
            return;
        }
        SurfaceView surface = fragment.getView().findViewById(R.id.vd_document_surface_view_camera);
        if (surfaces.add(surface)) {
            // the preview surface appears (again when the screen comes back), and the screen starts the camera
            PictureCameraShadow.setCurrent(null);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            return;
        }
        PictureCameraShadow camera = PictureCameraShadow.getCurrent();
        DocumentCaptureFragment capture = (DocumentCaptureFragment) fragment;
        if (camera == null || !capture.mViewsLoaded.get() || camera.getAddedCallbackBuffers().isEmpty()) {
            return;
        }
        Camera.Size size = camera.previewSize();
        Rectangle guide = capture.analyzer.referenceObjectRect;
        view = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view);
        canvas.drawColor(TABLE);
        canvas.drawBitmap(scene, null, guide != null ? guide.toRect() : new Rect(0, 0, size.width, size.height), null);
        List<byte[]> buffers = camera.getAddedCallbackBuffers();
        byte[] nv21 = buffers.get(buffers.size() - 1);
        toNv21(view, nv21);
        SystemClock.sleep(33); // one frame at 30 fps
        camera.invokePreviewCallback(nv21);
    }

    private byte[] picture(int width, int height) {
        Bitmap picture = Bitmap.createScaledBitmap(view != null ? view : scene, width, height, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    private static void toNv21(Bitmap bitmap, byte[] nv21) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            nv21[i] = (byte) ((Color.red(p) * 77 + Color.green(p) * 150 + Color.blue(p) * 29) >> 8);
        }
        for (int i = pixels.length; i < nv21.length; i++) {
            nv21[i] = (byte) 128; // no colour
        }
    }
}
