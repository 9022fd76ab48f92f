/*
 * Runs an Android camera screen that guides the user to frame an identity document, detects it in
 * preview frames and hands each captured picture to a background processing task.
 * readConfiguration loads the settings, starts two handler threads and builds the document queue.
 * onCreateView then inflates the views, checks the delay settings and wires up the capture panel,
 * the frame analyzer and a BidiCodeManager, so it depends on readConfiguration having run first.
 * Detection callbacks are dropped while capturing is false; the rest are forwarded to the UI
 * thread, where they update help text, tint colours and the reference rectangle. Capturing the
 * obverse either ends the flow or switches to the reverse, and the detectors are rebuilt for that
 * side.
 */
package com.talbetro.vddocumentcapture

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat

import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration
import com.talbetro.vddocumentcapture.document.DocumentFace
import com.talbetro.vddocumentcapture.model.DocumentClassificationViewModel
import com.talbetro.vddocumentcapture.other.Arrow
import com.talbetro.vddocumentcapture.other.DocumentRectangleOrFace
import com.talbetro.vddocumentcapture.other.LightSpotsView
import com.talbetro.vddocumentcapture.other.Rectangle
import com.talbetro.vddocumentcapture.other.TranslucentLayer
import com.talbetro.vddocumentcapture.other.VDEnums.VDCaptureType
import com.zenratro.bidicode.BidiCodeManager
import com.zenratro.bidicode.dependencies.AndroidBidiCodeLogger
import com.zenratro.bidicode.dependencies.AndroidVisionBidiCodeFinder
import com.zenratro.bidicode.dependencies.ResourcesBidiCodePlacementsProvider
import com.zenratro.camera.Camera
import com.zenratro.camera.CameraAction
import com.zenratro.camera.CameraListener
import com.zenratro.camera.CameraQuery
import com.zenratro.camera.picture.Picture
import com.zenratro.config.IllegalColorValueException
import com.zenratro.config.PropertyNameNotFoundException
import com.zenratro.detect.obj.document.DefaultDocumentDetectorFactory
import com.zenratro.detect.spatial.SpatialDetectionResult
import com.zenratro.di.CommonLibraryDepInjector
import com.zenratro.display.DisplayOrientation
import com.zenratro.display.DisplayUtils
import com.zenratro.fragment.DasCaptureFragment
import com.zenratro.fragment.permission.CapturePermissionDialogListener
import com.zenratro.lib.entities.resources.Document
import com.zenratro.lib.entities.resources.Side
import com.zenratro.log.Log
import com.zenratro.logger.Logger
import com.zenratro.logger.VDLogger
import com.zenratro.math.geometry.Vector2
import com.zenratro.metadata.entities.ArtifactClass
import com.zenratro.resource.database.IBlockingResourcesDatabase
import com.zenratro.ui.UiComponent
import com.zenratro.util.AppUtil
import com.zenratro.vdlibraryimageprocessing.CaptureType
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.AnalysisType
import com.zenratro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity

import java.util.concurrent.atomic.AtomicBoolean

class DocumentCaptureFragment : DasCaptureFragment<VDDocumentConfiguration, DocumentClassificationViewModel>(),
    DocumentDetectionListener {
    /**
     * Size used for most layout arithmetic. readConfiguration copies it from displaySize, and
     * positionDialog, layoutShutterButton and buildCenteredLayoutParams dereference it with !!, so
     * they throw while it is still null. Volatile so that a write on one thread is visible to
     * readers on other threads.
     */
    @Volatile
    @JvmField
    var mDisplaySize: Point? = null
    private var closeButton: ImageButton? = null
    /**
     * Read from the drawrectangle property. When true, onDocumentDetected clears the panel's
     * document rectangle before handling the result.
     */
    @JvmField
    var drawRectangle = false
    /**
     * True unless the closebuttonimage property is the literal undefined. updateLayout passes the
     * configured image name to the builder only when this is set, and an empty name otherwise.
     */
    private var hasCloseButton = false
    private var isFrontFacing = false
    private var mCutImage = false
    private var mCutScreen = false
    /**
     * From the closebutton property. When false, updateLayout still removes any existing close
     * button but adds no new one.
     */
    private var mCloseButtonActive = false
    /**
     * From infoalertshow. When true, processFrame shows the info dialog instead of starting
     * processing, except while searching the reverse.
     */
    private var infoAlertShow = false
    @JvmField
    var mShutterButtonShow = false
    /**
     * Publicly readable, written only in readConfiguration. It gates resetAdvancedTimerDelay, and
     * when set, an obverse capture resets useExtendedDocs to false.
     */
    var isAdvancedDetectionActive = false
        private set
    private var mBrightsCircleHelpColor = 0
    private var mBrightsHelpColor = 0
    private var mVeryCloseColor = 0
    private var mVeryFarColor = 0
    /**
     * Passed as a double to every picture processing task, as its memory limit in megapixels.
     */
    private var megaPixelSetting = 0
    // Resource database used for evaluating documents.
    private var mResourcesDatabase: IBlockingResourcesDatabase? = null
    /**
     * Seconds to wait before DelayedStartRunnable is posted on the obverse. resetAdvancedTimer
     * multiplies it by 1000; mReverseDelay plays the same role on the reverse.
     */
    private var mObverseDelay = 0
    private var mLibraryLogger: VDLoggerAdapter? = null
    @JvmField
    var mAdvancedObverseDelay = 0
    /**
     * Documents still possible for this capture. readConfiguration builds it from the view model,
     * and replaceAll narrows or restores it. Many methods call first() on it with !!, so it must
     * exist before views, dialogs or layout are created.
     */
    @JvmField
    var mQueueDocumentList: SynchronizedDocumentList? = null
    private var mReverseDelay = 0
    /**
     * Candidates narrowed by detection. handleDetectionList replaces it with the detected names; a
     * RECTANGLE_BOX_OBVERSE analysis and resetCapture on the obverse restore it from allDocuments.
     */
    private var possibleDocuments: ArrayList<String> = ArrayList()
    /**
     * Snapshot of the full document list, taken in readConfiguration and used to undo any
     * narrowing.
     */
    private var allDocuments: ArrayList<String> = ArrayList()
    @JvmField
    var mAdvancedReverseDelay = 0
    /**
     * Raw configured values. onCreateView copies them into the public counterparts, which start at
     * 8 until then.
     */
    private var mSecondsWithoutShutterButtonObverse = 0
    private var mSecondsWithoutShutterButtonReverse = 0
    private var mShutterButtonBackgroundColor = 0
    private var mShutterButtonBorderColor = 0
    /**
     * Configured number of seconds for the shutter message; onCreateView copies it into
     * mShutterMessageTimeout.
     */
    private var mSecondsWithShutterButtonMessage = 0
    private var mCaptureBackgroundColor = 0
    @JvmField
    var rootView: View? = null
    private var mBrightsHelpText: Spanned? = null
    @JvmField
    var mReverseNotFoundText: Spanned? = null
    private var translucentLayer: TranslucentLayer? = null
    private var alertStyle: String? = null
    private var closeButtonImage: String? = null
    private var cameraErrorAlert: String? = null
    private var cameraErrorAlertTitle: String? = null
    /**
     * Screen rectangle where the document should sit. It is recomputed from the first queued
     * document's aspect ratio in readConfiguration and updateLayout, and it drives the translucent
     * layer, dialog placement, panel regions and shutter button position.
     */
    @JvmField
    var mReferenceImageRegion: Rect? = null
    private var mInfoAlertText: String? = null
    private var mInfoAlertPass: String? = null
    private var mInfoAlertTitle: String? = null
    private var mInfoAlertTitlePass: String? = null
    @JvmField
    var shutterButton: Button? = null
    private var permissionRefused: String? = null
    @JvmField
    var shutterMessagePopup: BubblePopupWindow? = null
    private var permissionRefusedTitle: String? = null
    private var positiveButtonText: String? = null
    private var requirementsAlertMessage: String? = null
    private var requirementsAlertTitle: String? = null
    /**
     * Last detected document name. handleDetectionList compares it ignoring case so the panel text
     * is rewritten only when the detection changes; resetCapture clears it.
     */
    private var lastDocumentName: String = ""
    @JvmField
    val analyzing = AtomicBoolean(false)
    @JvmField
    val mMainHandler = Handler()
    @JvmField
    val mDelaysHandler = Handler()
    @JvmField
    val mHelpHandler = Handler()
    /**
     * In milliseconds. processFrame, onInfoDialogPositive and resetAdvancedTimerDelay post their
     * tasks after this one-second delay.
     */
    @JvmField
    val mHelpDelay = 1000
    // Two fields that keep track of the proximity state of the document detector:
    //  - lastProximity: the state of the detection, or NOT_FOUND when it is not shown.
    //  - currentProximity: the last state used to update the UI, in order to avoid
    //    multiple updates from the same state.
    @Volatile
    @JvmField
    var lastProximity: TemplateProximity = TemplateProximity.NOT_FOUND
    @Volatile
    private var currentProximity: TemplateProximity = TemplateProximity.NONE
    // Remembers the last distance given by the document detector.
    @JvmField
    var lastDistance = 0
    /**
     * The default of 8 is overwritten in onCreateView. On the obverse, the configured value must
     * be at least mAdvancedObverseDelay.
     */
    @JvmField
    var mObverseSecondsWithoutShutterButtonObverse = 8
    /**
     * Reverse counterpart of the field above, checked against mAdvancedReverseDelay when the view
     * is created on the reverse.
     */
    @JvmField
    var mReverseSecondsWithoutShutterButtonReverse = 8
    @JvmField
    var mShutterMessageTimeout = 8
    /**
     * Becomes true only when mShutterButtonTimeout runs. No code here resets it.
     */
    @JvmField
    val mShutterButtonAllowed = AtomicBoolean(false)
    /**
     * While true, updateHelpText hides the help text and onTemplateProximity clears the whole
     * panel instead of only the help. hideShutterButton sets it back to false.
     */
    private var helpSuppressed = false
    /**
     * When true, captures report allDocuments instead of the narrowed list, and onStateCaptured
     * skips narrowing the queue. resetCapture sets it back to false, and so does an obverse
     * capture with advanced detection.
     */
    private var useExtendedDocs = false
    /**
     * Shared with the analyzer. mProgressHelpTask sets it, and resetAdvancedTimerDelay clears it
     * before rescheduling.
     */
    private val mHelpEnded = AtomicBoolean(false)
    @JvmField
    var mHelpImageMargin = 0
    /**
     * Master gate. Detection callbacks and onPictureCaptured return early while it is false;
     * resetCapture sets it, and onCloseClicked clears it before finishing.
     */
    @JvmField
    val capturing = AtomicBoolean(false)
    @JvmField
    val mSendRestartEnd = AtomicBoolean(false)
    @JvmField
    val mViewsLoaded = AtomicBoolean(false)
    @JvmField
    val mCameraStarted = AtomicBoolean(false)
    /**
     * Holds the overlay views, colours and help texts. Code here locks on the panel before writing
     * tintColor, so any new write to tintColor should take the same lock.
     */
    @JvmField
    val capturePanel = CapturePanel(this)
    /**
     * The analyzer gets this fragment both as the fragment and as the detection listener, together
     * with the shared flags. The last AtomicBoolean is created here and is not kept in any field
     * of this class.
     */
    @JvmField
    val analyzer = DocumentFrameAnalyzer(this, this, capturing, mHelpEnded, analyzing, AtomicBoolean(false))
    private var emptyText: String = ""
    private val mReverseReady = AtomicBoolean(false)
    /**
     * Holds the analysis and capture handler threads. readConfiguration starts them if they are
     * missing, and onPictureCaptured does nothing without the analysis handler.
     */
    @JvmField
    val mHandleThread = HandlerThreadPair()
    @JvmField
    val hardwareRequirementListener = HardwareRequirementFailureListener(this)
    @JvmField
    val capturePermissionLogger = CapturePermissionLogger()
    @JvmField
    val mShutterButtonTimeout = Runnable { mShutterButtonAllowed.set(true) }
    /**
     * Posted on mDelaysHandler one second after processing starts or after the info dialog is
     * confirmed.
     */
    private val mSendRestart = CaptureTimeoutTask(this)
    @JvmField
    val mProgressHelpTask = Runnable { mHelpEnded.set(true) }
    /**
     * Posted by resetAdvancedTimerDelay, and only while advanced detection is active.
     */
    private val mTimerTask = CaptureWaitTask(this)
    // Whether the last picture was out of focus
    @JvmField
    val pictureOutOfFocus = AtomicBoolean(false)
    @JvmField
    var manualCapture = false
    @JvmField
    var popupShown = false
    @JvmField
    var popupShowing = false
    @JvmField
    val obverseReady = AtomicBoolean(false)

    /**
     * Registered at construction, before any lifecycle callback, so camera exceptions and
     * lifecycle events reach these helper objects from the start.
     */
    init {
        addExceptionListener(CameraExceptionListener(this))
        addLifecycleListener(DocumentFragmentLifecycleAdapter(this))
    }

    override fun getConfigurationClass(): Class<VDDocumentConfiguration> = VDDocumentConfiguration::class.java

    override fun getViewModelClass(): Class<DocumentClassificationViewModel> = DocumentClassificationViewModel::class.java

    /**
     * Requires onCreateView to have set rootView, and the layout to contain the camera surface;
     * both !! throw otherwise.
     */
    override fun getPreviewSurface(): View = rootView!!.findViewById<View>(R.id.vd_document_surface_view_camera)!!

    /**
     * Only an autofocus camera is listed as a hardware requirement.
     */
    override fun getHardwareRequirements(): Array<String> = arrayOf(PackageManager.FEATURE_CAMERA_AUTOFOCUS)

    override fun getCapturePermissionRequestCode(): Int = 1

    override fun getCapturePermissionDialogPositiveButtonText(): String? = positiveButtonText

    /**
     * activity!! throws if the fragment is not attached when the permission dialog is built.
     */
    override fun getCapturePermissionDialogNegativeButtonText(): String =
        activity!!.resources.getString(android.R.string.cancel)

    override fun getCameraListener(): CameraListener = CameraStartListener(this)

    override fun getCapturePermissions(): Array<String> = CAMERA_PERMISSIONS

    override fun createCapturePermissionDialogListener(): CapturePermissionDialogListener {
        return DocumentCapturePermissionDialogListener(this)
    }

    /**
     * Both texts come from readConfiguration and are parsed as legacy HTML. If either property
     * failed to load it stays null, and the !! throws here.
     */
    override fun createPermissionDialogBuilder(): AlertDialog.Builder {
        return AlertDialog.Builder(activity!!, R.style.ZenratroDialog)
            .setMessage(HtmlCompat.fromHtml(permissionRefused!!, HtmlCompat.FROM_HTML_MODE_LEGACY))
            .setTitle(HtmlCompat.fromHtml(permissionRefusedTitle!!, HtmlCompat.FROM_HTML_MODE_LEGACY))
    }

    /**
     * After a rotation or size change, the layout is recomputed on the UI thread with no follow-up
     * action.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutThen(null)
    }

    /**
     * Builds the view tree and wires the panel, the analyzer and the BidiCodeManager. It depends
     * on readConfiguration having created mQueueDocumentList, and it throws
     * IllegalArgumentException when a shutter delay is shorter than the matching
     * advanced-detection delay.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentActivity: Context? = this.activity
        emptyText = this.getString(R.string.vd_document_document_empty)
        val rootView = inflater.inflate(R.layout.fragment_document, container, false)
        this.rootView = rootView
        val shutterButton = rootView.findViewById<Button>(R.id.vd_document_camera_button_shutter)!!
        this.shutterButton = shutterButton
        shutterButton.setOnClickListener(CaptureButtonListener(this, shutterButton))
        // The earlier popup goes through AppUtil.dismiss before a new BubblePopupWindow replaces
        // it.
        shutterMessagePopup = AppUtil.dismiss(this.shutterMessagePopup)
        this.shutterMessagePopup = BubblePopupWindow(
            requireActivity(), this.configuration
        )
        // Retrieve views
        this.translucentLayer = rootView.findViewById(R.id.vd_document_document_translucent_layer)
        // Copy document list
        this.possibleDocuments = mQueueDocumentList!!.clone()
        // Delays of the different shutter button layouts.
        mObverseSecondsWithoutShutterButtonObverse = mSecondsWithoutShutterButtonObverse
        mReverseSecondsWithoutShutterButtonReverse = mSecondsWithoutShutterButtonReverse
        mShutterMessageTimeout = mSecondsWithShutterButtonMessage
        // The shutter button must not appear before the advanced detection starts.
        if (this.viewModel.documentFace == DocumentFace.OBVERSE) {
            // Example: SECONDS_WITHOUT_SHUTTER_BUTTON_OBVERSE of 5 with an advanced obverse delay
            // of 8 fails here, so the view is never created; 8 and 8 pass.
            require(
                mObverseSecondsWithoutShutterButtonObverse >= mAdvancedObverseDelay
            ) { "SECONDS_WITHOUT_SHUTTER_BUTTON_OBVERSE must" + " never be less than ADVANCED_DETECTION_OBVERSE_DELAY" }
        } else {
            // Same check for the reverse, applied whenever the view model's face is not OBVERSE.
            require(
                mReverseSecondsWithoutShutterButtonReverse >= mAdvancedReverseDelay
            ) { "SECONDS_WITHOUT_SHUTTER_BUTTON_REVERSE must" + " never be less than ADVANCED_DETECTION_REVERSE_DELAY" }
        }
        // Initialize BIDI retrieval
        val captureConfiguration = this.configuration
        // Reading resourcesDatabase creates it on first use, under the fragment's monitor.
        val documentTypeResourcesDatabase = resourcesDatabase
        val codeLogger = AndroidBidiCodeLogger("BIDI_DETECTION")
        // The manager is stored on the analyzer. onPictureCaptured later asks it for the codes
        // found and attaches them to the processing task.
        val bidiCodeManager = BidiCodeManager(
            AndroidVisionBidiCodeFinder(),
            ResourcesBidiCodePlacementsProvider(
                documentTypeResourcesDatabase
            ),
            codeLogger,
            BidiRegionDelegate(this)
        )
        // context!! throws if the fragment is detached here. The service is cast directly to
        // Vibrator.
        val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Prepare the analyzer that keeps track of the frame analysis.
        this.analyzer.bidiCodeManager = bidiCodeManager
        // startReverseSearch sets this same flag again after rebuilding the detectors.
        this.analyzer.resumeReady.set(true)
        // Same lazy creation as in createDetectorFactory. Both assignments run under the
        // fragment's monitor, so concurrent callers end up sharing one adapter.
        synchronized(this) {
            if (mLibraryLogger == null) {
                mLibraryLogger = VDLoggerAdapter()
            }
        }
        this.analyzer.vibrator = vibrator
        val isObverse = this.viewModel.documentFace == DocumentFace.OBVERSE
        // Prepare the capture panel that displays the changes on screen.
        val panel = this.capturePanel
        // defaultState is built from the same empty-document resource as emptyText, which
        // updateHelpText treats as having no help to show.
        panel.defaultState = fragmentActivity!!.resources.getText(R.string.vd_document_document_empty)
        panel.arrowBottomLeft = rootView.findViewById<Arrow>(R.id.vd_document_arrow_bottom_left)
        panel.arrowBottomRight = rootView.findViewById<Arrow>(R.id.vd_document_arrow_bottom_right)
        panel.arrowTopLeft = rootView.findViewById<Arrow>(R.id.vd_document_arrow_top_left)
        panel.arrowTopRight = rootView.findViewById<Arrow>(R.id.vd_document_arrow_top_right)
        panel.documentRectangle =
            rootView.findViewById<DocumentRectangleOrFace>(R.id.vd_document_document_rectangle_less21)
        panel.helpImage = rootView.findViewById<ImageView>(R.id.vd_document_image_view_help_documents_less21)
        panel.lightSpotsView = rootView.findViewById<LightSpotsView>(R.id.vd_document_light_spots_view)
        panel.rectangleEspDni =
            rootView.findViewById<Rectangle>(R.id.vd_document_rectangle_esp_dni20_fragment_api_less21)
        panel.helpTextView = rootView.findViewById<TextView>(R.id.vd_document_help_text_document_less21)
        panel.tickView = rootView.findViewById<ImageView>(R.id.vd_document_tick_view)
        // Colour and missing-property errors are only logged, and view creation continues.
        try {
            this.capturePanel.configure(activity, captureConfiguration)
        } catch (e: IllegalColorValueException) {
            Log.e(LOG_TAG, e)
        } catch (e: PropertyNameNotFoundException) {
            Log.e(LOG_TAG, e)
        }
        // Only the first queued document determines the initial text, which is posted to the UI
        // thread.
        val documentName = mQueueDocumentList!!.first()
        com.zenratro.util.Thread.runOnUiThread(
            DocumentTextUpdater(
                panel,
                documentName, isObverse
            )
        )
        // isAlternateLayout decides whether the panel's views or the tick view is revealed first.
        if (!panel.isAlternateLayout) {
            com.zenratro.util.Thread.runOnUiThread(ShowViewRunnable(panel))
        } else {
            com.zenratro.util.Thread.runOnUiThread(ShowTickViewRunnable(this))
        }
        panel.lightSpotsView.setColor(mBrightsCircleHelpColor)
        return rootView
    }

    /**
     * Has no effect until both mViewsLoaded and mCameraStarted are true. Then the layout is
     * recomputed on the UI thread, and processFrame runs as its follow-up, so processing starts
     * with the updated reference region.
     */
    fun tryStartCapture() {
        if (mViewsLoaded.get() && mCameraStarted.get()) {
            updateLayoutThen { processFrame() }
        }
    }

    /**
     * The face is set to REVERSE before createDetectorFactory, which reads it to choose
     * Side.REVERSE. Swapping these two steps would rebuild detectors for the obverse.
     */
    fun startReverseSearch() {
        setGenericDocumentState(CaptureState.SEARCHING_REVERSE)
        viewModel.documentFace = DocumentFace.REVERSE
        val factory = createDetectorFactory()
        val frameAnalyzer = analyzer
        val applicationContext = requireContext().applicationContext
        // Release the detectors of the obverse side.
        frameAnalyzer.anyDocumentAnalyzer?.finish()
        // Each field is nulled right after finish, so the analyzer holds no finished detector
        // while the new ones are created.
        frameAnalyzer.anyDocumentAnalyzer = null
        frameAnalyzer.anyDocumentDetector?.finish()
        frameAnalyzer.anyDocumentDetector = null
        frameAnalyzer.imageDocumentDetector?.finish()
        frameAnalyzer.imageDocumentDetector = null
        frameAnalyzer.imageDocumentAnalyzer?.finish()
        frameAnalyzer.imageDocumentAnalyzer = null
        frameAnalyzer.smartDocumentAnalyzer?.finish()
        frameAnalyzer.smartDocumentAnalyzer = null
        // Create the detectors of the reverse side.
        factory.createAnyDocumentAnalyzer(applicationContext)
            .also { frameAnalyzer.anyDocumentAnalyzer = it }.initialize()
        // also stores each new object on the analyzer before initialize runs, so the field is
        // already set if initialize throws.
        factory.createAnyDocumentDetector(applicationContext)
            .also { frameAnalyzer.anyDocumentDetector = it }.initialize()
        factory.createImageDocumentAnalyzer(applicationContext)
            .also { frameAnalyzer.imageDocumentAnalyzer = it }.initialize()
        factory.createSmartDocumentAnalyzer(applicationContext)
            .also { frameAnalyzer.smartDocumentAnalyzer = it }.initialize()
        factory.createImageDocumentDetector(applicationContext)
            .also { frameAnalyzer.imageDocumentDetector = it }.initialize()
        analyzer.resumeReady.set(true)
        // The same -1 tint reset used by resetCapture and updateLayout, written under the panel
        // lock.
        synchronized(capturePanel) { capturePanel.tintColor.set(-1) }
        capturePanel.attachThreads(mHandleThread)
        capturePanel.startProcessing(activity!!, configuration!!, mHandleThread)
        capturePanel.helpTextState = 1
        // ReverseFaceTask is posted with a 500 ms delay from inside the runOnUiThread block.
        runOnUiThread { Handler().postDelayed(ReverseFaceTask(this), 500L) }
    }

    /**
     * Changes view layout, so it belongs on the UI thread; updateLayoutThen posts it there.
     * updater runs last, after the region and panel are final.
     */
    fun updateLayout(updater: Runnable?) {
        val applicationContext = activity!!.applicationContext
        val params = buildCenteredLayoutParams()
        rootView!!.layoutParams = params
        val documentId = mQueueDocumentList!!.first()
        // A document missing from the database falls back to an aspect ratio of 1.58.
        val documentAspectRatio = resourcesDatabase.getDocumentById(documentId)?.aspectRatio ?: 1.58
        this.mReferenceImageRegion = DisplayUtils.getReferenceImageRegion(
            this.mDisplaySize, this.correctedDisplaySize, documentAspectRatio, 1.0f
        )
        // The old button is removed before a new one may be added, so repeated layout passes do
        // not stack close buttons. The cast requires rootView to be a RelativeLayout.
        val previousCloseButton = closeButton
        if (previousCloseButton != null) {
            (rootView as RelativeLayout).removeView(previousCloseButton)
        }
        if (mCloseButtonActive) {
            val newCloseButton = UiComponent.CloseButtonBuilder()
                .imageName(if (hasCloseButton) closeButtonImage!! else "")
                .fallbackImageId(R.drawable.vd_document_closebutton)
                .correctedDisplaySize(correctedDisplaySize)
                .displaySize(displaySize)
                .activity(requireActivity())
                .lateralLength(40)
                .relativeMarginWidth(0.2)
                .onClickListener(View.OnClickListener { onCloseClicked(it) })
                .positionTopLeft()
                .build()
            closeButton = newCloseButton
            (rootView as RelativeLayout).addView(newCloseButton)
        }
        rootView!!.requestLayout()
        val state = genericDocumentState
        // Only states whose clearsTint is set reset the tint here.
        if (state.clearsTint) {
            synchronized(capturePanel) { capturePanel.tintColor.set(-1) }
        }
        translucentLayer!!.setBackgroundColor(mCaptureBackgroundColor)
        val layer = translucentLayer!!
        val region = mReferenceImageRegion
        // The corner radius is 20 converted by DisplayUtils.getSizeInPixels, and layerRect copies
        // the reference region just computed.
        layer.cornerRadius = DisplayUtils.getSizeInPixels(applicationContext, 20.0f)
        layer.layerRect = RectF(region)
        layer.invalidate()
        val face = state.documentFace
        if (mQueueDocumentList!!.size() == 1 && face != null) {
            val firstDocument = mQueueDocumentList!!.first()
            capturePanel.setDetectedText(firstDocument, face, mReferenceImageRegion, resourcesDatabase)
        }
        // With several queued documents, only the obverse gets a text here, with no document name;
        // on the reverse the current text is kept.
        if (face != null) {
            if (mQueueDocumentList!!.size() == 1) {
                capturePanel.setDetectedText(
                    mQueueDocumentList!!.first(), face, mReferenceImageRegion, resourcesDatabase
                )
            } else if (face == DocumentFace.OBVERSE) {
                capturePanel.setDetectedText(null, face, mReferenceImageRegion, resourcesDatabase)
            }
        }
        // updater runs after configureRegion, so tryStartCapture's processFrame sees the final
        // region.
        capturePanel.configureRegion(activity, mReferenceImageRegion, mDisplaySize)
        updater?.run()
    }

    /**
     * Not cancelable. Its only button calls onCameraFailure, which logs and broadcasts the
     * cameraFailure intent. Every string comes from readConfiguration and throws through !! if
     * absent.
     */
    private fun createCameraErrorDialog(): Dialog {
        val context: Context = requireActivity()
        val positiveButtonColor = context.resources.getColor(R.color.vd_document_dialog_button)
        return dialogRegistry
            .createAlertDialogBuilder()
            .createAlertDialog()
            .context(context)
            .style(alertStyle!!)
            .fallbackThemeId(R.style.ZenratroDialog)
            .title(cameraErrorAlertTitle!!)
            .message(cameraErrorAlert!!)
            .cancelable(false)
            .positiveButtonClickButtonListener(DialogInterface.OnClickListener { dialog, which ->
                onCameraFailure(dialog, which)
            })
            .positiveButtonText(positiveButtonText!!)
            .positiveButtonTextColor(positiveButtonColor)
            .build()
    }

    /**
     * Chooses the passport title and message when the first queued document is a passport. Its
     * button resumes processing through onInfoDialogPositive.
     */
    private fun createInfoDialog(): Dialog {
        val cameraActivity: Context = requireActivity()
        val positiveButtonColor = cameraActivity.resources.getColor(R.color.vd_document_dialog_button)
        val passport = Document.isPassport(mQueueDocumentList!!.first())
        return dialogRegistry.createAlertDialogBuilder()
            .createAlertDialog()
            .context(cameraActivity)
            .style(alertStyle!!)
            .fallbackThemeId(R.style.ZenratroDialog)
            .title((if (passport) mInfoAlertTitlePass else mInfoAlertTitle)!!)
            .message((if (passport) mInfoAlertPass else mInfoAlertText)!!)
            .cancelable(false)
            .positiveButtonClickButtonListener(DialogInterface.OnClickListener { dialog, which ->
                onInfoDialogPositive(dialog, which)
            })
            .positiveButtonText(positiveButtonText!!)
            .positiveButtonTextColor(positiveButtonColor)
            .build()
    }

    /**
     * Reads documentFace to choose the side, so callers that switch faces must set it first, as
     * startReverseSearch does. It creates the logger adapter under the fragment's monitor if
     * onCreateView has not already done so.
     */
    fun createDetectorFactory(): DefaultDocumentDetectorFactory {
        val side = if (viewModel.documentFace == DocumentFace.OBVERSE) Side.OBVERSE else Side.REVERSE
        val type = CaptureType.DOCUMENT
        val database = resourcesDatabase
        val libraryLogger: VDLoggerAdapter = synchronized(this) {
            if (mLibraryLogger == null) {
                mLibraryLogger = VDLoggerAdapter()
            }
            mLibraryLogger!!
        }
        val documentList = mQueueDocumentList!!.clone()
        return DefaultDocumentDetectorFactory(type, side, database, libraryLogger, documentList)
    }

    /**
     * Not cancelable. Its button calls onFinishClick, which broadcasts finishFragment with a false
     * extra.
     */
    private fun createRequirementsDialog(): Dialog {
        val context: Context = requireActivity()
        val positiveButtonColor = context.resources.getColor(R.color.vd_document_dialog_button)
        return dialogRegistry
            .createAlertDialogBuilder()
            .createAlertDialog()
            .context(context)
            .style(alertStyle!!)
            .fallbackThemeId(R.style.ZenratroDialog)
            .title(requirementsAlertTitle!!)
            .message(requirementsAlertMessage!!)
            .cancelable(false)
            .positiveButtonClickButtonListener(DialogInterface.OnClickListener { dialog, which ->
                onFinishClick(dialog, which)
            })
            .positiveButtonText(positiveButtonText!!)
            .positiveButtonTextColor(positiveButtonColor)
            .build()
    }

    /**
     * Runs entirely on the UI thread. Clicks are disabled even if the button is already hidden,
     * and helpSuppressed is reset along with the popup.
     */
    fun hideShutterButton() {
        runOnUiThread {
            shutterButton!!.isClickable = false
            if (shutterButton!!.visibility == View.VISIBLE) {
                shutterButton!!.visibility = View.GONE
            }
            helpSuppressed = false
            AppUtil.dismiss(shutterMessagePopup)
        }
    }

    fun discardDialogs() {
        dialogRegistry.discard()
    }

    /**
     * Discards open dialogs, then returns to the searching state that matches the first queued
     * document.
     */
    fun restartSearch() {
        val passport = Document.isPassport(mQueueDocumentList!!.first())
        dialogRegistry.discard()
        setGenericDocumentState(if (passport) CaptureState.SEARCHING_PASSPORT else CaptureState.SEARCHING_OBVERSE)
    }

    /**
     * Read under the view model's monitor, the same lock setGenericDocumentState takes, so readers
     * on any thread see a whole assignment.
     */
    val genericDocumentState: CaptureState
        get() {
            synchronized(viewModel) {
                return this.viewModel.genericDocumentState
            }
        }

    /**
     * Shows the requirements dialog, whose button ends the fragment through onFinishClick.
     * cameraFailureAlert calls this on the UI thread.
     */
    fun showCameraErrorDialog() {
        dialogRegistry.discard()
        val requirementsAlert = createRequirementsDialog()
        buildCenteredLayoutParams()
        requirementsAlert.show()
    }

    /**
     * With the info alert enabled, and outside the reverse search, processing waits for the
     * dialog's positive button, and onInfoDialogPositive then performs the same steps as the else
     * branch.
     */
    private fun processFrame() {
        if (infoAlertShow && genericDocumentState != CaptureState.SEARCHING_REVERSE) {
            showInfoAlert()
        } else {
            // mSendRestart fires one second after processing starts.
            mDelaysHandler.postDelayed(mSendRestart, mHelpDelay.toLong())
            resetAdvancedTimerDelay()
            // The panel's threads are attached and processing started only in searching states; in
            // other states the panel is left as it is.
            if (genericDocumentState.isSearching) {
                this.capturePanel.attachThreads(mHandleThread)
                this.capturePanel.startProcessing(
                    activity!!, configuration!!,
                    mHandleThread
                )
            }
            capturePanel.clearHelp()
            resetAdvancedTimer()
        }
    }

    /**
     * The restart is flagged before the base class handles it.
     */
    override fun restartCamera(action: CameraAction) {
        mSendRestartEnd.set(true)
        super.restartCamera(action)
    }

    /**
     * Prefers autofocus and picks the camera facing configured by the facing property.
     */
    override fun setCameraQueryArguments(query: CameraQuery) {
        query.preferAutoFocus(true).facing(if (isFrontFacing) Camera.Facing.FRONT else Camera.Facing.BACK)
    }

    /**
     * Returns the screen to searching: tint, text and help level are reset, and on the obverse the
     * full document list is restored. The full list has to be restored before the passport check
     * reads its first entry. The state is left unchanged while CALCULATING_AWAITING.
     */
    fun resetCapture() {
        synchronized(capturePanel) { capturePanel.tintColor.set(-1) }
        capturePanel.setDetectedText(null, null, null, resourcesDatabase)
        capturePanel.helpTextState = 1
        val face = viewModel.documentFace
        lastDocumentName = ""
        if (face == DocumentFace.OBVERSE) {
            useExtendedDocs = false
            mQueueDocumentList!!.replaceAll(allDocuments)
            possibleDocuments = ArrayList(allDocuments)
        }
        // Reset state to default values.
        if (genericDocumentState != CaptureState.CALCULATING_AWAITING) {
            if (Document.isPassport(mQueueDocumentList!!.first())) {
                setGenericDocumentState(CaptureState.SEARCHING_PASSPORT)
            } else if (face == DocumentFace.OBVERSE) {
                setGenericDocumentState(CaptureState.SEARCHING_OBVERSE)
            } else {
                setGenericDocumentState(CaptureState.SEARCHING_REVERSE)
            }
        }
        // capturing is set before tryStartCapture so that callbacks arriving once processing
        // resumes are not dropped.
        analyzer.detectionPaused.set(false)
        hideShutterButton()
        capturing.set(true)
        tryStartCapture()
    }

    /**
     * Decides whether a reverse capture must follow, and writes the answer to the view model on
     * every path. The onlyObverse flag wins outright, then the configured only-obverse list, then
     * the database.
     */
    fun shouldCaptureReverse(): Boolean {
        val vdConfig: VDDocumentConfiguration = configuration!!
        if (vdConfig.isOnlyObverseBooleanAndTrue()) {
            this.viewModel.shouldCaptureReverse = false
            return false
        }

        // Retrieve the list of known documents to be captured only at their obverse.
        val onlyObverseDocuments = vdConfig.getOnlyObverseDocuments()

        // If the list covers the possible documents, check whether it contains all of them.
        if (null != onlyObverseDocuments) {
            // Example: candidates [A, B] against only-obverse [A, B, C] pass the size check, and
            // containsAll is true, so no reverse is captured. With [A, D], containsAll fails and
            // the reverse is required without consulting the database.
            if (this.possibleDocuments.size <= onlyObverseDocuments.size) {
                val shouldCaptureReverse = !onlyObverseDocuments.containsAll(this.possibleDocuments)
                this.viewModel.shouldCaptureReverse = shouldCaptureReverse
                return shouldCaptureReverse
            }
        }

        // Otherwise, capture the reverse if any unknown document or any document with a reverse is possible.
        var shouldCaptureReverse = false
        // Example: with candidates [A, B], where A has no reverse and B is missing from the
        // database, B returns null and the result is true. An empty candidate list yields false on
        // either path.
        for (documentId in this.possibleDocuments) {
            val document = resourcesDatabase.getDocumentById(documentId)
            if (null == document || null != document.reverse) {
                shouldCaptureReverse = true
                break
            }
        }
        this.viewModel.shouldCaptureReverse = shouldCaptureReverse
        return shouldCaptureReverse
    }

    /**
     * Runs on the UI thread: discards open dialogs and shows the camera error dialog, placed over
     * the reference region.
     */
    fun showFallbackDialog() {
        runOnUiThread {
            dialogRegistry.discard()
            val dialog = createCameraErrorDialog()
            positionDialog(buildCenteredLayoutParams(), dialog, alertStyle, mReferenceImageRegion)
        }
    }

    /**
     * Same placement as showFallbackDialog, but with the info dialog, whose texts depend on
     * whether the first document is a passport.
     */
    private fun showInfoAlert() {
        runOnUiThread {
            dialogRegistry.discard()
            val dialog = createInfoDialog()
            positionDialog(buildCenteredLayoutParams(), dialog, alertStyle, mReferenceImageRegion)
        }
    }

    fun cameraFailureAlert() {
        runOnUiThread { showCameraErrorDialog() }
    }

    /**
     * Uses the reverse delay whenever the state is a reverse one. The flip animation runs at most
     * once per view model, because alreadyFlipped is set right after posting it.
     */
    fun resetAdvancedTimer() {
        var timerDelay = mObverseDelay
        val state = genericDocumentState
        analyzer.detectionPaused.set(false)
        if (state.isReverse) {
            timerDelay = mReverseDelay
            if (!viewModel.alreadyFlipped) {
                com.zenratro.util.Thread.runOnUiThread(FlipAnimationTask(this.capturePanel))
                this.viewModel.alreadyFlipped = true
            }
        }
        // Example: a reversedetectiondelay of 3 gives 3000 ms; zero or a negative value posts with
        // no delay.
        val delayInMillis = if (timerDelay > 0) timerDelay * 1000 else 0
        // Handler() binds to the calling thread's looper, so this method needs to run on a thread
        // that has one.
        Handler().postDelayed(DelayedStartRunnable(this), delayInMillis.toLong())
    }

    /**
     * Logs a fatal camera tag and broadcasts the cameraFailure action; dialog and which are not
     * used.
     */
    fun onCameraFailure(dialog: DialogInterface, which: Int) {
        VDLogger.log(Logger.Tag.CAMERA_FATAL_ERROR, "Camera failure.")
        val finishIntent = Intent("com.zenratro.documentCapture.documentFragment.cameraFailure")
        this.broadcastIntent(finishIntent)
    }

    /**
     * Created lazily under the fragment's monitor, the same lock used by the logger creation and
     * onStateChanged. requireContext throws if the first access happens while detached.
     */
    val resourcesDatabase: IBlockingResourcesDatabase
        @Synchronized get() {
            if (mResourcesDatabase == null) {
                mResourcesDatabase = CommonLibraryDepInjector.getBlockingResourcesDatabase(
                    requireContext()
                )
            }
            return mResourcesDatabase!!
        }

    /**
     * Only with advanced detection: clears mHelpEnded, cancels a pending mProgressHelpTask and
     * schedules mTimerTask one second later.
     */
    fun resetAdvancedTimerDelay() {
        if (isAdvancedDetectionActive) {
            mHelpEnded.set(false)
            mHelpHandler.removeCallbacks(mProgressHelpTask)
            mDelaysHandler.postDelayed(mTimerTask, mHelpDelay.toLong())
        }
    }

    /**
     * Reads currentText under the panel lock. It shows the text only in a help state, when help is
     * not suppressed, and when the text differs, ignoring case, from the empty-document string;
     * otherwise it blanks and hides the view. Its callers reach it through runOnUiThread.
     */
    private fun updateHelpText() {
        val suppressed = helpSuppressed
        val text = synchronized(capturePanel) { capturePanel.currentText }
        if (genericDocumentState.isHelpState && !suppressed && !emptyText.equals(text.toString(), ignoreCase = true)) {
            this.capturePanel.helpTextView.visibility = View.INVISIBLE
            this.capturePanel.helpTextView.text = text
            this.capturePanel.helpTextView.visibility = View.VISIBLE
        } else {
            this.capturePanel.helpTextView.visibility = View.INVISIBLE
            this.capturePanel.helpTextView.text = ""
        }
    }

    /**
     * Shows the dialog, then for any style other than white, and when a region exists, narrows it
     * and shifts it horizontally. inputStyle must be non-null in that case or the !! throws. Only
     * the left margin of params is used.
     */
    fun positionDialog(
        params: FrameLayout.LayoutParams,
        dialog: Dialog,
        inputStyle: String?,
        region: Rect?
    ) {
        // Center the popup over the reference region
        dialog.show()
        if (region != null && !inputStyle!!.equals("white", ignoreCase = true)) {
            val window = dialog.window!!
            // Example: display width 1920 gives a popup width of 1100. A region with left 160 and
            // width 1600, plus a left margin of -20, gives x = (1600 - 1100) / 2 + 140 = 390.
            val popupWidth = Math.round(mDisplaySize!!.x * 0.5729167f)
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.LEFT
            layoutParams.width = popupWidth
            val offset = params.leftMargin + region.left
            layoutParams.x = (region.width() - popupWidth) / 2 + offset
            window.attributes = layoutParams
        }
    }

    /**
     * Loads every setting, then starts the handler threads and builds the document queue. It must
     * run before onCreateView, which dereferences the queue.
     */
    fun readConfiguration() {
        mDisplaySize = displaySize
        val configuration = this.configuration
        // One try covers every property. The first missing property or bad colour skips all later
        // assignments, including analyzer.applyConfiguration, and those fields keep their earlier
        // values.
        try {
            this.alertStyle = configuration!!.getString("alertstyle")
            this.mBrightsCircleHelpColor = configuration.getColor("brightshelpcirclecolor")
            this.mBrightsHelpColor = configuration.getColor("brightshelpcolor")
            this.mBrightsHelpText = HtmlCompat.fromHtml(configuration.getString("brightshelptext")!!,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            this.cameraErrorAlert = configuration.getString("cameraerroralert")
            this.cameraErrorAlertTitle = configuration.getString("cameraerroralerttitle")
            this.closeButtonImage = configuration.getString("closebuttonimage")
            this.mVeryCloseColor = configuration.getColor("documentdetectedveryclosecolor")
            this.mVeryFarColor = configuration.getColor("documentdetectedveryfarcolor")
            this.drawRectangle = configuration.getBoolean("drawrectangle")
            this.hasCloseButton = !configuration.getString("closebuttonimage").equals("undefined")
            this.mInfoAlertText = configuration.getString("infoalert")
            this.mInfoAlertPass = configuration.getString("infoalertpass")
            this.mInfoAlertTitle = configuration.getString("infoalerttitle")
            this.mInfoAlertTitlePass = configuration.getString("infoalerttitlepass")
            this.isFrontFacing = configuration.getString("facing")
                .equals("front", ignoreCase = true)
            this.megaPixelSetting = configuration.getInteger("megapixels")
            this.mCutImage = configuration.getBoolean("cutimage")
            this.mCutScreen = configuration.getBoolean("cut_screen")
            this.mObverseDelay = configuration.getInteger("obversedetectiondelay")
            mAdvancedObverseDelay = configuration.getInteger("advanceddetectionobversedelay")
            this.permissionRefused = configuration.getString("permissionrefused")
            this.permissionRefusedTitle = configuration.getString("permissionrefusedtitle")
            this.positiveButtonText = configuration.getString("positivebuttontext")
            this.requirementsAlertMessage = configuration.getString("requirementsalertmessage")
            this.requirementsAlertTitle = configuration.getString("requirementsalerttitle")
            this.mReverseDelay = configuration.getInteger("reversedetectiondelay")
            this.mReverseNotFoundText = HtmlCompat.fromHtml(configuration.getString("reversenotfoundtext")!!,
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            this.mAdvancedReverseDelay = configuration.getInteger("advanceddetectionreversedelay")
            this.mSecondsWithoutShutterButtonObverse =
                configuration.getInteger("secondswithoutshutterbuttonobverse")
            this.mSecondsWithoutShutterButtonReverse =
                configuration.getInteger("secondswithoutshutterbuttonreverse")
            this.mSecondsWithShutterButtonMessage = configuration.getInteger("secondswithshutterbuttonmessage")
            this.mCloseButtonActive = configuration.getBoolean("closebutton")
            this.infoAlertShow = configuration.getBoolean("infoalertshow")
            this.mShutterButtonShow = configuration.getBoolean("shutterbuttonshow")
            this.mShutterButtonBackgroundColor = configuration.getColor("shutterbuttonbackgroundcolor")
            this.mShutterButtonBorderColor = configuration.getColor("shutterbuttonbordercolor")
            this.isAdvancedDetectionActive = configuration.getBoolean("advanceddetectionenabled")
            this.mCaptureBackgroundColor = configuration.getColor("capturebackgroundcolor")
            analyzer.applyConfiguration(configuration)
        } catch (exception: IllegalColorValueException) {
            Log.e(LOG_TAG, exception)
        } catch (exception: PropertyNameNotFoundException) {
            Log.e(LOG_TAG, exception)
        }

        if (isFrontFacing) {
            this.viewModel.displayOrientation
            val displayOrientation = DisplayOrientation.LANDSCAPE
        }

        // The help image margin is 10.00005 converted by DisplayUtils.getSizeInPixels.
        mHelpImageMargin = DisplayUtils.getSizeInPixels(activity!!.applicationContext, 10.00005f)

        // Initialize and start the handler threads.
        val threads = this.mHandleThread
        // Each thread and handler is created only when missing, so repeated calls reuse them. The
        // threads are started before their loopers are read to build the handlers.
        if (threads.analysisThread == null) {
            HandlerThread("SaveImage").also { threads.analysisThread = it }.start()
        }
        if (threads.analysisHandler == null) {
            threads.analysisHandler = Handler(threads.analysisThread!!.looper)
        }
        if (threads.captureThread == null) {
            // The capture thread is named helpThread and runs at Thread.MAX_PRIORITY.
            val helpThread = HandlerThread("helpThread")
            threads.captureThread = helpThread
            helpThread.priority = Thread.MAX_PRIORITY
            helpThread.start()
        }
        if (threads.captureHandler == null) {
            threads.captureHandler = Handler(threads.captureThread!!.looper)
        }

        // viewModel.documents must be non-null here. allDocuments is taken from the queue so that
        // resetCapture and RECTANGLE_BOX_OBVERSE results can restore the full list.
        val documentList = SynchronizedDocumentList(this.viewModel.documents!!)
        this.mQueueDocumentList = documentList
        this.allDocuments = documentList.clone()
        val documentId = this.mQueueDocumentList!!.first()
        val documentAspectRatio = resourcesDatabase.getDocumentById(documentId)?.aspectRatio ?: 1.58
        this.mReferenceImageRegion = DisplayUtils.getReferenceImageRegion(
            this.mDisplaySize, this.correctedDisplaySize, documentAspectRatio,
            1.0f
        )
    }

    /**
     * Recolours the shutter button and places it at the right edge of the reference region,
     * centred vertically on the corrected display.
     */
    fun layoutShutterButton(buttonMargin: Int) {
        val reference = correctedDisplaySize!!
        // The border is 1% of the shorter display side; for example, 1080 x 1920 gives 10.
        val borderThickness =
            ((if (mDisplaySize!!.y > mDisplaySize!!.x) mDisplaySize!!.x else mDisplaySize!!.y) * 0.01).toInt()
        // mutate() separates this button's drawable state before recolouring, so other users of
        // the same drawable resource keep their colours. The casts need a StateListDrawable whose
        // first two children are GradientDrawables, and the two children get swapped fill and
        // stroke colours.
        val backgroundChildren = ((shutterButton!!.background as StateListDrawable)
            .mutate().constantState as DrawableContainer.DrawableContainerState).children
        val stateTrue = backgroundChildren[0] as GradientDrawable
        val stateFalse = backgroundChildren[1] as GradientDrawable
        stateTrue.setColor(mShutterButtonBackgroundColor)
        stateTrue.setStroke(borderThickness, mShutterButtonBorderColor)
        stateFalse.setColor(mShutterButtonBorderColor)
        stateFalse.setStroke(borderThickness, mShutterButtonBackgroundColor)
        val lp = shutterButton!!.layoutParams
        val buttonHeight = lp.height
        val buttonWidth = lp.width
        // y simplifies to (reference.y - buttonHeight) / 2. Example: reference 1200 x 2000,
        // display 1080 x 1920, region width 1000, button 150 x 150, margin 20: y = 925 and x =
        // (1000 + 1080 + 120) / 2 - 150 - 20 = 930.
        val hGlobal = reference.x - mDisplaySize!!.x
        val vGlobal = reference.y - mDisplaySize!!.y
        val y = (mDisplaySize!!.y + vGlobal - buttonHeight) / 2
        val displayWidth = mDisplaySize!!.x
        val x = (mReferenceImageRegion!!.width() + displayWidth + hGlobal) / 2 - buttonWidth - buttonMargin
        shutterButton!!.x = x.toFloat()
        shutterButton!!.y = y.toFloat()
        rootView!!.invalidate()
    }

    /**
     * Broadcasts finishFragment with a false extra, as onCloseClicked does.
     */
    private fun onFinishClick(dialog: DialogInterface, which: Int) {
        val finishFragment = Intent("com.zenratro.documentCapture.documentFragment.finishFragment")
        finishFragment.putExtra("com.zenratro.documentCapture.documentFragment.finishFragment", false)
        this.broadcastIntent(finishFragment)
    }

    /**
     * Sizes the overlay to the corrected display, or to mDisplaySize when that is null, with equal
     * negative margins so it stays centred. Example: corrected 1200 x 2000 over a display of 1080
     * x 1920 gives margins of -60 horizontally and -40 vertically.
     */
    private fun buildCenteredLayoutParams(): FrameLayout.LayoutParams {
        var overlayArea =
            correctedDisplaySize
        if (overlayArea == null) {
            overlayArea = mDisplaySize
        }

        // Calculate screen offset.
        val hDiff = -((overlayArea!!.x - mDisplaySize!!.x) / 2)
        val vDiff = -((overlayArea.y - mDisplaySize!!.y) / 2)
        val params = FrameLayout.LayoutParams(
            overlayArea.x,
            overlayArea.y
        )
        params.setMargins(hDiff, vDiff, hDiff, vDiff)
        return params
    }

    /**
     * Repeats the else branch of processFrame once the info dialog is confirmed; dialog and which
     * are not used.
     */
    private fun onInfoDialogPositive(dialog: DialogInterface, which: Int) {
        mDelaysHandler.postDelayed(mSendRestart, mHelpDelay.toLong())
        resetAdvancedTimerDelay()
        if (genericDocumentState.isSearching) {
            this.capturePanel.attachThreads(mHandleThread)
            this.capturePanel.startProcessing(
                this.activity!!, this.configuration!!, mHandleThread
            )
        }
        capturePanel.clearHelp()
        resetAdvancedTimer()
    }

    /**
     * Posts updateLayout to the UI thread.
     */
    fun updateLayoutThen(updater: Runnable?) {
        runOnUiThread { updateLayout(updater) }
    }

    /**
     * Builds the processing task for a captured picture and posts it to the analysis handler. It
     * returns without effect while capturing is false or before readConfiguration has created that
     * handler.
     */
    fun onPictureCaptured(
        picture: Picture,
        result: SpatialDetectionResult,
        type: VDCaptureType
    ) {
        if (!capturing.get()) {
            return
        }

        // The picture is processed in the background.
        val handler = mHandleThread.analysisHandler
        if (handler != null) {
            // Restart the number of frames processed.
            analyzer.frameCounter = 0
            val availableDocuments = if (useExtendedDocs) allDocuments else possibleDocuments

            VDLogger.log(Logger.Tag.DOCUMENT_CAPTURED,
                "capture_face : %s, possible_documents : %s, bidiCodeInfoList: %s", type.name,
                availableDocuments.toString(), analyzer.bidiCodeManager.getFoundCodes().toString())

            val isPassport = type.isPassport
            val isObverse = type.isObverse
            val isReverse = type.isReverse

            // Whether this capture ends the process.
            val onlyObverse = isObverse && !shouldCaptureReverse()
            val captureSuppressed = analyzer.captureSuppressed
            val finishOnCapture = (isPassport || onlyObverse || isReverse) && !captureSuppressed

            val lightBlob = result.lightBlobDetected

            // Obtain the current device dimensions.
            val activity = requireActivity()
            val realScreenSize = Point()
            activity.windowManager.defaultDisplay.getRealSize(realScreenSize)
            val artifactClass =
                if (type.isObverse) ArtifactClass.DOCUMENT_OBVERSE else ArtifactClass.DOCUMENT_REVERSE
            val action = CaptureResultBroadcaster(
                this,
                type,
                availableDocuments,
                lightBlob,
                finishOnCapture
            )
            // requireNotNull throws IllegalArgumentException if the manager returns null codes;
            // the same applies to a result without a candidate.
            val codes = requireNotNull(analyzer.bidiCodeManager.waitUntilLastSearchCompletesAndGetFoundCodes())
            val captureContext = requireContext()
            val shouldCropPicture = mCutImage
            val shouldCenterCrop = mCutScreen
            val documentBorders = requireNotNull(result.candidate)
            val screenSize = Vector2.from(realScreenSize)
            val pictureMemoryLimitInMegapixels = this.megaPixelSetting.toDouble()
            // With cropping and screen cropping, CenterCropPictureHandler is used. With cropping
            // alone, passport captures use CroppedPictureTask and other types use
            // CropDetectedPictureHandler. Without cropping, PictureHandler is used.
            val normalTask: PictureProcessingTask = if (shouldCropPicture) {
                if (shouldCenterCrop) {
                    CenterCropPictureHandler(
                        captureContext,
                        documentBorders,
                        pictureMemoryLimitInMegapixels,
                        picture,
                        artifactClass,
                        type,
                        action,
                        codes,
                        screenSize
                    )
                } else {
                    if (type == VDCaptureType.VD_OBVERSE_PASSPORT_WITHOUT_FLASH) {
                        CroppedPictureTask(
                            pictureMemoryLimitInMegapixels,
                            captureContext,
                            action,
                            type,
                            picture,
                            documentBorders,
                            artifactClass,
                            codes
                        )
                    } else {
                        CropDetectedPictureHandler(
                            pictureMemoryLimitInMegapixels,
                            captureContext,
                            action,
                            type,
                            picture,
                            documentBorders,
                            artifactClass,
                            codes
                        )
                    }
                }
            } else {
                PictureHandler(
                    pictureMemoryLimitInMegapixels,
                    captureContext,
                    action,
                    type,
                    picture,
                    documentBorders,
                    artifactClass,
                    codes
                )
            }

            // Broadcast the BIDI codes of the current side when the evaluation mode asks for it.
            val side = if (artifactClass == ArtifactClass.DOCUMENT_OBVERSE) 0 else 1
            // A missing evaluation_app_bidi_retrieval property is logged and treated as false.
            val enableBroadcasting = try {
                this.configuration!!.getBoolean("evaluation_app_bidi_retrieval")
            } catch (e: PropertyNameNotFoundException) {
                Log.e(LOG_TAG, e)
                false
            }
            if (enableBroadcasting) {
                val detectedCodes = ArrayList(analyzer.bidiCodeManager.getAllCodesReadOrNotForCurrentSide(side))
                val codeIntent = Intent("com.zenratro.bidi.evaluation.codetoberead.coderead")
                codeIntent.putParcelableArrayListExtra("bidis", detectedCodes)
                this.broadcastIntent(codeIntent)
            }
            // The task is posted after the optional broadcast and runs on the analysis handler's
            // thread.
            handler.post(normalTask)
        }
    }

    /**
     * A non-empty list switches the panel to the bright-spot help text and colour and refreshes
     * the region. The list is handed to the panel in every case, so an empty list replaces the
     * previous one.
     */
    private fun updateDetectedDocuments(detectionList: List<Rect>) {
        if (detectionList.isNotEmpty()) {
            this.capturePanel.setHelpTextValue(this.mBrightsHelpText)
            updateHelpText()
            val panel = this.capturePanel
            val color = this.mBrightsHelpColor
            synchronized(panel) {
                panel.tintColor.set(color)
            }
            this.capturePanel.updateRegion(
                this.activity, this.mReferenceImageRegion, this.mDisplaySize
            )
        }
        this.capturePanel.setDocumentList(detectionList)
    }

    /**
     * Runs on the UI thread. A RECTANGLE_BOX_OBVERSE result restores every candidate; the panel is
     * then cleared, and searching states move to the matching analyzing state before analysis
     * resumes.
     */
    private fun onDocumentAnalysisResult(type: AnalysisType) {
        if (type == AnalysisType.RECTANGLE_BOX_OBVERSE) {
            this.possibleDocuments.clear()
            possibleDocuments.addAll(allDocuments)
        }
        this.capturePanel.clearAll()
        this.capturePanel.setDocumentList(ArrayList())
        val state = genericDocumentState
        if (state.isSearching) {
            if (state.isObverse) {
                setGenericDocumentState(CaptureState.ANALYZING_OBVERSE)
            } else if (state.isReverse) {
                setGenericDocumentState(CaptureState.ANALYZING_REVERSE)
            }
        }
        analyzer.resumeAnalysis()
    }

    /**
     * Maps the detector distance to a help level of 1 to 4, changing by one step at most per call,
     * and tints the panel for levels 2 to 4. It does nothing outside help states or while not
     * capturing.
     */
    private fun onDistanceChanged(distance: Int) {
        if (!capturing.get()) {
            return
        }
        if (genericDocumentState.isHelpState) {
            this.lastDistance = distance
            val panel = this.capturePanel
            val activity = this.activity
            val region = this.mReferenceImageRegion
            val size = this.mDisplaySize

            // Help level 1 to 4 from the distance thresholds.
            val newLevel = if (distance < 25) 1 else if (distance < 62) 2 else if (distance < 100) 3 else 4
            // Thresholds: 24 gives level 1, 25 to 61 level 2, 62 to 99 level 3, and 100 or more
            // level 4.
            val currentLevel = panel.helpTextState
            val difference = OrdinalHelper.decrement(newLevel) - OrdinalHelper.decrement(currentLevel)
            // Move at most one level per update to smooth fluctuations.
            val finalLevel = if (Math.abs(difference) > 1) {
                // For a larger jump, the level one position away from the current one, in the
                // direction of the change, is taken from OrdinalHelper.VALUES and clamped to the
                // first or fourth entry.
                val steps = IntArray(4)
                System.arraycopy(OrdinalHelper.VALUES, 0, steps, 0, 4)
                val index = OrdinalHelper.decrement(currentLevel) + Integer.signum(difference)
                when {
                    index < 0 -> steps[0]
                    index >= 4 -> steps[3]
                    else -> steps[index]
                }
            } else {
                newLevel
            }

            // helpTextState changes only when no smoothing was applied and HelpLevelKinds places
            // the new level in a different kind from the current one.
            if (newLevel == finalLevel && HelpLevelKinds.kindOf(newLevel) != HelpLevelKinds.kindOf(panel.helpTextState)) {
                panel.helpTextState = newLevel
            }

            // Level 2 uses colorMedium, 3 colorFar and 4 colorNear; level 1 leaves the tint and
            // region unchanged. region!! and size!! throw if layout has not run yet.
            if (finalLevel != 1) {
                var tintColor = 0
                when (finalLevel) {
                    2 -> tintColor = panel.colorMedium
                    3 -> tintColor = panel.colorFar
                    4 -> tintColor = panel.colorNear
                }
                synchronized(panel) { panel.tintColor.set(tintColor) }
                com.zenratro.util.Thread.runOnUiThread(StartCaptureRunnable(panel, activity, region!!, size!!))
            }

            // The frame score check is posted for every distance received in a help state.
            runOnUiThread(FrameScoreChecker(this, distance))
        }
    }

    /**
     * Holds the fragment's monitor only while posting CornerHighlightUpdater to the UI thread.
     */
    @Synchronized
    override fun onStateChanged(region: Rect?) {
        runOnUiThread(CornerHighlightUpdater(this, region))
    }

    /**
     * Sets the tint under the panel lock and refreshes the region in every case except NOT_FOUND
     * outside a help state, then refreshes the help text.
     */
    fun applyProximityFeedback(proximity: TemplateProximity, color: Int) {
        val isHelpState = genericDocumentState.isHelpState
        val basePanel = capturePanel
        synchronized(basePanel) { basePanel.tintColor.set(color) }
        if (proximity == TemplateProximity.ERROR) {
            capturePanel.updateRegion(activity, mReferenceImageRegion, mDisplaySize)
        } else if (proximity == TemplateProximity.NOT_FOUND) {
            if (isHelpState) {
                capturePanel.updateRegion(activity, mReferenceImageRegion, mDisplaySize)
            }
        } else if (proximity == TemplateProximity.EXTREMELY_FAR && isHelpState) {
            capturePanel.updateRegion(activity, mReferenceImageRegion, mDisplaySize)
        } else if (proximity == TemplateProximity.EXTREMELY_CLOSE && isHelpState) {
            capturePanel.updateRegion(activity, mReferenceImageRegion, mDisplaySize)
        } else {
            capturePanel.updateRegion(activity, mReferenceImageRegion, mDisplaySize)
        }
        updateHelpText()
    }

    /**
     * Dispatches on the declaration order of CaptureState, so reordering that enum changes which
     * branch runs. Every ordinal other than 5 and 7 is ignored.
     */
    override fun onStateCaptured(picture: Picture, result: SpatialDetectionResult, state: CaptureState) {
        // Ordinal 5 captures the obverse or the passport, ordinal 7 the reverse.
        val ordinal = state.ordinal
        if (ordinal != 5) {
            if (ordinal == 7) {
                onPictureCaptured(
                    picture,
                    result,
                    VDCaptureType.VD_REVERSE_WITHOUT_FLASH
                )
                capturePanel.attachThreads(mHandleThread)
                dialogRegistry.discard()
                runOnUiThread(ShowTickViewRunnable(this))
                val detectionManager = analyzer
                if (detectionManager.captureSuppressed) {
                    detectionManager.resumeReady.set(true)
                }
            }
        } else {
            // Passports: CaptureStartupTask is posted 400 ms ahead and the picture is captured as
            // a passport obverse; the panel text is reset only when the analyzer suppresses the
            // capture.
            val passport = Document.isPassport(mQueueDocumentList!!.first())
            capturePanel.attachThreads(mHandleThread)
            if (passport) {
                Handler().postDelayed(CaptureStartupTask(this), 400L)
                onPictureCaptured(
                    picture,
                    result,
                    VDCaptureType.VD_OBVERSE_PASSPORT_WITHOUT_FLASH
                )
                if (analyzer.captureSuppressed) {
                    capturePanel.setDetectedText(null, DocumentFace.OBVERSE, mReferenceImageRegion, resourcesDatabase)
                }
            } else {
                val action = CaptureWithDetectionAction(this, picture, result)
                if (analyzer.captureSuppressed) {
                    runOnUiThread(ShowTickViewRunnable(this))
                }
                // Unless extended documents are in use, the queue is narrowed before
                // startReverseSearch, whose detector factory is built from this queue, so the
                // reverse detectors see only the remaining candidates.
                if (!useExtendedDocs) {
                    mQueueDocumentList!!.replaceAll(possibleDocuments)
                }
                if (isAdvancedDetectionActive) {
                    useExtendedDocs = false
                }
                if (shouldCaptureReverse() && !analyzer.captureSuppressed) {
                    startReverseSearch()
                }
                // The obverse capture action runs after the reverse search has been started.
                action.execute(true)
            }
        }
    }

    /**
     * Written under the view model's monitor, matching the genericDocumentState getter.
     */
    fun setGenericDocumentState(captureState: CaptureState) {
        synchronized(this.viewModel) { this.viewModel.genericDocumentState = captureState }
    }

    /**
     * capturing is cleared first so that callbacks arriving while the fragment finishes return
     * early; the logged state is the one at the time of the click.
     */
    fun onCloseClicked(v: View) {
        this.capturing.set(false)
        VDLogger.log(
            Logger.Tag.CLOSE, "CLOSE_BUTTON with state: %s",
            this.genericDocumentState.name
        )
        val finishIntent = Intent("com.zenratro.documentCapture.documentFragment.finishFragment")
        finishIntent.putExtra("com.zenratro.documentCapture.documentFragment.finishFragment", false)
        this.broadcastIntent(finishIntent)
    }

    /**
     * Dropped while not capturing; otherwise the rectangles are handed to updateDetectedDocuments
     * on the UI thread.
     */
    override fun onDocumentsFound(result: ArrayList<Rect>) {
        if (!capturing.get()) {
            return
        }
        runOnUiThread { updateDetectedDocuments(result) }
    }

    /**
     * Clears detectionPaused on the calling thread before the analysis result is handled on the UI
     * thread.
     */
    override fun onDocumentDetected(type: AnalysisType) {
        if (!capturing.get()) {
            return
        }
        VDLogger.log(Logger.Tag.DOCUMENT_DETECTED, "documentDetected")
        analyzer.detectionPaused.set(false)
        if (this.drawRectangle) {
            capturePanel.setDocumentRect(null)
        }
        runOnUiThread { onDocumentAnalysisResult(type) }
    }

    /**
     * Not gated here; onDistanceChanged checks capturing once it runs on the UI thread.
     */
    override fun onProgress(progress: Int) {
        runOnUiThread { this.onDistanceChanged(progress) }
    }

    /**
     * The state is read on the calling thread and passed along, so the UI-thread handler works
     * with the state current at detection time.
     */
    override fun onDetectionResults(detectionList: List<String>?) {
        if (!capturing.get()) {
            return
        }
        val currentState = genericDocumentState
        runOnUiThread { handleDetectionList(detectionList, currentState) }
    }

    /**
     * A null or empty list, or a first entry of Document_Error, counts as nothing found. Found
     * results cancel a pending mProgressHelpTask.
     */
    fun handleDetectionList(detectionList: List<String>?, currentState: CaptureState) {
        val foundDocuments =
            detectionList != null && detectionList.isNotEmpty() && detectionList[0] != "Document_Error"
        if (foundDocuments) {
            mHelpHandler.removeCallbacks(mProgressHelpTask)
        } else if (mProgressHelpTask == null) {
            resetAdvancedTimerDelay()
        }

        // Only relevant when there is more than one possible document.
        if (mQueueDocumentList!!.size() > 1) {
            // Example: detections [X, Y] replace the candidates with [X, Y] and name X; nothing
            // found gives an empty name without touching the candidates.
            val detectedDocument: String = if (foundDocuments) {
                val listDocument = detectionList!![0]
                possibleDocuments.clear()
                possibleDocuments.addAll(detectionList)
                listDocument
            } else {
                ""
            }

            // The panel is updated only when the name changes and the state is a searching one;
            // otherwise lastDocumentName is updated silently.
            if (!lastDocumentName.equals(detectedDocument, ignoreCase = true)) {
                lastDocumentName = detectedDocument
                if (currentState.isSearching) {
                    capturePanel.setDetectedText(
                        detectedDocument,
                        currentState.documentFace,
                        mReferenceImageRegion,
                        resourcesDatabase
                    )
                }
            }
        }
    }

    /**
     * Logs the rate and restarts panel processing on every report.
     */
    override fun onFps(fps: Double) {
        VDLogger.log(Logger.Tag.FPS, "%.4f", fps)
        val panel = this.capturePanel
        panel.attachThreads(mHandleThread)
        this.capturePanel.startProcessing(
            this.activity!!, this.configuration!!, mHandleThread
        )
    }

    /**
     * Turns a proximity report into an overlay colour, a recorded lastProximity and a help text,
     * skipping repeats of the value handled last and states that ignore proximity.
     */
    override fun onTemplateProximity(templateProximity: TemplateProximity) {
        val state = genericDocumentState
        // Avoids sending the same help message to the user.
        if (capturing.get() && !state.ignoresProximity && currentProximity != templateProximity) {
            VDLogger.log(Logger.Tag.TEMPLATE_DISTANCE, templateProximity.toString())
            val isHelpState = genericDocumentState.isHelpState
            // Overlay color depending on the template proximity.
            val overlayColor = if (templateProximity == TemplateProximity.ERROR) {
                Color.BLACK
            } else if (templateProximity == TemplateProximity.EXTREMELY_FAR && isHelpState) {
                mVeryFarColor
            } else if (templateProximity == TemplateProximity.EXTREMELY_CLOSE && isHelpState) {
                mVeryCloseColor
            } else {
                Color.WHITE
            }
            // Recording the value before the UI work means an identical report that arrives
            // meanwhile is skipped.
            currentProximity = templateProximity
            val realProximity = genericDocumentState.isHelpState
            // ERROR is always kept. EXTREMELY_FAR and EXTREMELY_CLOSE are kept only in a help
            // state; every other value, and those two outside help, becomes NOT_FOUND.
            lastProximity = if (templateProximity != TemplateProximity.ERROR) {
                if (templateProximity != TemplateProximity.EXTREMELY_FAR || !realProximity) {
                    if (templateProximity != TemplateProximity.EXTREMELY_CLOSE || !realProximity) {
                        TemplateProximity.NOT_FOUND
                    } else templateProximity
                } else templateProximity
            } else templateProximity

            // In a help state without suppression only the help is cleared; otherwise the whole
            // panel is cleared.
            if (genericDocumentState.isHelpState && !helpSuppressed) {
                capturePanel.clearHelp()
            } else {
                capturePanel.clearAll()
            }

            // Updates the help text depending on template proximity.
            val panel = capturePanel
            // Texts follow the state captured on entry. Example: ERROR while SEARCHING_OBVERSE
            // falls to obverseState, while NOT_FOUND in a state that is not searching gets
            // defaultState.
            if (templateProximity == TemplateProximity.ERROR) {
                when (state) {
                    CaptureState.SEARCHING_REVERSE -> panel.setHelpTextValue(panel.reverseState)
                    CaptureState.SEARCHING_PASSPORT -> panel.setHelpTextValue(panel.passportState)
                    else -> panel.setHelpTextValue(panel.obverseState)
                }
            } else if (templateProximity == TemplateProximity.NOT_FOUND) {
                when (state) {
                    CaptureState.SEARCHING_REVERSE -> panel.setHelpTextValue(panel.reverseState)
                    CaptureState.SEARCHING_OBVERSE -> panel.setHelpTextValue(panel.obverseState)
                    CaptureState.SEARCHING_PASSPORT -> panel.setHelpTextValue(panel.passportState)
                    else -> panel.setHelpTextValue(panel.defaultState)
                }
            } else if (templateProximity == TemplateProximity.EXTREMELY_FAR && state.isHelpState) {
                panel.setHelpTextValue(panel.veryFarState)
            } else if (templateProximity == TemplateProximity.EXTREMELY_CLOSE && state.isHelpState) {
                panel.setHelpTextValue(panel.veryCloseState)
            } else {
                panel.setHelpTextValue(panel.obverseState)
            }
            // Colour, region and help text visibility are applied on the UI thread.
            runOnUiThread { applyProximityFeedback(templateProximity, overlayColor) }
        }
    }

    companion object {
        // Lets the helper tasks ask the camera for the next preview frame
        @JvmStatic
        fun requestFrameFor(fragment: DocumentCaptureFragment) = fragment.requestFrame()

        /**
         * Only the camera permission is requested.
         */
        val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        const val LOG_TAG = "DocumentCaptureFragment"
    }
}
