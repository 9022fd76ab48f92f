/*
 * Gates camera startup in an abstract Android capture fragment behind three flags: hardware
 * requirements met, capture permissions granted and a preview surface available. The lifecycle
 * listener drives the chain. onStarted registers the internal listeners and attaches surface
 * callbacks, onBeforeResumed checks hardware, a hardware-met event triggers the permission check,
 * and a permissions-granted event or a surface callback calls startCamera. startCamera does
 * nothing until all three flags are set; it then builds the camera through a query, forwards its
 * events to the subclass listener, binds the preview surface, reorients and starts it. Pausing
 * destroys the camera and clears the hardware and permission flags, and stopping detaches the
 * surface listeners and clears the surface flag, so every resume re-checks everything.
 */
package com.talbetro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.talbetro.camera.Camera;
import com.talbetro.camera.CameraAction;
import com.talbetro.camera.CameraException;
import com.talbetro.camera.CameraListener;
import com.talbetro.camera.CameraProperties;
import com.talbetro.camera.CameraQuery;
import com.talbetro.camera.CameraQueryFactory;
import com.talbetro.camera.CameraSystemFactory;
import com.talbetro.camera.NoPreviewSurfaceAvailableException;
import com.talbetro.camera.one.CameraOneCameraSystemFactory;
import com.talbetro.camera.picture.Picture;
import com.talbetro.camera.resolution.Resolution;
import com.talbetro.config.Configuration;
import com.talbetro.display.DisplayOrientation;
import com.talbetro.display.DisplayUtils;
import com.talbetro.fragment.permission.CapturePermissionAdapter;
import com.talbetro.fragment.permission.CapturePermissionDialogListener;
import com.talbetro.fragment.permission.CapturePermissionListener;
import com.talbetro.fragment.requirement.HardwareRequirementAdapter;
import com.talbetro.fragment.requirement.HardwareRequirementListener;
import com.talbetro.lifecycle.DasViewModel;
import com.talbetro.log.Log;
import com.talbetro.vdlibraryimageprocessing.ValiDas;
import com.talbetro.view.surface.DualExecuteSurfaceTextureListener;
import com.talbetro.view.surface.SurfaceHolderAdapter;
import com.talbetro.view.surface.SurfaceTextureAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the camera listener, query arguments, permission list, request code, dialog
 * builder and texts, and normally override getPreviewSurface.
 */
public abstract class DasCaptureFragment<C extends Configuration, V extends DasViewModel<C>> extends DasFragment<C, V> {

	private final static String LOG_TAG = DasCaptureFragment.class.getSimpleName();

	private static final String NO_PREVIEW_SURFACE_AVAILABLE = "No preview surface available for camera, the camera will not work.";
	/**
	 * Written under the fragment's own lock by initializeCamera and clearCamera; null means no
	 * camera, which isCameraInitialized relies on.
	 */
	protected Camera camera;
	/**
	 * Stays null until gatherWindowSizes first runs on a parameters-changed event from the camera.
	 */
	private Point correctedDisplaySize;
	private Point correctedDisplaySizeWithoutBar;

	//
	// Events
	//

	private final AtomicBoolean permissionsGranted = new AtomicBoolean(false);
	/**
	 * This flag, permissionsGranted and surfaceAvailable are the three gates startCamera checks.
	 * Only the internal listeners and the surface callbacks set them, and the pause and stop
	 * handlers clear them.
	 */
	private final AtomicBoolean hardwareRequirementsMet = new AtomicBoolean(false);
	private final AtomicBoolean surfaceAvailable = new AtomicBoolean(false);
	/**
	 * Plain ArrayLists; the fire methods iterate them inside runnables passed to runOnUiThread, so
	 * the listeners present when a runnable runs are the ones notified.
	 */
	private final List<CapturePermissionListener> capturePermissionListenerList = new ArrayList<>();
	private final List<HardwareRequirementListener> hardwareRequirementListenerList = new ArrayList<>();

	//
	// Camera Controls
	//

	private DualExecuteSurfaceTextureListener dualExecuteSurfaceTextureListener;
	/**
	 * Kept so destroyPreviewSurfaceListeners can remove exactly the callback it added.
	 */
	private SurfaceHolder.Callback surfaceCallbackListener;
	/**
	 * Serialises startCamera, because several callbacks (permission grant, surface available, size
	 * change) can each try to create the camera.
	 */
	private final Object cameraInitializationMonitor = new Object();

	//
	// Capture Permission Dialog
	//

	private AlertDialog permissionDialog = null;

	public DasCaptureFragment() {
		// Field initializers run before the constructor body, so lifecycleListener is already
		// assigned even though it is declared lower in the class.
		addLifecycleListener(lifecycleListener);
	}

	//
	// Camera Control Methods
	//

	private void applyPreviewSurface(Camera camera) throws CameraException {
		// The cast picks the matching setPreviewSurface overload; any other View type is rejected
		// with NoPreviewSurfaceAvailableException.
		View previewSurface = getPreviewSurface();
		if (previewSurface == null) {
			throw new NullPointerException("Preview surface cannot be null.");
		}

		if (previewSurface instanceof SurfaceView) {
			SurfaceView previewSurfaceView = (SurfaceView) previewSurface;
			camera.setPreviewSurface(previewSurfaceView);
		} else if (previewSurface instanceof TextureView) {
			TextureView textureSurfaceView = (TextureView) previewSurface;
			camera.setPreviewSurface(textureSurfaceView);
		} else {
			Log.e(LOG_TAG, NO_PREVIEW_SURFACE_AVAILABLE);
			throw new NoPreviewSurfaceAvailableException(camera.getId());
		}
	}

	private void assertPermissions() {

		// A granted result fires the aggregate granted event, which sets the permissions flag and
		// calls startCamera through capturePermissionListener.
		if (permissionsGranted()) {

			firePermissionsGrantedEvent(this);

		} else {

			// The denied event is fired before asking, so the flag stays false until a later grant
			// event arrives.
			firePermissionsDeniedEvent(this);

			String[] permissions = getCapturePermissions();
			// If any permission needs a rationale, the explanatory dialog is shown first and its
			// positive button makes the actual request; otherwise the system request is made right
			// away.
			if (shouldShowRequestPermissionRationale(permissions)) {

				showPermissionDialog();

			} else {

				requestPermissions(permissions, getCapturePermissionRequestCode());

			}

		}
	}

	private void destroyPreviewSurfaceListeners() {

		// A null or unsupported surface matches neither branch, so nothing is detached.
		View previewSurface = getPreviewSurface();

		if (previewSurface instanceof SurfaceView) {

			SurfaceHolder surfaceHolder = ((SurfaceView) previewSurface).getHolder();
			surfaceHolder.removeCallback(surfaceCallbackListener);

			surfaceCallbackListener = null;

		} else if (previewSurface instanceof TextureView) {

			// The inner listener is cleared before the wrapper is detached from the view, so no
			// surface callback reaches this fragment afterwards.
			dualExecuteSurfaceTextureListener.setFragmentSurfaceTextureListener(null);

			TextureView textureSurfaceView = (TextureView) previewSurface;
			textureSurfaceView.setSurfaceTextureListener(null);

			dualExecuteSurfaceTextureListener = null;
		}
	}

	private void initializePreviewSurfaceListeners() throws CameraException {

		// A subclass that keeps the default getPreviewSurface fails here, and the
		// NullPointerException is not caught by onStarted, which only catches CameraException.
		View previewSurface = getPreviewSurface();
		if (previewSurface == null) {
			throw new NullPointerException("Preview surface cannot be null.");
		}

		if (previewSurface instanceof SurfaceView) {

			// Both creation and resize mark the surface available, so every size change calls
			// startCamera again, which reorients an existing camera.
			surfaceCallbackListener = new SurfaceHolderAdapter() {

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					setPreviewSurfaceAvailable();
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					setPreviewSurfaceAvailable();
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					setPreviewSurfaceUnavailable();
				}

			};

			SurfaceView surfaceView = (SurfaceView) previewSurface;
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(surfaceCallbackListener);

		} else if (previewSurface instanceof TextureView) {

			// The dual-execute wrapper carries this fragment's listener as its fragment listener;
			// destroyPreviewSurfaceListeners clears it before detaching.
			dualExecuteSurfaceTextureListener = new DualExecuteSurfaceTextureListener();

			dualExecuteSurfaceTextureListener.setFragmentSurfaceTextureListener(new SurfaceTextureAdapter() {

				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
					setPreviewSurfaceAvailable();
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					setPreviewSurfaceUnavailable();
					// Returning true lets the TextureView release its SurfaceTexture itself once
					// it is destroyed.
					return true;
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
					setPreviewSurfaceAvailable();
				}

			});

			TextureView textureSurfaceView = (TextureView) previewSurface;
			textureSurfaceView.setSurfaceTextureListener(dualExecuteSurfaceTextureListener);
			// A TextureView whose texture already exists does not report onSurfaceTextureAvailable
			// to a newly set listener, so availability is set by hand here.
			if (textureSurfaceView.isAvailable()) setPreviewSurfaceAvailable();

		} else {

			Log.e(LOG_TAG, NO_PREVIEW_SURFACE_AVAILABLE);
			throw new NoPreviewSurfaceAvailableException(camera.getId());

		}
	}

	private boolean permissionsGranted() {

		FragmentActivity activity = getActivity();

		// Stops at the first denied permission. For example, with permissions A, B and C where B
		// is denied, it fires granted for A and denied for B, never checks C, and returns false.
		for (String permission : getCapturePermissions()) {

			int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);

			if (permissionCheck == PackageManager.PERMISSION_DENIED) {

				firePermissionDeniedEvent(this, permission);

				return false;
			}

			firePermissionGrantedEvent(this, permission);
		}

		return true;
	}

	private void reorientCamera(Camera camera) {
		// The rotation comes from getSurfaceRotationInDegrees and is applied only when a camera
		// exists.
		int surfaceRotationInDegrees = getSurfaceRotationInDegrees();
		if (isCameraInitialized(camera)) {
			camera.reorient(surfaceRotationInDegrees);
		}
	}

	public void addCapturePermissionListener(CapturePermissionListener listener) {
		capturePermissionListenerList.add(listener);
	}

	public void addHardwareRequirementListener(HardwareRequirementListener listener) {
		hardwareRequirementListenerList.add(listener);
	}

	protected void assertHardwareRequirements() {
		String[] requiredHardware = getHardwareRequirements();

		// Hardware is only queried when not already met and a list exists; with a null list, or
		// the flag already set, control drops straight to the met event.
		if (!hardwareRequirementsMet.get() && requiredHardware != null) {

			PackageManager packageManager = getActivity().getPackageManager();

			// This local shadows the AtomicBoolean field; the field itself is set only by
			// hardwareRequirementListener when the aggregate met event is delivered.
			boolean hardwareRequirementsMet = true;

			// Every feature is checked without stopping early, so listeners get one met or failed
			// event per feature before the aggregate failed event.
			for (String feature : requiredHardware) {
				if (packageManager.hasSystemFeature(feature)) {
					fireHardwareRequirementMet(this, feature);
				} else {
					fireHardwareRequirementFailed(this, feature);
					hardwareRequirementsMet = false;
				}
			}

			if (!hardwareRequirementsMet) {
				fireHardwareRequirementsFailed(this);
				return;
			}
		}

		// Reaching here fires the met event, which sets the flag and continues to
		// assertPermissions; on failure nothing sets the flag, so the camera is never started.
		fireHardwareRequirementsMet(this);
	}

	protected void clearCamera() {
		// Guarded by the same lock initializeCamera uses when it assigns the field.
		synchronized (this) {
			camera = null;
		}
	}

	protected void closePermissionDialog() {
		// Hides and cancels but keeps the reference, unlike destroyPermissionDialog, which
		// dismisses and nulls it.
		if (permissionDialog != null) {
			if (permissionDialog.isShowing()) {
				permissionDialog.hide();
			}
			permissionDialog.cancel();
		}
	}

	/**
	 * Provides a CapturePermissionDialogListener to the newly created permission dialog.
	 * @return The CapturePermissionDialogListener
	 */
	protected abstract CapturePermissionDialogListener createCapturePermissionDialogListener();

	/**
	 * Constructs the permission dialog.
	 */
	protected void createPermissionDialog() {

		CapturePermissionDialogListener dialogListener = createCapturePermissionDialogListener();

		// Not cancelable, so the user leaves the dialog only through one of the two buttons.
		permissionDialog = createPermissionDialogBuilder()
				.setCancelable(false)
				.setPositiveButton(getCapturePermissionDialogPositiveButtonText(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						permissionDialog.hide();
						permissionDialog.dismiss();
						// The positive button makes the system permission request that
						// assertPermissions skipped when a rationale was due.
						requestPermissions(getCapturePermissions(), getCapturePermissionRequestCode());
					}

				})
				.setNegativeButton(getCapturePermissionDialogNegativeButtonText(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						permissionDialog.hide();
						permissionDialog.dismiss();
						// The denial is left to the subclass listener; no flag changes here.
						dialogListener.onClickCapturePermissionsDenied(permissionDialog);
					}

				}).create();

		permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				dialogListener.onCapturePermissionsShow(permissionDialog);
			}
		});
	}

	//
	// Capture Permission Dialog Builder & Listener
	//

	/**
	 * Provides an AlertDialog.Builder to the capture permission dialog.
	 * @return The AlertDialog.Builder
	 */
	protected abstract AlertDialog.Builder createPermissionDialogBuilder();

	//
	// Camera Methods
	//

	protected void destroyCamera() {
		destroyCamera(null);
	}

	protected void destroyCamera(final CameraAction callback) {
		// Does nothing when no camera exists, so the callback is then never invoked.
		if (isCameraInitialized()) {

			if (camera.isRecording()) {
				// An active recording is stopped before the camera itself is stopped.
				camera.stopMediaRecorder();
			}

			camera.stop(new CameraAction() {
				@Override
				public void execute(boolean success) {
					// The field is cleared whether or not stopping succeeded; only the callback
					// sees the success value.
					clearCamera();
					if (callback != null) {
						callback.execute(success);
					}
				}
			});
		}
	}

	protected void destroyPermissionDialog() {
		if (permissionDialog != null) {
			// Called on destroy; after this, showPermissionDialog builds a new dialog.
			permissionDialog.dismiss();
			permissionDialog = null;
		}
	}

	protected void fireHardwareRequirementFailed(final Object source, final String hardwareRequirement) {
		// Each fire method follows this pattern: it captures the arguments and notifies every
		// registered listener inside a runnable passed to runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (HardwareRequirementListener listener : hardwareRequirementListenerList) {
					listener.onHardwareRequirementFailed(source, hardwareRequirement);
				}
			}

		});
	}

	protected void fireHardwareRequirementMet(final Object source, final String hardwareRequirement) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (HardwareRequirementListener listener : hardwareRequirementListenerList) {
					listener.onHardwareRequirementMet(source, hardwareRequirement);
				}
			}

		});
	}

	protected void fireHardwareRequirementsFailed(final Object source) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (HardwareRequirementListener listener : hardwareRequirementListenerList) {
					listener.onHardwareRequirementsFailed(source);
				}
			}

		});
	}

	protected void fireHardwareRequirementsMet(final Object source) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (HardwareRequirementListener listener : hardwareRequirementListenerList) {
					listener.onHardwareRequirementsMet(source);
				}
			}

		});
	}

	protected void firePermissionDeniedEvent(final Object source, final String permission) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (CapturePermissionListener listener : capturePermissionListenerList) {
					listener.onCapturePermissionDenied(source, permission);
				}
			}

		});
	}

	protected void firePermissionGrantedEvent(final Object source, final String permission) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (CapturePermissionListener listener : capturePermissionListenerList) {
					listener.onCapturePermissionGranted(source, permission);
				}
			}

		});
	}

	protected void firePermissionsDeniedEvent(final Object source) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (CapturePermissionListener listener : capturePermissionListenerList) {
					listener.onCapturePermissionsDenied(source);
				}
			}

		});
	}

	protected void firePermissionsGrantedEvent(final Object source) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (CapturePermissionListener listener : capturePermissionListenerList) {
					listener.onCapturePermissionsGranted(source);
				}
			}

		});
	}

	protected void firePermissionsIncompleteEvent(final Object source) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (CapturePermissionListener listener : capturePermissionListenerList) {
					listener.onCapturePermissionsIncomplete(source);
				}
			}

		});
	}

	protected void gatherWindowSizes() {

		Context context = getContext();
		// Needs a non-null camera; it is called only from the forwarded onParametersChanged, where
		// a camera exists.
		CameraProperties cameraProperties = camera.getProperties();

		Display display = DisplayUtils.getDefaultDisplay(context);
		DisplayOrientation displayOrientation = ValiDas.getDisplayOrientation();
		Point previewSize = cameraProperties.getPreviewResolution().toPoint();

		// Both sizes combine the default display, the orientation reported by ValiDas and the
		// camera's preview resolution, one with and one without the bar.
		this.correctedDisplaySize = DisplayUtils.getCorrectedSize(display, displayOrientation, previewSize);
		this.correctedDisplaySizeWithoutBar = DisplayUtils.getCorrectedSizeWithoutBar(display, displayOrientation, previewSize);
	}

	protected abstract CameraListener getCameraListener();

	protected CameraSystemFactory getCameraSystemFactory() {
		// Uses the Camera One system by default; subclasses may return another factory.
		return new CameraOneCameraSystemFactory();
	}

	protected abstract String getCapturePermissionDialogNegativeButtonText();

	protected abstract String getCapturePermissionDialogPositiveButtonText();

	protected abstract int getCapturePermissionRequestCode();

	protected abstract String[] getCapturePermissions();

	public Point getCorrectedDisplaySize() {
		return correctedDisplaySize;
	}

	public Point getCorrectedDisplaySizeWithoutBar() {
		return correctedDisplaySizeWithoutBar;
	}

	/**
	 * Provides the list of required hardware system features needed for this fragment. 
	 * @return An array of {@link PackageManager} features or null
	 */
	protected String[] getHardwareRequirements() {
		// The default null is treated by assertHardwareRequirements as all requirements met.
		return null;
	}

	/**
	 * Provides the {@link SurfaceView} or {@link TextureView} used by the {@link Camera} to display the preview
	 * images.
	 * @return The preview surface
	 */
	protected View getPreviewSurface() {
		// Must be overridden with a SurfaceView or TextureView, otherwise initialization throws as
		// described above.
		return null;
	}

	//
	// Camera Controls
	//

	protected boolean initializeCamera() {

		final CameraListener listener = getCameraListener();
		CameraSystemFactory cameraSystemFactory = getCameraSystemFactory();
		CameraQueryFactory cameraQueryFactory = cameraSystemFactory.createCameraQueryFactory();

		try {

			CameraQuery query = cameraQueryFactory.create();
			setCameraQueryArguments(query);

			// The field is assigned before the listener and surface are applied, so if a later
			// step throws, the field stays set and later startCamera calls take the reorient path.
			Camera camera = query.execute();
			synchronized (this) {
				this.camera = camera;
			}

			camera.addCameraListener(new CameraListener() {

				@Override
				public void onAvailable(Camera camera) {
					listener.onAvailable(camera);
				}

				@Override
				public void onError(Camera camera, Camera.Error error) {
					listener.onError(camera, error);
				}

				@Override
				public void onFocusFinished(Camera camera, boolean success) {
					listener.onFocusFinished(camera, success);
				}

				@Override
				public void onFocusStarted(Camera camera) {
					listener.onFocusStarted(camera);
				}

				@Override
				public void onLocked(Camera camera) {
					listener.onLocked(camera);
				}

				@Override
				public void onMediaRecorderInitialized(Camera camera, MediaRecorder mediaRecorder) {
					listener.onMediaRecorderInitialized(camera, mediaRecorder);
				}

				@Override
				public void onMediaRecorderStarted(Camera camera, MediaRecorder mediaRecorder) {
					listener.onMediaRecorderStarted(camera, mediaRecorder);
				}

				@Override
				public void onMediaRecorderStopped(Camera camera, MediaRecorder mediaRecorder) {
					listener.onMediaRecorderStopped(camera, mediaRecorder);
				}

				@Override
				public void onParametersChanged(Camera camera) {
					// Window sizes are recomputed before forwarding, so the subclass listener
					// reads the updated corrected sizes through the getters.
					gatherWindowSizes();
					listener.onParametersChanged(camera);
				}

				@Override
				public void onPictureReady(Camera camera, Picture picture) {
					listener.onPictureReady(camera, picture);
				}

				@Override
				public void onPreviewReady(Camera camera, Picture picture) {
					listener.onPreviewReady(camera, picture);
				}

				@Override
				public void onPreviewStarted(Camera camera) {
					listener.onPreviewStarted(camera);
				}

				@Override
				public void onPreviewStopped(Camera camera) {
					listener.onPreviewStopped(camera);
				}

				@Override
				public void onPreviewSurfaceChanged(Camera camera, Resolution resolution) {
					listener.onPreviewSurfaceChanged(camera, resolution);
				}

				@Override
				public void onReconnected(Camera camera) {
					listener.onReconnected(camera);
				}

				@Override
				public void onReleased(Camera camera) {
					listener.onReleased(camera);
				}

				@Override
				public void onReoriented(Camera camera) {
					listener.onReoriented(camera);
				}

				@Override
				public void onStarted(Camera camera) {
					listener.onStarted(camera);
				}

				@Override
				public void onStopped(Camera camera) {
					listener.onStopped(camera);
				}

				@Override
				public void onUnlocked(Camera camera) {
					listener.onUnlocked(camera);
				}

			});

			// The preview surface is bound and the camera reoriented before startCamera calls
			// camera.start.
			applyPreviewSurface(camera);

			reorientCamera(camera);

			return true;

		} catch (CameraException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			fireOnException(e);
			return false;
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			fireOnException(new CameraException(e));
			return false;
		}

	}

	protected boolean isCameraInitialized() {
		return isCameraInitialized(camera);
	}

	protected boolean isCameraInitialized(Camera camera) {
		// Only checks for null; it says nothing about whether the camera has started.
		return camera != null;
	}

	@Override
	public void onConfigurationChanged(final android.content.res.Configuration configuration) {
		super.onConfigurationChanged(configuration);

		// A configuration change such as rotation reorients a live camera without restarting it.
		if (isCameraInitialized(camera)) {
			reorientCamera(camera);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty permissions array returns without firing any event.
		if (permissions.length == 0) {
			return;
		}

		if (requestCode == getCapturePermissionRequestCode()) {

			// When the result counts do not match the permission count, only the incomplete event
			// is fired.
			int length = grantResults.length;
			if (length == permissions.length) {

				List<String> deniedPermissions = new LinkedList<String>();

				for (int index = 0; index < length; index++) {

					int grantResult = grantResults[index];
					String permission = permissions[index];

					if (grantResult == PackageManager.PERMISSION_GRANTED) {

						// Only per-permission events are fired here; the aggregate events that
						// move the permissionsGranted flag come only from assertPermissions.
						firePermissionGrantedEvent(this, permission);

					} else {

						firePermissionDeniedEvent(this, permission);
						deniedPermissions.add(permission);

					}

				}

				if (!deniedPermissions.isEmpty()) {

					String[] deniedPermissionsArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
					// The rationale dialog is shown again only when some denied permission still
					// allows one.
					if (shouldShowRequestPermissionRationale(deniedPermissionsArray)) {
						showPermissionDialog();
					}

				}

			} else {

				firePermissionsIncompleteEvent(this);

			}
		}

	}

	public void removeCapturePermissionListener(CapturePermissionListener listener) {
		capturePermissionListenerList.remove(listener);
	}

	public void removeHardwareRequirementListener(HardwareRequirementListener listener) {
		hardwareRequirementListenerList.remove(listener);
	}

	protected void restartCamera() {
		restartCamera(null);
	}

	protected void restartCamera(final CameraAction callback) {
		// Starting depends on the stop succeeding. When no camera exists, destroyCamera runs
		// nothing, so neither startCamera nor the callback is reached.
		destroyCamera(new CameraAction() {
			@Override
			public void execute(boolean success) {
				if (success) {
					startCamera(callback);
				} else if (callback != null) {
					callback.execute(false);
				}
			}
		});
	}

	/**
	 * Applies custom query parameters to the given CameraQuery.
	 * @param query The CameraQuery
	 */
	protected abstract void setCameraQueryArguments(CameraQuery query);

	protected void setPreviewSurfaceAvailable() {
		surfaceAvailable.set(true);

		// startCamera returns without action unless the hardware and permission flags are also
		// set.
		startCamera();
	}

	protected void setPreviewSurfaceUnavailable() {
		surfaceAvailable.set(false);
	}

	protected boolean shouldShowRequestPermissionRationale(String[] permissions) {

		// Returns true as soon as any permission needs a rationale; an empty array gives false.
		for (String permission : permissions) {

			if (shouldShowRequestPermissionRationale(permission)) {

				return true;
			}

		}

		return false;
	}

	protected void showPermissionDialog() {
		// Any previous dialog is dismissed and a new one is built, so each showing gets a fresh
		// listener from createCapturePermissionDialogListener.
		if (this.permissionDialog != null) {
			this.permissionDialog.dismiss();
		}
		createPermissionDialog();
		if (!this.permissionDialog.isShowing()) {
			permissionDialog.show();
		}
	}

	protected void startCamera() {
		startCamera(null);
	}

	protected void startCamera(final CameraAction callback) {

		synchronized (cameraInitializationMonitor) {

			// Whether a camera exists is read before the gate checks, but only used once all three
			// gates pass.
			boolean cameraIsInitialized = isCameraInitialized();

			// The gates are checked in the order hardware, permissions, surface; any failing gate
			// returns silently and the callback is not invoked.
			if (!hardwareRequirementsMet.get()) {
				return;
			}

			if (!permissionsGranted.get()) {
				return;
			}

			if (!surfaceAvailable.get()) {
				return;
			}

			// An existing camera is only reoriented; the callback is passed only to camera.start
			// on a fresh initialization.
			if (cameraIsInitialized) {

				reorientCamera(camera);

			} else {

				if (initializeCamera()) {
					camera.start(callback);
				}

			}

		}
	}

	//
	// Lifecycle Listening
	//

	private final FragmentLifecycleListener lifecycleListener = new FragmentLifecycleAdapter() {

		@Override
		public void onAfterPaused(DasFragment fragment) {
			// The camera is released on every pause.
			destroyCamera();

			// Clearing both flags makes the next resume repeat the hardware and permission checks
			// before the camera can start again.
			hardwareRequirementsMet.set(false);
			permissionsGranted.set(false);
		}

		@Override
		public void onBeforeResumed(DasFragment fragment) {
			// Starts the chain: hardware met, then the permission check, then startCamera.
			assertHardwareRequirements();
		}

		@Override
		public void onDestroyed(DasFragment fragment) {
			destroyPermissionDialog();
		}

		@Override
		public void onStarted(DasFragment fragment) {
			// The internal listeners are registered before any event can fire on resume, and
			// removed again on stop.
			DasCaptureFragment.this.addCapturePermissionListener(capturePermissionListener);
			DasCaptureFragment.this.addHardwareRequirementListener(hardwareRequirementListener);

			try {
				// Attaching here can mark the surface available at once, but startCamera still
				// waits for the hardware and permission flags set after resume.
				initializePreviewSurfaceListeners();
			} catch (CameraException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				fireOnException(e);
			}
		}

		@Override
		public void onStopped(DasFragment fragment) {
			closePermissionDialog();

			// Surface listeners are detached and the surface flag cleared, so no callback restarts
			// the camera while stopped.
			destroyPreviewSurfaceListeners();
			setPreviewSurfaceUnavailable();

			DasCaptureFragment.this.removeHardwareRequirementListener(hardwareRequirementListener);
			DasCaptureFragment.this.removeCapturePermissionListener(capturePermissionListener);
		}

	};

	private CapturePermissionListener capturePermissionListener = new CapturePermissionAdapter() {
		@Override
		public void onCapturePermissionsDenied(Object source) {
			// Clears the gate on the aggregate denied event that assertPermissions fires before
			// asking.
			DasCaptureFragment.this.permissionsGranted.set(false);
		}

		@Override
		public void onCapturePermissionsGranted(Object source) {
			DasCaptureFragment.this.permissionsGranted.set(true);

			// A grant may be the last gate to open, so the camera start is attempted here.
			startCamera();
		}
	};

	HardwareRequirementListener hardwareRequirementListener = new HardwareRequirementAdapter() {
		@Override
		public void onHardwareRequirementsMet(Object source) {
			// Permissions are checked only after hardware passes, which keeps the two checks in
			// this fixed order.
			DasCaptureFragment.this.hardwareRequirementsMet.set(true);

			assertPermissions();
		}
	};

}
