/*
 * Starts the camera only after three conditions hold: the device has the listed hardware features,
 * the capture permissions are granted, and a preview surface exists. Each condition is a flag, and
 * every path that sets one to true then calls startCamera. On resume the hardware check fires a
 * requirements-met event; the internal hardware listener records it and checks permissions. The
 * granted event records that and tries to start, and surface callbacks do the same for the surface
 * flag. startCamera runs under its own monitor and needs all three flags before it builds the
 * camera through the factory's query and starts it. Pausing tears the camera down and clears the
 * hardware and permission flags, so the next resume runs the whole chain again.
 */
package com.zenratro.fragment;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenratro.camera.Camera;
import com.zenratro.camera.CameraAction;
import com.zenratro.camera.CameraException;
import com.zenratro.camera.CameraListener;
import com.zenratro.camera.CameraProperties;
import com.zenratro.camera.CameraQuery;
import com.zenratro.camera.CameraQueryFactory;
import com.zenratro.camera.CameraSystemFactory;
import com.zenratro.camera.NoPreviewSurfaceAvailableException;
import com.zenratro.camera.one.CameraOneCameraSystemFactory;
import com.zenratro.camera.picture.Picture;
import com.zenratro.camera.resolution.Resolution;
import com.zenratro.config.Configuration;
import com.zenratro.display.DisplayOrientation;
import com.zenratro.display.DisplayUtils;
import com.zenratro.fragment.permission.CapturePermissionAdapter;
import com.zenratro.fragment.permission.CapturePermissionDialogListener;
import com.zenratro.fragment.permission.CapturePermissionListener;
import com.zenratro.fragment.requirement.HardwareRequirementAdapter;
import com.zenratro.fragment.requirement.HardwareRequirementListener;
import com.zenratro.lifecycle.DasViewModel;
import com.zenratro.log.Log;
import com.zenratro.util.AppUtil;
import com.zenratro.view.surface.DualExecuteSurfaceTextureListener;
import com.zenratro.view.surface.SurfaceHolderAdapter;
import com.zenratro.view.surface.SurfaceTextureAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DasCaptureFragment<C extends Configuration, V extends DasViewModel<C>> extends DasFragment<C, V> {

    private static final String LOG_TAG = DasCaptureFragment.class.getSimpleName();

    private static final String NO_PREVIEW_SURFACE_AVAILABLE = "No preview surface available for camera, the camera will not work.";

    /**
     * Set by the internal permission listener and cleared on pause. startCamera reads it under
     * cameraInitializationMonitor, while callbacks on other paths write it.
     */
    private final AtomicBoolean permissionsGranted = new AtomicBoolean(false);

    /**
     * Becomes true only through the internal hardware listener's onHardwareRequirementsMet, and is
     * cleared in onAfterPaused.
     */
    private final AtomicBoolean hardwareRequirementsMet = new AtomicBoolean(false);

    /**
     * Follows the preview surface callbacks. onStopped clears it so startCamera cannot proceed
     * until the surface reports itself again.
     */
    private final AtomicBoolean surfaceAvailable = new AtomicBoolean(false);

    /**
     * Holds the external and internal permission listeners. Each fire method walks it inside a
     * Runnable passed to runOnUiThread.
     */
    private final List<CapturePermissionListener> capturePermissionListenerList = new ArrayList<>();

    private final List<HardwareRequirementListener> hardwareRequirementListenerList = new ArrayList<>();

    /**
     * Lets only one startCamera call at a time check the flags and create the camera. Without it,
     * a surface callback and a permission grant arriving together could both see no camera and
     * each build one.
     */
    private final Object cameraInitializationMonitor = new Object();

    private AlertDialog permissionDialog = null;

    private SurfaceHolder.Callback surfaceCallbackListener;

    private DualExecuteSurfaceTextureListener dualExecuteSurfaceTextureListener;

    /**
     * Written under the lock on this in initializeCamera and clearCamera, the same lock that
     * requestFrame and recycleFrame hold while they use it.
     */
    protected volatile Camera camera = null;

    public DasCaptureFragment() {
        // Field initializers run before the constructor body, so lifecycleListener already refers
        // to the adapter at this point.
        addLifecycleListener(lifecycleListener);
    }

    /**
     * Camera system factory.
     * This factory allows configuring the CameraSystem this fragment must use.
     *
     * @return The camera system factory that this fragment must use to create specific CameraQuery.
     */
    protected CameraSystemFactory getCameraSystemFactory() {
        // The default factory. Subclasses override this to choose a different camera system, and
        // initializeCamera calls it each time it builds a camera.
        return new CameraOneCameraSystemFactory();
    }
    /* CAMERA */

    /**
     * Applies additional arguments to the recently created CameraQuery.
     *
     * @param cameraQuery Recently created camera query.
     */
    protected abstract void setCameraQueryArguments(CameraQuery cameraQuery);

    /**
     * Gets a CameraListener which will listen Camera object events.
     * Note that this is not an Android listener but a Camera System built-in listener for Camera interaction.
     *
     * @return The CameraListener which will listen Camera object events.
     */
    protected abstract CameraListener getCameraListener();

    /**
     * Gets the view which Camera Preview will be shown.
     *
     * @return the preview surface.
     */
    protected View getPreviewSurface() {
        // Subclasses must override this. With null, both initializePreviewSurfaceListeners and
        // applyPreviewSurface throw NullPointerException.
        return null;
    }

    /**
     * Undoes initializePreviewSurfaceListeners for the same view type, so the surface callbacks
     * stop calling startCamera after the fragment stops.
     */
    private void destroyPreviewSurfaceListeners() {
        final View previewSurface = getPreviewSurface();
        if (previewSurface instanceof SurfaceView) {
            ((SurfaceView) previewSurface).getHolder().removeCallback(surfaceCallbackListener);
            surfaceCallbackListener = null;
        } else if (previewSurface instanceof TextureView) {
            // Detaches the fragment's listener from the wrapper before the wrapper is removed from
            // the TextureView.
            dualExecuteSurfaceTextureListener.setFragmentSurfaceTextureListener(null);
            ((TextureView) previewSurface).setSurfaceTextureListener(null);
            dualExecuteSurfaceTextureListener = null;
        }
    }

    /**
     * Watches the preview view so surfaceAvailable follows its surface. Creation and size changes
     * both count as available and try to start the camera; destruction only clears the flag.
     */
    private void initializePreviewSurfaceListeners() throws CameraException {
        final View previewSurface = getPreviewSurface();
        if (previewSurface == null) {
            throw new NullPointerException("Preview surface cannot be null.");
        }
        if (previewSurface instanceof SurfaceView) {
            surfaceCallbackListener = new SurfaceHolderAdapter() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setPreviewSurfaceAvailable();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // A change counts as available too, so a size change can start the camera if
                    // the other two conditions were met in the meantime. If a camera already
                    // exists, startCamera only reorients it.
                    setPreviewSurfaceAvailable();
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    setPreviewSurfaceUnavailable();
                }
            };
            ((SurfaceView) previewSurface).getHolder().addCallback(surfaceCallbackListener);
        } else if (previewSurface instanceof TextureView) {
            // The wrapper carries the fragment's callbacks. The fragment installs the wrapper on
            // the TextureView, not the adapter below.
            dualExecuteSurfaceTextureListener = new DualExecuteSurfaceTextureListener();
            dualExecuteSurfaceTextureListener.setFragmentSurfaceTextureListener(new SurfaceTextureAdapter() {

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    setPreviewSurfaceAvailable();
                }

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    setPreviewSurfaceAvailable();
                }

                @SuppressWarnings("lint:NullableProblems")
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    setPreviewSurfaceUnavailable();
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // it is destroyed.
                    return true;
                }
            });
            ((TextureView) previewSurface).setSurfaceTextureListener(dualExecuteSurfaceTextureListener);
            // A TextureView whose texture already exists does not report onSurfaceTextureAvailable
            // to a listener attached later, so the flag is set here by hand.
            if (((TextureView) previewSurface).isAvailable()) setPreviewSurfaceAvailable();
        } else {
            Log.e(LOG_TAG, NO_PREVIEW_SURFACE_AVAILABLE);
            throw new NoPreviewSurfaceAvailableException(camera.getId());
        }
    }

    /**
     * Hands the concrete view type to the matching setPreviewSurface overload. A view that is
     * neither SurfaceView nor TextureView is logged and turned into a
     * NoPreviewSurfaceAvailableException.
     */
    private void applyPreviewSurface(final Camera camera) throws CameraException {
        final View previewSurface = getPreviewSurface();
        if (previewSurface == null) {
            throw new NullPointerException("Preview surface cannot be null.");
        }
        if (previewSurface instanceof SurfaceView) {
            camera.setPreviewSurface((SurfaceView) previewSurface);
        } else if (previewSurface instanceof TextureView) {
            camera.setPreviewSurface((TextureView) previewSurface);
        } else {
            Log.e(LOG_TAG, NO_PREVIEW_SURFACE_AVAILABLE);
            throw new NoPreviewSurfaceAvailableException(camera.getId());
        }
    }

    /**
     * Uses the rotation from getSurfaceRotationInDegrees and does nothing while no camera exists.
     */
    private void reorientCamera(@NonNull final Camera camera) {
        final int rotation = getSurfaceRotationInDegrees();
        if (isCameraInitialized(camera)) {
            camera.reorient(rotation);
        }
    }

    protected boolean isCameraInitialized() {
        return isCameraInitialized(camera);
    }

    protected boolean isCameraInitialized(@Nullable Camera camera) {
        return camera != null;
    }

    /**
     * Takes the same lock as requestFrame and recycleFrame, so neither can lose the camera partway
     * through its work.
     */
    protected void clearCamera() {
        synchronized (this) {
            camera = null;
        }
    }

    protected void destroyCamera() {
        destroyCamera(null);
    }

    /**
     * Does nothing when no camera exists, and then action is never called. A camera that is
     * recording first stops its media recorder and then stops the camera whatever that stop
     * reported.
     */
    protected void destroyCamera(final CameraAction action) {
        if (isCameraInitialized()) {
            if (camera.isRecording()) {
                camera.stopMediaRecorder(success -> stopCamera(action));
            } else {
                stopCamera(action);
            }
        }
    }

    /**
     * The camera reference is dropped only when the stop succeeds. The caller's action gets the
     * same success value either way, so after a failure the camera stays set.
     */
    protected void stopCamera(final CameraAction action) {
        camera.stop(success -> {
            if (success) {
                clearCamera();
            }
            if (action != null) {
                action.execute(success);
            }
        });
    }

    /**
     * Runs the query from the camera system factory after the subclass has added its arguments. It
     * then stores the camera, forwards every camera event to the subclass listener, attaches the
     * preview surface and applies the current rotation. It returns false after reporting any
     * CameraException or RuntimeException through fireOnException.
     */
    protected boolean initializeCamera() {
        // Fetched once, before the query runs, and captured by the forwarding listener below, so
        // later changes to getCameraListener's result do not reach this camera.
        final CameraListener cameraListener = getCameraListener();
        final CameraQueryFactory cameraQueryFactory = getCameraSystemFactory().createCameraQueryFactory();
        try {
            final CameraQuery cameraQuery = cameraQueryFactory.create();
            setCameraQueryArguments(cameraQuery);
            final Camera camera = cameraQuery.execute();
            // Published under the lock on this, which clearCamera, requestFrame and recycleFrame
            // also use.
            synchronized (this) {
                this.camera = camera;
            }
            // An anonymous listener that passes each callback unchanged to the listener fetched
            // above.
            camera.addCameraListener(new CameraListener() {
                @Override
                public void onFocusFinished(Camera camera, boolean isSuccess) {
                    cameraListener.onFocusFinished(camera, isSuccess);
                }

                @Override
                public void onFocusStarted(Camera camera) {
                    cameraListener.onFocusStarted(camera);
                }

                @Override
                public void onAvailable(Camera camera) {
                    cameraListener.onAvailable(camera);
                }

                @Override
                public void onError(Camera camera, Camera.Error error) {
                    cameraListener.onError(camera, error);
                }

                @Override
                public void onMediaRecorderInitialized(Camera camera, android.media.MediaRecorder recorder) {
                    cameraListener.onMediaRecorderInitialized(camera, recorder);
                }

                @Override
                public void onMediaRecorderStarted(Camera camera, android.media.MediaRecorder recorder) {
                    cameraListener.onMediaRecorderStarted(camera, recorder);
                }

                @Override
                public void onMediaRecorderStopped(Camera camera, android.media.MediaRecorder recorder) {
                    cameraListener.onMediaRecorderStopped(camera, recorder);
                }

                @Override
                public void onLocked(Camera camera) {
                    cameraListener.onLocked(camera);
                }

                @Override
                public void onParametersChanged(Camera camera) {
                    cameraListener.onParametersChanged(camera);
                }

                @Override
                public void onPictureReady(Camera camera, Picture picture) {
                    cameraListener.onPictureReady(camera, picture);
                }

                @Override
                public void onPreviewReady(Camera camera, Picture picture) {
                    cameraListener.onPreviewReady(camera, picture);
                }

                @Override
                public void onPreviewStarted(Camera camera) {
                    cameraListener.onPreviewStarted(camera);
                }

                @Override
                public void onPreviewStopped(Camera camera) {
                    cameraListener.onPreviewStopped(camera);
                }

                @Override
                public void onPreviewSurfaceChanged(Camera camera, Resolution resolution) {
                    cameraListener.onPreviewSurfaceChanged(camera, resolution);
                }

                @Override
                public void onReconnected(Camera camera) {
                    cameraListener.onReconnected(camera);
                }

                @Override
                public void onReleased(Camera camera) {
                    cameraListener.onReleased(camera);
                }

                @Override
                public void onReoriented(Camera camera) {
                    cameraListener.onReoriented(camera);
                }

                @Override
                public void onStarted(Camera camera) {
                    cameraListener.onStarted(camera);
                }

                @Override
                public void onStopped(Camera camera) {
                    cameraListener.onStopped(camera);
                }

                @Override
                public void onUnlocked(Camera camera) {
                    cameraListener.onUnlocked(camera);
                }
            });
            applyPreviewSurface(camera);
            // Rotation is applied before the caller starts the camera, so the first frames already
            // use the current display rotation.
            reorientCamera(camera);
            return true;
        } catch (CameraException e) {
            Log.e(LOG_TAG, e);
            fireOnException(e);
            return false;
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, e);
            // Unchecked failures, such as the NullPointerException for a missing preview surface,
            // are wrapped so callers see one exception type.
            fireOnException(new CameraException(e));
            return false;
        }
    }

    protected void restartCamera() {
        restartCamera(null);
    }

    /**
     * Stops and clears the current camera, then starts a new one only if the stop succeeded. A
     * failed stop passes false to action. With no camera, destroyCamera skips the callback, so
     * nothing starts and action is not called.
     */
    protected void restartCamera(final CameraAction action) {
        destroyCamera(new CameraAction() {
            @Override
            public void execute(boolean success) {
                if (success) {
                    startCamera(action);
                } else {
                    if (action != null) action.execute(false);
                }
            }
        });
    }

    protected void requestFrame() {
        requestFrame(null);
    }

    /**
     * Hands a finished picture back to the camera, if one is given, before asking for the next
     * frame. Both calls happen under the same lock as clearCamera, so a camera cleared on another
     * thread is not used.
     */
    protected void requestFrame(@Nullable final Picture pictureToRecycle) {
        synchronized (this) {
            if (camera != null) {
                if (pictureToRecycle != null) camera.recycle(pictureToRecycle);
                camera.requestFrame();
            }
        }
    }

    protected void recycleFrame(@NonNull final Picture pictureToRecycle) {
        synchronized (this) {
            if (camera != null) camera.recycle(pictureToRecycle);
        }
    }
    /* /CAMERA */

    protected void setPreviewSurfaceAvailable() {
        surfaceAvailable.set(true);
        // Tries to start right away. If hardware or permissions are not yet confirmed, startCamera
        // returns without effect and a later grant retries.
        startCamera();
    }

    protected void setPreviewSurfaceUnavailable() {
        surfaceAvailable.set(false);
    }

    protected void startCamera() {
        startCamera(null);
    }

    /**
     * Needs the hardware, permission and surface flags all true, checked in that order. An
     * existing camera is only reoriented, so repeated surface callbacks do not rebuild it. When
     * any check fails, action is not called.
     */
    protected void startCamera(final CameraAction action) {
        synchronized (cameraInitializationMonitor) {
            if (!hardwareRequirementsMet.get()) return;
            if (!permissionsGranted.get()) return;
            if (!surfaceAvailable.get()) return;
            if (isCameraInitialized()) {
                reorientCamera(camera);
                return;
            }
            // camera.start runs only after initializeCamera succeeded and stored the new camera in
            // the field.
            if (initializeCamera()) camera.start(action);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as a rotation re-applies the surface rotation to a camera
        // that is already running.
        if (isCameraInitialized(camera)) reorientCamera(camera);
    }

    /*##################### LIFECYCLE LISTENER ####################*/

    private final FragmentLifecycleListener lifecycleListener = new FragmentLifecycleAdapter() {

        // Tears the camera down on every pause and clears two flags, so the next resume must
        // confirm hardware and permissions again before the camera can restart.
        @Override
        public void onAfterPaused(DasFragment fragment) {
            destroyCamera();
            hardwareRequirementsMet.set(false);
            permissionsGranted.set(false);
        }

        @Override
        public void onBeforeResumed(DasFragment fragment) {
            // Each resume begins the chain: the hardware check, then permissions, then
            // startCamera.
            assertHardwareRequirements();
        }

        @Override
        public void onStarted(DasFragment fragment) {
            // The internal listeners go in before the surface listeners are attached. A surface
            // that is already available can then call startCamera at once, and the permission and
            // hardware events fired on resume are received.
            addCapturePermissionListener(capturePermissionListener);
            addHardwareRequirementListener(hardwareRequirementListener);
            try {
                initializePreviewSurfaceListeners();
            } catch (CameraException e) {
                Log.e(LOG_TAG, e);
                fireOnException(e);
            }
        }

        @Override
        public void onStopped(DasFragment fragment) {
            // Undoes onStarted in reverse order, and also drops the permission dialog and marks
            // the surface unavailable.
            closePermissionDialog();
            destroyPreviewSurfaceListeners();
            setPreviewSurfaceUnavailable();
            removeHardwareRequirementListener(hardwareRequirementListener);
            removeCapturePermissionListener(capturePermissionListener);
        }

        @Override
        public void onDestroyed(DasFragment fragment) {
            destroyPermissionDialog();
        }
    };
    /*################## /LIFECYCLE LISTENER ######################*/

    /**
     * ##################### PERMISSIONS #######################
     * ##########################################################
     **/

    public void addCapturePermissionListener(@NonNull final CapturePermissionListener listener) {
        capturePermissionListenerList.add(listener);
    }

    public void removeCapturePermissionListener(@NonNull final CapturePermissionListener listener) {
        capturePermissionListenerList.remove(listener);
    }

    /**
     * Records the result of the whole-set checks. A grant also tries to start the camera, and a
     * denial only clears the flag.
     */
    private CapturePermissionListener capturePermissionListener = new CapturePermissionAdapter() {

        @Override
        public void onCapturePermissionsGranted(final Object source) {
            permissionsGranted.set(true);
            startCamera();
        }

        @Override
        public void onCapturePermissionsDenied(final Object source) {
            permissionsGranted.set(false);
        }
    };

    /**
     * If any permission is missing, it fires the denied event, which clears the flag through the
     * internal listener. It then shows the rationale dialog if the platform asks for one, or else
     * asks the system directly with the subclass's request code. When all permissions are held,
     * the granted event leads to startCamera.
     */
    private void assertPermissions() {
        if (!permissionsGranted()) {
            firePermissionsDeniedEvent(DasCaptureFragment.this);
            final String[] permissions = getCapturePermissions();
            if (shouldShowRequestPermissionRationale(permissions)) {
                showPermissionDialog();
            } else {
                requestPermissions(permissions, getCapturePermissionRequestCode());
            }
        } else {
            firePermissionsGrantedEvent(DasCaptureFragment.this);
        }
    }

    /**
     * Returns true as soon as any single permission needs a rationale. An empty array returns
     * false.
     */
    protected boolean shouldShowRequestPermissionRationale(@NonNull final String[] permissions) {
        for (final String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * /##################### PERMISSIONS #######################
     * ##########################################################
     **/
    /* FIRE EVENTS */
    protected void firePermissionDeniedEvent(final Object source, final String permission) {
        // Each fire method in this group passes its loop to runOnUiThread, so listeners are called
        // from that Runnable and not straight from the caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final CapturePermissionListener listener : capturePermissionListenerList) {
                    listener.onCapturePermissionDenied(source, permission);
                }
            }
        });
    }

    protected void firePermissionGrantedEvent(final Object source, final String permission) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final CapturePermissionListener listener : capturePermissionListenerList) {
                    listener.onCapturePermissionGranted(source, permission);
                }
            }
        });
    }

    protected void firePermissionsDeniedEvent(final Object source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final CapturePermissionListener listener : capturePermissionListenerList) {
                    listener.onCapturePermissionsDenied(source);
                }
            }
        });
    }

    protected void firePermissionsGrantedEvent(final Object source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final CapturePermissionListener listener : capturePermissionListenerList) {
                    listener.onCapturePermissionsGranted(source);
                }
            }
        });
    }

    protected void firePermissionsIncompleteEvent(final Object source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final CapturePermissionListener listener : capturePermissionListenerList) {
                    listener.onCapturePermissionsIncomplete(source);
                }
            }
        });
    }

    /* /FIRE EVENTS */

    /**
     * Checks if camera permissions are granted.
     *
     * @return true if all permissions are granted.
     */
    private boolean permissionsGranted() {
        // Stops at the first denied permission, having already fired a granted event for each
        // permission before it; permissions after it are not checked. For example, with CAMERA
        // granted and RECORD_AUDIO denied, it fires granted for CAMERA and denied for
        // RECORD_AUDIO, then returns false. An empty list returns true.
        final FragmentActivity activity = getActivity();
        final String[] permissions = getCapturePermissions();

        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                firePermissionDeniedEvent(DasCaptureFragment.this, permission);
                return false;
            } else {
                firePermissionGrantedEvent(DasCaptureFragment.this, permission);
            }
        }
        return true;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    protected AlertDialog createPermissionDialog() {

        // Created once for each dialog, and used by both buttons and the show listener.
        final CapturePermissionDialogListener capturePermissionDialogListener = createCapturePermissionDialogListener();

        // Not cancelable, so the user must pick one of the two buttons.
        final AlertDialog dialog = createPermissionDialogBuilder()
                .setCancelable(false)
                .setNegativeButton(getCapturePermissionDialogNegativeButtonText(), (dialogInterface, which) -> {
                    destroyPermissionDialog();
                    capturePermissionDialogListener.onClickCapturePermissionsDenied((AlertDialog) dialogInterface);
                })

                .setPositiveButton(getCapturePermissionDialogPositiveButtonText(), (dialogInterface, which) -> {
                    destroyPermissionDialog();
                    requestPermissions(getCapturePermissions(), getCapturePermissionRequestCode());
                    capturePermissionDialogListener.onClickCapturePermissionsAccepted((AlertDialog) dialogInterface);
                })
                .create();

        dialog.setOnShowListener(dialogInterface -> capturePermissionDialogListener.onCapturePermissionsShow((AlertDialog) dialogInterface));

        return dialog;
    }

    /* DIALOGS */

    /**
     * Closes the permission dialog, if shown.
     */
    protected void closePermissionDialog() {
        destroyPermissionDialog();
    }

    protected void destroyPermissionDialog() {
        // Whatever AppUtil.dismiss returns is stored back in the field.
        permissionDialog = AppUtil.dismiss(permissionDialog);
    }

    protected void showPermissionDialog() {
        // Dismisses any earlier dialog first, so the field refers only to the dialog being shown.
        destroyPermissionDialog();
        permissionDialog = createPermissionDialog();
        if (!permissionDialog.isShowing()) permissionDialog.show();
    }

    /**
     * Gets a new instance for the host Activity dialog builder to be used to display permission dialogs.
     *
     * @return a new dialog builder.
     */
    protected abstract AlertDialog.Builder createPermissionDialogBuilder();

    /**
     * Gets the listener for the permission dialog.
     *
     * @return the capture permission dialog listener.
     */
    protected abstract CapturePermissionDialogListener createCapturePermissionDialogListener();

    /**
     * Gets the text for the negative button on the permission dialog.
     *
     * @return the text for negative button.
     */
    protected abstract String getCapturePermissionDialogNegativeButtonText();

    /**
     * Gets the text for the positive button on the permission dialog.
     *
     * @return the text for positive button.
     */
    protected abstract String getCapturePermissionDialogPositiveButtonText();

    /* /DIALOGS */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array is ignored before the request code is even compared.
        if (permissions.length == 0) return;
        if (requestCode == getCapturePermissionRequestCode()) {
            final int resultsLength = grantResults.length;
            final int permissionsLength = permissions.length;
            // When the counts differ, no permission can be matched to its result, so only the
            // incomplete event fires.
            if (resultsLength == permissionsLength) {
                final List<String> deniedPermissions = new LinkedList<>();
                // Results pair with permissions by index. For example, permissions [CAMERA,
                // RECORD_AUDIO] with results [GRANTED, DENIED] fire granted for CAMERA and denied
                // for RECORD_AUDIO, and leave RECORD_AUDIO in deniedPermissions.
                for (int i = 0; i < resultsLength; i++) {
                    final int grantResult = grantResults[i];
                    final String grantPermission = permissions[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        firePermissionGrantedEvent(DasCaptureFragment.this, grantPermission);
                    } else {
                        firePermissionDeniedEvent(DasCaptureFragment.this, grantPermission);
                        deniedPermissions.add(grantPermission);
                    }
                }
                // Only denied permissions that the platform says need a rationale bring the dialog
                // back. The permissionsGranted flag is not set here; only the internal listener's
                // onCapturePermissionsGranted sets it, and assertPermissions fires that event.
                if (!deniedPermissions.isEmpty()) {
                    if (shouldShowRequestPermissionRationale(deniedPermissions.toArray(new String[deniedPermissions.size()]))) {
                        showPermissionDialog();
                    }
                }
            } else {
                firePermissionsIncompleteEvent(DasCaptureFragment.this);
            }
        }
    }

    /**
     * ##########################################################
     * ##################### HARDWARE REQUIREMENTS ##############
     * ##########################################################
     **/

    public void addHardwareRequirementListener(@NonNull final HardwareRequirementListener listener) {
        hardwareRequirementListenerList.add(listener);
    }

    public void removeHardwareRequirementListener(@NonNull final HardwareRequirementListener listener) {
        hardwareRequirementListenerList.remove(listener);
    }

    @Nullable
    protected String[] getHardwareRequirements() {
        // The default null makes assertHardwareRequirements report the requirements as met without
        // consulting the PackageManager.
        return null;
    }

    /* FIRE EVENTS */
    protected void fireHardwareRequirementFailed(final Object source, final String hardwareRequirement) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final HardwareRequirementListener listener : hardwareRequirementListenerList) {
                    listener.onHardwareRequirementFailed(source, hardwareRequirement);
                }
            }
        });
    }

    protected void fireHardwareRequirementMet(final Object source, final String hardwareRequirement) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final HardwareRequirementListener listener : hardwareRequirementListenerList) {
                    listener.onHardwareRequirementMet(source, hardwareRequirement);
                }
            }
        });
    }

    protected void fireHardwareRequirementsFailed(final Object source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final HardwareRequirementListener listener : hardwareRequirementListenerList) {
                    listener.onHardwareRequirementsFailed(source);
                }
            }
        });
    }

    protected void fireHardwareRequirementsMet(final Object source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final HardwareRequirementListener listener : hardwareRequirementListenerList) {
                    listener.onHardwareRequirementsMet(source);
                }
            }
        });
    }

    /**
     * /##########################################################
     * ##################### HARDWARE REQUIREMENTS ##############
     * ##########################################################
     **/
    /* /FIRE EVENTS */

    protected void assertHardwareRequirements() {
        // It checks features only while the flag is false and a list exists. Otherwise it reports
        // met at once, which still leads to assertPermissions through the internal listener. Each
        // feature gets its own met or failed event, then one summary event follows. An empty array
        // reports met.
        final String[] hardwareRequirements = getHardwareRequirements();
        if (!hardwareRequirementsMet.get() && hardwareRequirements != null) {
            final FragmentActivity activity = getActivity();
            final PackageManager packageManager = activity.getPackageManager();
            boolean allHardwareRequirementsMet = true;
            for (final String hardwareRequirement : hardwareRequirements) {
                if (packageManager.hasSystemFeature(hardwareRequirement)) {
                    fireHardwareRequirementMet(DasCaptureFragment.this, hardwareRequirement);
                } else {
                    fireHardwareRequirementFailed(DasCaptureFragment.this, hardwareRequirement);
                    allHardwareRequirementsMet = false;
                }
            }
            if (allHardwareRequirementsMet) {
                fireHardwareRequirementsMet(DasCaptureFragment.this);
            } else {
                fireHardwareRequirementsFailed(DasCaptureFragment.this);
            }
        } else {
            fireHardwareRequirementsMet(DasCaptureFragment.this);
        }
    }

    /**
     * Overrides only the met event, so a failed check leaves hardwareRequirementsMet false and
     * startCamera blocked.
     */
    HardwareRequirementListener hardwareRequirementListener = new HardwareRequirementAdapter() {

        @Override
        public void onHardwareRequirementsMet(final Object source) {
            hardwareRequirementsMet.set(true);
            // Permissions are checked only once the hardware is confirmed, which keeps the order
            // of the start chain.
            assertPermissions();
        }
    };

    /**
     * Prefers the running camera's preview resolution, and falls back to getDisplaySize when there
     * is no camera, no properties or no resolution.
     */
    private Point getPreviewSize() {
        if (camera != null) {
            final CameraProperties cameraProperties = camera.getProperties();
            if (cameraProperties != null) {
                final Resolution previewResolution = cameraProperties.getPreviewResolution();
                if (previewResolution != null) {
                    return previewResolution.toPoint();
                }
            }
        }
        return getDisplaySize();
    }

    /**
     * Combines the default display, the view model's display orientation and the preview size
     * through DisplayUtils.getCorrectedSize.
     */
    public Point getCorrectedDisplaySize() {
        final Display defaultDisplay = DisplayUtils.getDefaultDisplay(requireContext());
        final DisplayOrientation displayOrientation = viewModel.getDisplayOrientation();
        final Point previewSize = getPreviewSize();
        return DisplayUtils.getCorrectedSize(defaultDisplay, displayOrientation, previewSize);
    }
    /* /HARDWARE REQUIREMENTS */

    protected abstract int getCapturePermissionRequestCode();

    /**
     * Used for the grant checks, the rationale decision and every system permission request.
     */
    protected abstract String[] getCapturePermissions();
}
