/*
 * Drives one Android Camera 1 device behind the AbstractCamera contract, and runs nearly all
 * device work on one background handler thread so that calls on the android.hardware.Camera object
 * are serialized. Public methods wrap their work in ProtectedTask objects and post it; the inner
 * Action class makes the raw device calls, and results come back as fireOn listener events and
 * optional CameraAction callbacks. Preview frames arrive in onPreviewFrame and go to a swappable
 * PreviewSourceStrategy, guarded by a read/write lock, which turns them into Picture objects and
 * pushes them onto a one-deep preview queue; that queue passes a frame on only after requestFrame
 * and recycles the rest back to the camera. Still pictures go to a deeper picture queue, and
 * starting a recording switches to a strategy that grabs frames from the TextureView instead. The
 * constructor posts initialization, and stop quits the thread, so work posted after stop is
 * dropped with a warning.
 */
package com.zenratro.camera.one;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.zenratro.camera.AbstractCamera;
import com.zenratro.camera.BufferCollection;
import com.zenratro.camera.Camera.Error;
import com.zenratro.camera.Camera.Facing;
import com.zenratro.camera.Camera.PreviewMode;
import com.zenratro.camera.CameraAction;
import com.zenratro.camera.CameraProperties;
import com.zenratro.camera.MediaRecorderAction;
import com.zenratro.camera.parameter.ParametersBuilder;
import com.zenratro.camera.parameter.ParametersBuilderFactory;
import com.zenratro.camera.picture.Picture;
import com.zenratro.camera.picture.PictureFactory;
import com.zenratro.camera.resolution.Resolution;
import com.zenratro.graphics.ImageUtils;
import com.zenratro.log.Log;
import com.zenratro.thread.QueuedThread;
import com.zenratro.thread.QueuedThreadRunnable;
import com.zenratro.view.surface.DualExecuteSurfaceTextureListener;
import com.zenratro.view.surface.SurfaceHolderAdapter;
import com.zenratro.view.surface.SurfaceTextureAdapter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

/**
 * Camera implementation that uses the Camera 1 API.
 */
@SuppressWarnings("deprecation")
class CameraOneCamera extends AbstractCamera implements Camera.ErrorCallback, Camera.PictureCallback, Camera.PreviewCallback, MediaRecorder.OnErrorListener {

    /**
     * Number of bits that a byte contains.
     */
    private static final int BITS_IN_BYTE = 8;

    /**
     * Number of frame buffers to allocate for preview frames.
     */
    private static final int PREVIEW_BUFFERS = 4;

    /**
     * The preview thread queue depth.
     */
    private static final int PREVIEW_QUEUE_DEPTH = 1;

    /**
     * The picture thread queue depth.
     */
    private static final int PICTURE_QUEUE_DEPTH = 64;

    /**
     * The timeout value for the handler thread to terminate.
     */
    public static final long THREAD_JOIN_TIMEOUT = 30_000;

    /**
     * Internal action class that wraps camera operations on the handler thread.
     */
    private class Action {

        /**
         * Unlocks and then reconnects the device so this process holds it again. An IOException is
         * only logged, and callers carry on as if it had worked.
         */
        private void reconnect() {
            camera.unlock();
            try {
                camera.reconnect();
            } catch (IOException e) {
                Log.e(LOG_TAG, e);
            }
        }

        public void lock() {
            camera.lock();
        }

        public void release() {
            camera.release();
        }

        /**
         * stopPreview clears the callback through clearPreviewCallback, which runs inline on the
         * camera thread, so the clear is done before startPreview re-creates the buffers and
         * registers the callback again.
         */
        public void restartPreview() {
            stopPreview();
            startPreview();
        }

        /**
         * Reads the sensor mount angle and derives two values: the display rotation passed to
         * setDisplayOrientation, and the picture rotation stored for frames and stills. The front
         * camera is handled as mirrored, so its picture rotation is the complement of the display
         * rotation.
         */
        public void reorient(int deviceRotation) {

            //info contains the orientation of the sensor
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int sensorOrientation = info.orientation;
            int sensorRotation, pictureRotation;

            //rotation that the device wants to apply to the image
            if (isFacingFront()) {
                // Front camera example: sensor orientation 270 and device rotation 0 give (360 -
                // 270) % 360 = 90 for the display and (360 - 90) % 360 = 270 for pictures. The
                // outer % 360 turns a sum that is a multiple of 360 into 0 instead of 360.
                sensorRotation = (360 - ((sensorOrientation + deviceRotation) % 360)) % 360;
                pictureRotation = (360 - sensorRotation) % 360;
            } else {
                // Adding 360 before the modulo keeps the result non-negative, because Java's %
                // keeps the sign of the dividend. Example: orientation 90 and device rotation 270
                // give (90 - 270 + 360) % 360 = 180, which pictures also use.
                sensorRotation = (sensorOrientation - deviceRotation + 360) % 360;
                pictureRotation = sensorRotation;
            }

            // These are stored before the device call, so the stored rotations stand even if
            // setDisplayOrientation throws below.
            setPictureRotation(pictureRotation);
            setSensorOrientation(sensorOrientation);
            setSensorRotation(sensorRotation);

            //tell the camera to apply the rotation
            try {
                // setDisplayOrientation can throw a RuntimeException. It is caught here, so the
                // caller's reoriented event still fires.
                camera.setDisplayOrientation(sensorRotation);
                Log.w(LOG_TAG, "Set sensor rotation to %d", sensorRotation);
            } catch (RuntimeException e){
                Log.w(LOG_TAG, "Unable to set sensor rotation to %d", sensorRotation);
                Log.e(LOG_TAG, e);
            }

            Log.i(LOG_TAG, "Reoriented camera, device rotation: %d, sensor orientation: %d, picture rotation: %d", deviceRotation, sensorOrientation, pictureRotation);
        }

        /**
         * Runs on the camera thread, posted by the constructor. It opens the device by id,
         * reconnects it, applies the sensor rotation stored so far, logs the default sizes,
         * registers this object for error callbacks and publishes fresh properties. Any
         * RuntimeException is only logged; if open itself throws, the camera field stays
         * unassigned and getProperties keeps returning what it held before.
         */
        public void initialize() {

            try {
                camera = Camera.open(cameraId);
                reconnect();

                //set a default sensor rotation since the camera has just opened and reorient has never been triggered
                camera.setDisplayOrientation(getSensorRotation());

                Parameters parameters = camera.getParameters();
                Size previewSize = parameters.getPreviewSize();
                Size pictureSize = parameters.getPictureSize();

                Log.i(LOG_TAG, "Opened camera with settings:");
                Log.i(LOG_TAG, "Preview size: %dx%d", previewSize.width, previewSize.height);
                Log.i(LOG_TAG, "Picture size: %dx%d", pictureSize.width, pictureSize.height);

                camera.setErrorCallback(self);
                setProperties(new CameraOneCameraProperties(camera));
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, e);
            }
        }

        /**
         * Resets before releasing, then nulls the field so null checks such as the one in
         * startMediaRecorder see that no recorder exists. A second call does nothing.
         */
        public void releaseMediaRecorder() {
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }

        /**
         * Binds the SurfaceView holder, then reapplies the preview mode so the frame callback, and
         * in buffered mode the buffers, are registered again. An IOException is only logged.
         */
        public void setSurface(SurfaceHolder surfaceHolder) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                applyPreviewMode();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error setting surface holder.", e);
            }
        }

        /**
         * The TextureView counterpart of the holder version above, with the same reapply of the
         * preview mode and logged IOException.
         */
        public void setSurface(SurfaceTexture surfaceTexture) {
            try {
                camera.setPreviewTexture(surfaceTexture);
                applyPreviewMode();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error setting the preview texture.", e);
            }
        }

        /**
         * Reconnects before starting the preview so that the device is held by this process when
         * frames begin.
         */
        public void start() {
            reconnect();
            startPreview();
        }

        /**
         * The focus callback fires the focus-finished event before the caller's action, and both
         * get the same success flag. A null action is allowed.
         */
        public void startAutoFocus(final CameraAction action) {
            camera.autoFocus(new AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    fireOnFocusFinished(success);
                    if (action != null) {
                        action.execute(success);
                    }
                }
            });
        }

        /**
         * Sizes the buffers from the current parameters before the device starts. applyPreviewMode
         * then attaches them and registers the frame callback.
         */
        public void startPreview() {
            createPreviewBuffers();
            camera.startPreview();
            applyPreviewMode();
            fireOnPreviewStarted();
        }

        /**
         * Tears down while the device is still open: listeners cleared, recorder released, preview
         * stopped. The display and texture are detached in separate try blocks so that one failing
         * does not skip the other. Surface listeners are unhooked so that later view events no
         * longer reach this camera, and the device is released just before the stopped event.
         */
        public void stop() {

            cameraListenerList.clear();
            releaseMediaRecorder();
            stopPreview();

            try {
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                Log.e(LOG_TAG, e);
            }

            try {
                camera.setPreviewTexture(null);
            } catch (Exception e) {
                Log.e(LOG_TAG, e);
            }

            camera.setErrorCallback(null);

            if (previewSurfaceView != null) {
                previewSurfaceView.getHolder().removeCallback(surfaceCallbackAdapter);
                surfaceCallbackAdapter = null;
            }

            if (previewTextureView != null) {
                TextureView.SurfaceTextureListener listener = previewTextureView.getSurfaceTextureListener();
                // Only the camera half of a DualExecuteSurfaceTextureListener is cleared, so its
                // other listener stays on the view. Any other listener is removed outright.
                if ((listener != null) && (listener instanceof DualExecuteSurfaceTextureListener)) {
                    DualExecuteSurfaceTextureListener dualListener = (DualExecuteSurfaceTextureListener) listener;
                    dualListener.setCameraSurfaceTextureListener(null);
                } else {
                    previewTextureView.setSurfaceTextureListener(null);
                }
            }

            camera.release();

            fireOnStopped();
        }

        public void stopAutoFocus() {
            camera.cancelAutoFocus();
        }

        /**
         * The preview-stopped event fires from the clear's callback, so it comes after the
         * callback has been removed or has failed to be removed.
         */
        public void stopPreview() {
            camera.stopPreview();
            clearPreviewCallback(success -> fireOnPreviewStopped());
        }

        public void takePicture() {
            // Only the JPEG callback is given (no shutter or raw callback), so the result arrives
            // in onPictureTaken.
            camera.takePicture(null, null, self);
        }
    }

    /**
     * Base Camera 1 preview source strategy.
     */
    abstract static class AbstractPreviewSourceStrategy implements PreviewSourceStrategy {

        /**
         * The owning camera. Strategies reach the device through its camera field.
         */
        protected final CameraOneCamera camera;

        public AbstractPreviewSourceStrategy(final CameraOneCamera camera) {
            super();
            this.camera = camera;
        }

        /**
         * No-op by default; only the SurfaceTexture strategy grabs frames from the view.
         */
        @Override
        public void onSurfaceUpdated(final SurfaceTexture surfaceTexture) {
            //no-op
        }
    }

    /**
     * Default preview source strategy.
     */
    class DefaultPreviewSourceStrategy extends AbstractPreviewSourceStrategy {

        public DefaultPreviewSourceStrategy(CameraOneCamera camera) {
            super(camera);
        }

        /**
         * Drops frames until previewResolution is set, which only setParameters does. The byte
         * array must belong to the buffer collection: arrays the collection does not know are
         * skipped with a warning, and such frames are never wrapped in a Picture.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            if (previewResolution == null) {
                return;
            }

            //look up the buffer that backs the frame data
            ByteBuffer buffer = bufferCollection.get(data);
            if (buffer == null) {
                Log.w(LOG_TAG, "Skipping frame, buffer not found in collection.");
                return;
            }

            // Check if the image needs a horizontal flip
            boolean needsHorizontalFlip = false;
            if (getFacing() == Facing.FRONT) {
                needsHorizontalFlip = true;
            }

            // Setting the position to the limit and then flipping sets the limit back to that same
            // value and the position to 0. The Picture therefore reads the whole buffer from the
            // start, whatever position an earlier reader left.
            buffer.position(buffer.limit());
            buffer.flip();
            Picture picture = pictureFactory.create(buffer, previewResolution, getPictureRotation(), true, needsHorizontalFlip);

            // Any picture that makeRoom returns was displaced from the preview queue. Recycling it
            // gives its buffer back so the camera can fill it again.
            Picture defunctPicture = previewThread.makeRoom();
            previewThread.push(picture);
            if (defunctPicture != null) {
                recycle(defunctPicture);
            }
        }

        /**
         * Called when recording starts; the two strategies alternate with each advance.
         */
        @Override
        public PreviewSourceStrategy advance() {
            return new SurfaceTexturePreviewSourceStrategy(camera);
        }

        /**
         * Runs on the camera thread through post. It maps the picture's ByteBuffer back to its
         * byte array and returns that array to the device with addCallbackBuffer, making one of
         * the preview buffers available again. If keyOf finds no array, nothing is given back.
         */
        @Override
        public void recycle(final Picture picture) {

            post(new ProtectedTask() {

                @Override
                protected void execute() {
                    byte[] data = bufferCollection.keyOf(picture.getBuffer());
                    if (data != null) {
                        DefaultPreviewSourceStrategy.this.camera.camera.addCallbackBuffer(data);
                    }
                }

            });
        }
    }

    /**
     * SurfaceTexture preview source strategy.
     */
    class SurfaceTexturePreviewSourceStrategy extends DefaultPreviewSourceStrategy {

        /**
         * Fixed width, in pixels, of the bitmap grabbed from the TextureView. The height follows
         * the view's shape.
         */
        private static final int CAPTURE_WIDTH = 500;

        /**
         * Set by the first camera frame this instance sees. After that, onSurfaceUpdated stops
         * grabbing from the view, so the two sources do not both feed the preview queue.
         */
        private final AtomicBoolean framesCaptured;

        /**
         * True while a grab is being converted on this strategy's own thread. Surface updates that
         * arrive meanwhile are dropped, so at most one conversion is pending at a time.
         */
        private final AtomicBoolean converting = new AtomicBoolean(false);

        /**
         * The bitmap and both buffers are reused between grabs and replaced only when the capture
         * height changes. They are volatile because they are written on the view's thread and read
         * on the conversion thread.
         */
        private volatile Bitmap bitmap = null;
        private volatile ByteBuffer imageInRgba = null;
        private volatile ByteBuffer imageInYuv = null;
        /**
         * This strategy's own background thread, started in the constructor and quit by
         * stopHandlerThread. RGBA-to-YUV conversion therefore does not run on the camera thread.
         */
        private HandlerThread handlerThread;
        private Handler handler;

        public SurfaceTexturePreviewSourceStrategy(CameraOneCamera camera) {
            super(camera);
            this.framesCaptured = new AtomicBoolean(false);
            this.handlerThread = new HandlerThread(String.format("CameraSurfaceTexturePreviewThread-%s", CameraOneCamera.this.getId()), Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }

        /**
         * Drops queued conversions, quits the looper and waits up to 144 ms. An interrupt is only
         * logged, and a conversion already running may still finish after this returns.
         */
        protected void stopHandlerThread() {
            handler.removeCallbacksAndMessages(null);
            handlerThread.quit();

            try {
                long timeout = 144;
                handlerThread.join(timeout);
            } catch (InterruptedException ie) {
                Log.e(LOG_TAG, ie);
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Flags the first camera frame before it is delegated, so any later surface update on
            // this instance is ignored.
            framesCaptured.compareAndSet(false, true);
            super.onPreviewFrame(data, camera);
        }

        @Override
        public void onSurfaceUpdated(SurfaceTexture surface) {

            // Skipped once camera frames have arrived or while a conversion is still running.
            if (framesCaptured.get() || converting.get()) {
                return;
            }

            // Example: an inverseAspectRatio of 0.75 gives round(500 × 0.75) = 375, which is odd
            // and becomes 376. The capture height is always even.
            float aspectRatio = Resolution.create(previewTextureView.getWidth(), previewTextureView.getHeight()).inverseAspectRatio;
            int captureHeight = Math.round(CAPTURE_WIDTH * aspectRatio);
            if (captureHeight % 2 != 0) {
                captureHeight++;
            }

            // Only the height is compared, since the width is fixed. Both buffers are resized
            // through ImageUtils to match the new bitmap.
            if ((bitmap == null) || (bitmap.getHeight() != captureHeight)) {
                bitmap = Bitmap.createBitmap(CAPTURE_WIDTH, captureHeight, Bitmap.Config.ARGB_8888);

                imageInRgba = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForRgba(bitmap));
                imageInYuv = ByteBuffer.allocateDirect(ImageUtils.calculateBufferSizeForYuv(bitmap));
            }

            // Copies the view's current content into the reused bitmap at the bitmap's size.
            previewTextureView.getBitmap(bitmap);

            if (bitmap != null) {
                // Set before posting so that updates arriving meanwhile return early. The finally
                // block clears it.
                converting.set(true);
                handler.post(new ProtectedTask() {

                    @Override
                    protected void execute() {
                        try {

                            boolean needsHorizontalFlip = isFacingFront();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            ImageUtils imageUtils = new ImageUtils();

                            // After the copy, flip limits the buffer to the copied bytes and
                            // rewinds it, so flipX and the conversion read from position 0.
                            bitmap.copyPixelsToBuffer(imageInRgba);
                            imageInRgba.flip();
                            if (needsHorizontalFlip) {
                                imageUtils.flipX(imageInRgba, width, height);
                            }
                            // A fresh direct buffer is allocated for every frame, so each Picture
                            // owns its YUV data while the RGBA buffer is reused. imageInYuv only
                            // supplies the size.
                            ByteBuffer yuv = ByteBuffer.allocateDirect(imageInYuv.capacity());
                            imageUtils.convertRgbaToYuv(imageInRgba, yuv, width, height);

                            // Pictures from the view get rotation 0, unlike camera frames, which
                            // carry the stored picture rotation.
                            Picture picture = pictureFactory.create(yuv, Resolution.create(bitmap.getWidth(), bitmap.getHeight()), 0, true, needsHorizontalFlip);

                            Picture defunctPicture = previewThread.makeRoom();
                            previewThread.push(picture);
                            if (defunctPicture != null) {
                                SurfaceTexturePreviewSourceStrategy.this.recycle(defunctPicture);
                            }
                        } catch (Exception ex) {
                            // A failure is logged and the frame is lost. The finally block still
                            // clears converting, so the next surface update can grab again.
                            Log.e(LOG_TAG, ex.getMessage(), ex);
                        } finally {
                            converting.set(false);
                        }
                    }
                });
            }
        }

        /**
         * Stops this strategy's thread before switching back, so pending conversions are
         * discarded.
         */
        @Override
        public PreviewSourceStrategy advance() {
            stopHandlerThread();
            return new DefaultPreviewSourceStrategy(camera);
        }

        /**
         * Delegates to the default recycling, so pictures go through the same buffer lookup.
         */
        @Override
        public void recycle(final Picture picture) {
            super.recycle(picture);
        }
    }

    /**
     * Whether or not a frame was requested.
     */
    private final AtomicBoolean pictureRequested = new AtomicBoolean(false);

    /**
     * Action instance that wraps camera operations.
     */
    private final Action action = new Action();

    /**
     * Self-reference used by inner classes.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final CameraOneCamera self = this;

    /**
     * Camera 1 device index. It is also the string id used in thread names.
     */
    private final int cameraId;
    private final PictureFactory pictureFactory;
    private final ParametersBuilderFactory parametersBuilderFactory;
    /**
     * Guards cameraProperties between the camera thread, which sets it, and callers of
     * getProperties on other threads.
     */
    private final Object cameraPropertiesLock = new Object();
    /**
     * Write-locked only while previewSourceStrategy is swapped. Readers copy the reference under
     * the read lock and call it after unlocking; recycle is the exception and holds the read lock
     * during the call.
     */
    private final ReentrantReadWriteLock surfaceLock = new ReentrantReadWriteLock();
    /**
     * The camera thread. Most device calls run here through post, which serializes them; stop
     * quits it.
     */
    private final HandlerThread handlerThread;
    private final Handler handler;

    /**
     * Assigned by initialize on the camera thread. Most calls on it are made from that thread.
     */
    private Camera camera;
    private CameraProperties cameraProperties = null;
    private MediaRecorder mediaRecorder;
    /**
     * Starts as the camera-frame strategy. The start and stop recording paths replace it through
     * advance under the write lock.
     */
    private PreviewSourceStrategy previewSourceStrategy = new DefaultPreviewSourceStrategy(this);
    /**
     * Null until setParameters runs; camera-frame pictures are dropped until then.
     */
    private Resolution previewResolution = null;
    private SurfaceView previewSurfaceView;
    /**
     * Kept so that stop can remove exactly this callback from the holder.
     */
    private SurfaceHolderAdapter surfaceCallbackAdapter = null;
    private TextureView previewTextureView;

    /**
     * Volatile because createPreviewBuffers can run on the camera thread or, through
     * setPreviewMode, on the caller's thread. It is replaced whenever the needed buffer size
     * changes.
     */
    private volatile BufferCollection bufferCollection;

    /**
     * The preview thread.
     */
    protected final QueuedThread<Picture> previewThread = new QueuedThread<>(new QueuedThreadRunnable<Picture>() {

        @Override
        public void run(Picture picture) {
            // getAndSet consumes the request, so each requestFrame lets one following frame
            // through to listeners and every other frame is recycled. A delivered picture is not
            // recycled here, and listener exceptions are caught so that they do not leave run.
            if (pictureRequested.getAndSet(false)) {
                try {
                    fireOnPreviewReady(picture);
                } catch (RuntimeException e) {
                    Log.e(getClass().getSimpleName(), e);
                }
            } else {
                recycle(picture);
            }
        }

    }, PREVIEW_QUEUE_DEPTH, "CameraPreviewThread");

    /**
     * The picture thread.
     */
    protected final QueuedThread<Picture> pictureThread = new QueuedThread<>(new QueuedThreadRunnable<Picture>() {

        @Override
        public void run(Picture picture) {
            try {
                // Every still picture is handed to listeners. Their exceptions are caught and
                // logged so that they do not leave run.
                fireOnPictureReady(picture);
            } catch (RuntimeException e) {
                Log.e(getClass().getSimpleName(), e);
            }
        }

    }, PICTURE_QUEUE_DEPTH, "CameraPictureThread");

    /**
     * Reads the facing before any thread starts, starts the camera thread, posts initialize, then
     * hands itself to the parameters-builder factory. The device opens asynchronously, and later
     * posted calls queue behind initialize on the same thread.
     */
    public CameraOneCamera(final int cameraId, final PictureFactory pictureFactory, final CameraOneParametersBuilderFactory factory) {
        super();

        this.parametersBuilderFactory = factory;

        //get the camera facing
        CameraInfo info = new CameraInfo();
        this.cameraId = cameraId;
        Camera.getCameraInfo(cameraId, info);
        setFacing((info.facing == CameraInfo.CAMERA_FACING_FRONT) ? Facing.FRONT : Facing.BACK);

        //keep a reference to the picture factory
        this.pictureFactory = pictureFactory;

        //start the handler thread
        this.handlerThread = new HandlerThread(String.format("CameraThread-%s", getId()), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        //initialize the camera
        post(new ProtectedTask() {

            @Override
            protected void execute() {
                action.initialize();
            }
        });

        factory.setCamera(this);
    }

    /**
     * PUSH mode uses the plain preview callback; other modes use the buffered callback and attach
     * the collection's buffers, creating them first if none exist. Each registration is cleared
     * before it is set again. The method is synchronized because setPreviewMode calls it on the
     * caller's thread.
     */
    private synchronized void applyPreviewMode() {
        if (getPreviewMode() == PreviewMode.PUSH) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallback(this);
        } else {
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewCallbackWithBuffer(this);

            if (bufferCollection == null) {
                createPreviewBuffers();
            }
            bufferCollection.attachBuffers(camera);
        }
    }

    @Override
    public void setPreviewMode(PreviewMode previewMode) {
        // Unlike most setters here, the change is applied right away on the calling thread instead
        // of being posted.
        super.setPreviewMode(previewMode);
        applyPreviewMode();
    }

    private boolean isOnCameraThread() {
        return Thread.currentThread().getId() == handlerThread.getId();
    }

    /**
     * Clears whichever callback the current preview mode uses, on the camera thread, then tells
     * the action whether that worked. Because it goes through post, it runs inline when already on
     * the camera thread. Callers such as setParameters and initializeMediaRecorder carry on even
     * when the flag is false.
     */
    private synchronized void clearPreviewCallback(final CameraAction action) {
        post(new ProtectedTask() {

            @Override
            protected void execute() {

                boolean cleared;
                try {
                    if (previewMode == PreviewMode.PUSH) {
                        camera.setPreviewCallback(null);
                    } else {
                        camera.setPreviewCallbackWithBuffer(null);
                    }
                    cleared = true;
                } catch (Exception ex) {
                    Log.e(LOG_TAG, ex);
                    cleared = false;
                }

                if (action != null) {
                    action.execute(cleared);
                }
            }

        });
    }

    /**
     * Works out the size of one frame from the current preview size and pixel format, and builds a
     * new collection of PREVIEW_BUFFERS buffers only when that size changes.
     */
    private synchronized void createPreviewBuffers() {
        Parameters parameters = getParameters();
        int format = parameters.getPreviewFormat();
        PixelFormat pixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(format, pixelFormat);
        Size size = parameters.getPreviewSize();
        // Example: 640 x 480 at 12 bits per pixel gives 307200 × 12 / 8 = 460800 bytes per buffer.
        int bufferSize = ((size.width * size.height) * pixelFormat.bitsPerPixel) / BITS_IN_BYTE;
        // An unchanged size keeps the existing collection, so buffers already attached to the
        // device stay the same.
        if ((bufferCollection == null) || (bufferCollection.getBufferSize() != bufferSize)) {
            bufferCollection = new BufferCollection(PREVIEW_BUFFERS, bufferSize);
        }
    }

    /**
     * Runs the task inline on the camera thread, otherwise queues it on the handler. Once the
     * thread has died, the task is dropped with only a warning, and the caller's CameraAction
     * never runs.
     */
    protected void post(final Runnable runnable) {
        if (isOnCameraThread()) {
            runnable.run();
        } else if (handlerThread.isAlive()) {
            handler.post(runnable);
        } else {
            Log.w(LOG_TAG, "Could not execute runnable, handler thread has died.");
        }
    }

    /**
     * Skips the thread checks in post; the task always goes through the handler queue, even from
     * the camera thread.
     */
    protected void postDelayed(final Runnable runnable, final int delayInMilliseconds) {
        handler.postDelayed(runnable, delayInMilliseconds);
    }

    /**
     * Always posted, so the available event fires on the camera thread.
     */
    private void previewSurfaceAvailable() {
        post(new ProtectedTask() {

            @Override
            public void execute() {
                fireOnAvailable();
            }

        });
    }

    /**
     * Runs on the calling thread: the camera thread for SurfaceView changes, and the listener's
     * thread for TextureView changes.
     */
    private void previewSurfaceChanged(int width, int height) {
        fireOnPreviewSurfaceChanged(Resolution.create(width, height));
    }

    private void previewSurfaceDestroyed() {
    }

    @Override
    public void onError(int cameraError, Camera camera) {

        Error error = Error.UNKNOWN;
        switch (cameraError) {
            case Camera.CAMERA_ERROR_UNKNOWN:
                Log.e(LOG_TAG, "Camera threw error CAMERA_ERROR_UNKNOWN");
                break;
            case Camera.CAMERA_ERROR_SERVER_DIED:
                error = Error.SERVICE;
                Log.e(LOG_TAG, "Camera threw error CAMERA_ERROR_SERVER_DIED");
                break;
            default:
                Log.e(LOG_TAG, "Camera threw unknown error (%d)", cameraError);
                break;
        }

        fireOnError(error);
    }

    @Override
    public void onError(MediaRecorder recorder, int type, int code) {

        Error error = Error.UNKNOWN;
        if (type == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            error = Error.SERVICE;
            Log.e(LOG_TAG, "MediaRecorder threw error MEDIA_ERROR_SERVER_DIED, code: %d", code);
        } else if (type == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            Log.e(LOG_TAG, "MediaRecorder threw error MEDIA_RECORDER_ERROR_UNKNOWN, code: %d", code);
        }

        fireOnError(error);
    }


    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        //propagate the picture to camera listeners
        int rotation = getPictureRotation();

        Resolution bestPictureResolution = getProperties().getPictureResolution();

        // Check if the image needs a horizontal flip
        boolean needsHorizontalFlip = isFacingFront();
        Picture picture = pictureFactory.create(data, bestPictureResolution, rotation, false, needsHorizontalFlip);

        previewThread.clear();
        startPreview();

        Picture defunctPicture = pictureThread.makeRoom();
        pictureThread.push(picture);
        if (defunctPicture != null) {
            recycle(defunctPicture);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        ReadLock readLock = surfaceLock.readLock();
        readLock.lock();
        PreviewSourceStrategy strategy = previewSourceStrategy;
        readLock.unlock();

        strategy.onPreviewFrame(data, camera);
    }

    /**
     * Written under cameraPropertiesLock, the same lock getProperties reads under.
     */
    private void setProperties(final CameraProperties cameraProperties) {
        synchronized (cameraPropertiesLock) {
            this.cameraProperties = cameraProperties;
        }
    }

    @Override
    public String getId() {
        // The decimal device index, for example "1" for camera 1.
        return "" + cameraId;
    }

    @Override
    public void initializeMediaRecorder() {
        initializeMediaRecorder(null);
    }

    @Override
    public void initializeMediaRecorder(final MediaRecorderAction action) {

        post(new ProtectedTask() {

            @Override
            public void execute() {

                final int orientation = getPictureRotation();

                if (mediaRecorder != null) {
                    self.action.releaseMediaRecorder();
                }

                clearPreviewCallback(new CameraAction() {

                    @Override
                    public void execute(boolean success) {
                        mediaRecorder = new MediaRecorder();

                        // The camera has to be unlocked before MediaRecorder.setCamera can use it.
                        camera.unlock();
                        mediaRecorder.setCamera(camera);

                        mediaRecorder.setOnErrorListener(self);
                        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                        mediaRecorder.setOrientationHint(orientation);
                        // The action gets the recorder so it can finish configuring it before the
                        // initialized event. The success flag from the clear is ignored.
                        if (action != null) {
                            action.setMediaRecorder(mediaRecorder);
                            action.execute(true);
                        }

                        fireOnMediaRecorderInitialized(mediaRecorder);
                    }

                });
            }

        });
    }

    @Override
    public void reorient(final int orientationInDegrees) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                action.reorient(orientationInDegrees);
                fireOnReoriented();
            }
        });
    }

    @Override
    public void restartPreview() {
        restartPreview(null);
    }

    @Override
    public void restartPreview(final CameraAction action) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                self.action.restartPreview();

                if (action != null) {
                    action.execute(true);
                }
            }
        });
    }

    @Override
    public void setPreviewSurface(final SurfaceView surface) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                previewSurfaceView = surface;
                surfaceCallbackAdapter = new SurfaceHolderAdapter() {

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {

                        // A size change is reported as available first, then changed. Both run on
                        // the camera thread.
                        post(new ProtectedTask() {

                            @Override
                            protected void execute() {
                                previewSurfaceAvailable();
                                previewSurfaceChanged(width, height);
                            }
                        });
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                        post(new ProtectedTask() {

                            @Override
                            protected void execute() {
                                previewSurfaceDestroyed();
                            }
                        });
                    }
                };

                SurfaceHolder holder = surface.getHolder();
                // The display is bound before the callback is added, so the first change event
                // finds the camera already attached.
                action.setSurface(holder);
                holder.addCallback(surfaceCallbackAdapter);
            }
        });
    }

    @Override
    public void setPreviewSurface(final TextureView textureView) {

        post(new ProtectedTask() {

            @Override
            public void execute() {

                previewTextureView = textureView;
                SurfaceTextureAdapter listener = new SurfaceTextureAdapter() {

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        previewSurfaceDestroyed();
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        previewSurfaceAvailable();
                        previewSurfaceChanged(width, height);
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                        // The update goes to whichever strategy is current. Only the
                        // SurfaceTexture strategy grabs a frame from it.
                        ReadLock readLock = surfaceLock.readLock();
                        readLock.lock();
                        PreviewSourceStrategy strategy = previewSourceStrategy;
                        readLock.unlock();

                        strategy.onSurfaceUpdated(surface);
                    }
                };

                action.setSurface(textureView.getSurfaceTexture());

                // An existing DualExecuteSurfaceTextureListener keeps its other listener and only
                // takes this one as its camera half. Otherwise this listener replaces whatever the
                // view had.
                TextureView.SurfaceTextureListener existingListener = textureView.getSurfaceTextureListener();
                if ((existingListener != null) && (existingListener instanceof DualExecuteSurfaceTextureListener)) {
                    DualExecuteSurfaceTextureListener dualListener = (DualExecuteSurfaceTextureListener) existingListener;
                    dualListener.setCameraSurfaceTextureListener(listener);
                } else {
                    textureView.setSurfaceTextureListener(listener);
                }
            }
        });
    }

    @Override
    public void start() {
        start(null);
    }

    @Override
    public void start(final CameraAction cameraAction) {
        // Starts both queue threads before the device, so the first frames and pictures have
        // somewhere to go.
        post(new ProtectedTask() {

            @Override
            public void execute() {
                previewThread.start();
                pictureThread.start();
                action.start();
                fireOnStarted();

                if (cameraAction != null) {
                    cameraAction.execute(true);
                }

            }
        });
    }

    @Override
    public void startAutoFocus() {
        startAutoFocus(null);
    }

    @Override
    public void startAutoFocus(final CameraAction action) {
        // The started event fires right after the request, before the focus-finished event from
        // the device callback.
        post(new ProtectedTask() {

            @Override
            public void execute() {
                self.action.startAutoFocus(action);
                fireOnFocusStarted();
            }
        });
    }

    @Override
    public void startMediaRecorder() {
        startMediaRecorder(null);
    }

    @Override
    public void startMediaRecorder(final CameraAction cameraAction) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                if (mediaRecorder == null) {
                    Log.w(LOG_TAG, "The media recorder instance is null, have you forgotten to initialize it..?");
                    if (cameraAction != null) {
                        cameraAction.execute(false);
                    }
                    return;
                }

                WriteLock writeLock = surfaceLock.writeLock();
                writeLock.lock();
                previewSourceStrategy = previewSourceStrategy.advance();
                writeLock.unlock();

                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();

                    camera.reconnect();
                    applyPreviewMode();

                    recording.set(true);
                    fireOnMediaRecorderStarted(mediaRecorder);

                    if (cameraAction != null) {
                        cameraAction.execute(true);
                    }
                } catch (IOException | IllegalStateException ex) {
                    Log.e(LOG_TAG, ex);

                    // Unwinds on failure: releases the recorder, locks the camera back, and
                    // advances again to return to the camera-frame strategy, which also stops the
                    // conversion thread.
                    self.action.releaseMediaRecorder();
                    camera.lock();

                    writeLock.lock();
                    previewSourceStrategy = previewSourceStrategy.advance();
                    writeLock.unlock();

                    fireOnError(Error.UNKNOWN);

                    if (cameraAction != null) {
                        cameraAction.execute(false);
                    }
                }
            }
        });
    }

    @Override
    public void startPreview() {
        startPreview(null);
    }

    @Override
    public void startPreview(final CameraAction cameraAction) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                self.action.startPreview();

                if (cameraAction != null) {
                    cameraAction.execute(true);
                }
            }
        });
    }

    @Override
    public void stop() {
        stop(null);
    }

    @Override
    public void stop(final CameraAction action) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                previewThread.stop();
                previewThread.clear();

                pictureThread.stop();
                pictureThread.clear();

                self.action.stop();

                if (action != null) {
                    action.execute(true);
                }

                //handler thread must be stopped last
                handler.removeCallbacksAndMessages(null);
                handlerThread.quit();
            }

        });

        try {
            handlerThread.join(THREAD_JOIN_TIMEOUT);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, e);
        }
    }

    @Override
    public void stopAutoFocus() {
        stopAutoFocus(null);
    }

    @Override
    public void stopAutoFocus(final CameraAction action) {
        post(new ProtectedTask() {

            @Override
            public void execute() {
                self.action.stopAutoFocus();
                if (action != null) {
                    action.execute(true);
                }
            }
        });
    }

    @Override
    public void stopMediaRecorder() {
        stopMediaRecorder(null);
    }

    @Override
    public void stopMediaRecorder(final CameraAction cameraAction) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                if (mediaRecorder != null) {
                    boolean isSucceed = false;
                    WriteLock writeLock = surfaceLock.writeLock();
                    writeLock.lock();
                    previewSourceStrategy = previewSourceStrategy.advance();
                    writeLock.unlock();

                    try {
                        mediaRecorder.stop();
                        fireOnMediaRecorderStopped(mediaRecorder);
                        isSucceed = true;
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, e);
                        fireOnError(Error.UNKNOWN);
                    } finally {
                        self.action.releaseMediaRecorder();

                        if (cameraAction != null) {
                            cameraAction.execute(isSucceed);
                        }
                    }
                } else {
                    Log.w(LOG_TAG, "The media recorder instance is null, have you forgotten to initialize it..?");
                    if (cameraAction != null) {
                        cameraAction.execute(false);
                    }
                }

                // The recording flag is cleared on every path, including when no recorder existed.
                recording.set(false);
            }

        });
    }

    @Override
    public void stopPreview() {
        stopPreview(null);
    }

    @Override
    public void stopPreview(final CameraAction cameraAction) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                self.action.stopPreview();
                if (cameraAction != null) {
                    cameraAction.execute(true);
                }
            }
        });
    }

    @Override
    public void takePicture() {
        takePicture(null);
    }

    @Override
    public void takePicture(final CameraAction action) {

        post(new ProtectedTask() {

            @Override
            public void execute() {
                boolean isSucceed = false;
                try {
                    self.action.takePicture();
                    isSucceed = true;
                } catch (Throwable t) {
                    Log.e(LOG_TAG, t);
                } finally {
                    if (action != null) {
                        action.execute(isSucceed);
                    }
                }
            }
        });
    }

    @Override
    public void takePicture(final int delayInMilliseconds) {
        takePicture(delayInMilliseconds, null);
    }

    @Override
    public void takePicture(final int delayInMilliseconds, final CameraAction action) {

        postDelayed(new ProtectedTask() {

            @Override
            public void execute() {
                boolean isSucceed = false;
                try {
                    self.action.takePicture();
                    isSucceed = true;
                } catch (Throwable t) {
                    Log.e(LOG_TAG, t);
                } finally {
                    if (action != null) {
                        action.execute(isSucceed);
                    }
                }
            }

        }, delayInMilliseconds);
    }

    @Override
    public CameraProperties getProperties() {
        synchronized (cameraPropertiesLock) {
            return cameraProperties;
        }
    }

    @Override
    public ParametersBuilder createParametersBuilder() {
        // Builders come from the factory that the constructor gave this camera to.
        return parametersBuilderFactory.create();
    }

    public void setParameters(Parameters parameters) {
        setParameters(parameters, null);
    }

    /**
     * On the camera thread: snapshots the current parameters, clears the preview callback, applies
     * the new values, and in the continuation refreshes properties, previewResolution, buffers and
     * the preview mode before firing the changed event. The action always gets true here.
     */
    public void setParameters(final Parameters parameters, final CameraAction action) {

        post(new ProtectedTask() {

            // True when the preview width or height differs, for example 640x480 against 1280x720.
            protected boolean hasPreviewResolutionChanged(Parameters currentParameters, Parameters parameters) {
                Size currentPreviewResolution = currentParameters.getPreviewSize();
                Size newPreviewResolution = parameters.getPreviewSize();
                return ((currentPreviewResolution.width != newPreviewResolution.width) || (currentPreviewResolution.height != newPreviewResolution.height));
            }

            protected void setParameters(Parameters currentParameters, Parameters parameters) {
                camera.setParameters(parameters);
            }

            // Only the new preview size is moved into the current parameters and applied while the
            // preview is stopped. The full new set is applied right afterwards by setParameters.
            protected void setParametersWithPreviewRestart(Parameters currentParameters, Parameters parameters) {
                Size newPreviewResolution = parameters.getPreviewSize();
                currentParameters.setPreviewSize(newPreviewResolution.width, newPreviewResolution.height);
                camera.stopPreview();
                camera.setParameters(currentParameters);
                camera.startPreview();
            }

            @Override
            public void execute() {

                final Parameters currentParameters = camera.getParameters();
                // The callback is cleared first, so no frames arrive while the sizes and buffers
                // are changing.
                clearPreviewCallback(new CameraAction() {

                    @Override
                    public void execute(boolean success) {

                        if (hasPreviewResolutionChanged(currentParameters, parameters)) {
                            setParametersWithPreviewRestart(currentParameters, parameters);
                        }

                        setParameters(currentParameters, parameters);
                        setProperties(new CameraOneCameraProperties(camera));
                        // Read back from the device rather than taken from the request, so it
                        // reflects the size the camera actually uses.
                        previewResolution = Resolution.from(self.camera.getParameters().getPreviewSize());
                        createPreviewBuffers();
                        applyPreviewMode();
                        fireOnParametersChanged();

                        if (action != null) {
                            action.execute(true);
                        }
                    }

                });

            }

        });
    }

    /**
     * Runs on the calling thread, not posted.
     */
    public Parameters getParameters() {
        return camera.getParameters();
    }

    @Override
    public void recycle(final Picture picture) {

        handler.post(new ProtectedTask() {

            @Override
            public void execute() {
                ReadLock readLock = surfaceLock.readLock();
                readLock.lock();
                previewSourceStrategy.recycle(picture);
                readLock.unlock();
            }

        });
    }

    @Override
    public void requestFrame() {
        pictureRequested.set(true);
    }

    /**
     * Base class for protected tasks.
     */
    protected abstract class ProtectedTask implements Runnable {

        /**
         * A RuntimeException from execute is logged and reported as an UNKNOWN error; checked
         * exceptions have to be handled inside execute.
         */
        @Override
        public void run() {

            try {
                execute();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, e);
                fireOnError(Error.UNKNOWN);
            }

        }

        protected abstract void execute();

    }

    /**
     * Preview source strategy.
     */
    interface PreviewSourceStrategy {

        /**
         * Advances the preview source.
         */
        PreviewSourceStrategy advance();

        /**
         * Invoked when a new frame is available.
         *
         * @param data
         *            The frame data.
         * @param camera
         *            The camera.
         */
        void onPreviewFrame(byte[] data, Camera camera);

        /**
         * Invoked when the surface is updated.
         *
         * @param surfaceTexture
         *            The surface texture.
         */
        void onSurfaceUpdated(SurfaceTexture surfaceTexture);

        /**
         * Recycles a previously used frame.
         *
         * @param picture
         *            The picture.
         */
        void recycle(Picture picture);
    }
}
