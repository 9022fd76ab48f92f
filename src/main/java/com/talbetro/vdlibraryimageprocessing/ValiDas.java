/*
 * Provides a static front end over one shared instance that sends still images and camera frames
 * to document, passport, rectangle, non-intelligent and face detectors, and passes their callbacks
 * on to one registered listener. getInstance must run before any static method that reaches the
 * instance, and finish tears it down again. Between calls the instance caches the detectors, the
 * requested document list, the configuration map and the last capture side. A later call reuses
 * them while its request matches and drops them when it differs. Each detector gets the current
 * display orientation, rectangle scale and image and screen sizes just before it searches.
 */
package com.talbetro.vdlibraryimageprocessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import com.talbetro.display.DisplayOrientation;
import com.talbetro.vdlibraryimageprocessing.VDConstantDefinition.AnalysisType;
import com.talbetro.vdlibraryimageprocessing.VDConstantDefinition.CameraType;
import com.talbetro.vdlibraryimageprocessing.VDConstantDefinition.DetectionMode;
import com.talbetro.vdlibraryimageprocessing.VDConstantDefinition.PublicApi;
import com.talbetro.vdlibraryimageprocessing.VDConstantDefinition.TemplateProximity;
import com.talbetro.vdlibraryimageprocessing.VDConstantDefinition.ValiDasDetectorType;
import com.talbetro.vdlibraryimageprocessing.VDDocumentsDB.CaptureSide;
import com.talbetro.vdlibraryimageprocessing.VDDocumentsDB.CaptureType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for every detector it creates and for the FPS calculator, so all detection
 * events come back here before reaching the delegate.
 */
public class ValiDas implements FaceDetectorListener, DetectorListener, FpsListener {

    public static final String TAG = "ValiDas";
    public static final long THREAD_JOIN_TIMEOUT = 30000;
    /**
     * Guards the start and finish of the shared instance, so two callers cannot both initialize or
     * both tear down.
     */
    private static final Object lock = new Object();
    /**
     * Receives every forwarded detection and FPS callback. The callbacks below call it without a
     * null check, so it must be set before any search or FPS run starts.
     */
    private static IValiDas delegate;
    /**
     * Optional log sink; delegateLog does nothing while this is null.
     */
    private static IValiDasLogs logsDelegate;

    private static ValiDas valiDas;
    /**
     * True between a getInstance that initialized and the next finish. A later getInstance
     * re-initializes the same instance only when this is false.
     */
    private static boolean isStarted = false;
    /**
     * Kept statically and copied into each detector on every call, so a change takes effect on the
     * next frame without rebuilding detectors.
     */
    private static DisplayOrientation displayOrientation = DisplayOrientation.PORTRAIT;
    private static float rectangleScale = 1.0f;

    private DocumentDetector obverseDocumentDetector;
    private DocumentDetector reverseDocumentDetector;
    private PassportDetector passportDetector;
    private RectangleDetector rectangleDetector;
    private NonIntelligentDetector nonIntelligentDetector;
    /**
     * Copy of the last document list used by the multi-document search, compared as a set to
     * decide whether cached detectors and configuration can be reused.
     */
    private List<String> documentList;
    /**
     * Configuration per document id for the multi-document search. A null value forces a reload on
     * the next call.
     */
    private Map<String, VDDocumentDetectorBaseConfiguration> configuration;
    /**
     * Capture side of the last document request. A null value means no document search has run
     * since the last reset or face-video frame.
     */
    private VDDocumentsDB.CaptureSide previousCapturedSide = null;

    //Image stream capture
    private VDDocumentDetectorBaseConfiguration genericConfiguration;
    /**
     * Document id of the last video request. Together with previousCapturedSide, it decides
     * whether the video configuration must be reloaded.
     */
    private String previousVideoDocumentId = null;
    private FaceDetector faceDetector = null;

    public ValiDas() {
        genericConfiguration = new VDDocumentDetectorBaseConfiguration();
    }

    /**
     * Creates the singleton lazily and initializes it once per start. Calling this twice without
     * finish in between does nothing the second time.
     */
    public static void getInstance(Context context) {
        synchronized (lock) {
            if (valiDas == null) {
                valiDas = new ValiDas();
            }
            if (isStarted == false) {
                valiDas.initialize(context);
                isStarted = true;
            }
        }
    }

    @PublicApi
    public static Rect analyzeFaceInImage(Context context, Point screenDimensions, Point imageDimensions, Bitmap inputImageBitmap){
        return valiDas.analyzeFaceInImageInstance(context, screenDimensions, imageDimensions, inputImageBitmap);
    }

    /**
     * Reuses the cached face detector, or creates it on first use, so repeated bitmap calls keep
     * its state until resetFaceDetector or a delete.
     */
    private Rect analyzeFaceInImageInstance(Context context, Point screenDimensions, Point imageDimensions, Bitmap inputImageBitmap){
        if (faceDetector == null) {
            faceDetector = new FaceDetector(context, this);
        }
        applyDetectorEnvironment(faceDetector, screenDimensions, imageDimensions);
        return faceDetector.detect(inputImageBitmap);
    }

    /**
     * Must run before each search because orientation and scale are static and may change between
     * frames. The image size goes into the first point and the screen size into the second.
     */
    private void applyDetectorEnvironment(Detector detector, Point screenDimensions, Point imageDimensions) {
        detector.setDisplayOrientation(getDisplayOrientation());
        detector.setRectangleScale(getRectangleScale());

        detector.setFirstPoint(imageDimensions);
        detector.setSecondPoint(screenDimensions);
    }

    @PublicApi
    public static void calculateFps(CameraType cameraType) {
        FpsCalculator.calculate(cameraType);
    }

    /**
     * True when either of the two listed ids is present. The reverse-side branch of the
     * multi-document search uses this to keep the document detector for those ids even when
     * several documents are requested.
     */
    private boolean containSimilarMXDocument(List<String> documentList) {
        return documentList.contains("MX_IDCard_2019") || documentList.contains("MX_IDCard_2014");
    }

    static void delegateLog(String tag, String text) {
        if (logsDelegate != null) {
            logsDelegate.vdLog(tag, text);
        }
    }

    /**
     * Runs the per-type delete once for each detector type. Each of those calls also resets the
     * shared configuration state, so afterwards all cached detectors and cached request data are
     * gone.
     */
    private void deleteDetectors() {
        for (ValiDasDetectorType valiDasDetectorType: ValiDasDetectorType.values()) {
            deleteDetectors(valiDasDetectorType);
        }
    }

    /**
     * Releases and clears only the detector of the given type. Every call, whatever the type, also
     * replaces the video configuration and clears the document list, previous side and
     * configuration map. Callers that set those fields must therefore do so after calling this.
     */
    private void deleteDetectors(ValiDasDetectorType valiDasDetectorType) {
        if(valiDasDetectorType == ValiDasDetectorType.OBVERSE){
            if (obverseDocumentDetector != null) {
                obverseDocumentDetector.release();
                obverseDocumentDetector = null;
            }
        }
        if(valiDasDetectorType == ValiDasDetectorType.REVERSE){
            if (reverseDocumentDetector != null) {
                reverseDocumentDetector.release();
                reverseDocumentDetector = null;
            }
        }
        if(valiDasDetectorType == ValiDasDetectorType.FACE){
            if (faceDetector != null) {
                faceDetector.release();
                faceDetector = null;
            }
        }
        if(valiDasDetectorType == ValiDasDetectorType.RECTANGLE){
            if (rectangleDetector != null) {
                rectangleDetector.release();
                rectangleDetector = null;
            }
        }
        if(valiDasDetectorType == ValiDasDetectorType.PASSPORT){
            if (passportDetector != null) {
                passportDetector.release();
                passportDetector = null;
            }
        }
        if(valiDasDetectorType == ValiDasDetectorType.NON_INTELLIGENT){
            if (nonIntelligentDetector != null) {
                nonIntelligentDetector.release();
                nonIntelligentDetector = null;
            }
        }
        genericConfiguration = new VDDocumentDetectorBaseConfiguration();
        documentList = null;
        previousCapturedSide = null;
        configuration = null;

    }

    @PublicApi
    public static void deleteObjectDetectors(ValiDasDetectorType valiDasDetectorType){
        valiDas.deleteDetectors(valiDasDetectorType);
    }

    /**
     * Returns true when no configuration is intelligent, which includes an empty collection.
     */
    private boolean allTheDocumentsAreNonIntelligent(Collection<VDDocumentDetectorBaseConfiguration> values) {
        boolean flag = true;
        for (VDDocumentDetectorBaseConfiguration vdDocumentDetectorBaseConfiguration : values) {
            if (vdDocumentDetectorBaseConfiguration.isIntelligent()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @PublicApi
    public static void finish(Context context) {
        valiDas.finishInstance(context);
    }

    /**
     * Tears down only when started: it releases every detector, then stops the document database
     * and the FPS calculator. The delegate is cleared in every case, so a fresh setDelegate is
     * needed after a restart.
     */
    private void finishInstance(Context context) {
        synchronized (lock) {
            if (isStarted == true) {
                isStarted = false;
                deleteDetectors();
                VDDocumentsDB.finish();
                FpsCalculator.release();
            }
        }
        delegate = null;
    }

    @PublicApi
    public static void getCountryDocuments(Context context) {
        VDDocumentsDB.start(context);
    }

    @PublicApi
    public static DisplayOrientation getDisplayOrientation() {
        return displayOrientation;
    }

    @PublicApi
    public static float getRectangleScale() {
        return rectangleScale;
    }

    /**
     * @return the pixels in dp
     */
    @PublicApi
    public static float getSizeInDp(Context context, float pixels) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    @PublicApi
    public static int getSizeInPixels(Context context, float dp) {
        // Multiplies by the density through applyDimension and then truncates with the int cast.
        // For example, 10.5 dp at density 1.5 gives 15.75 and returns 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @PublicApi
    public static String getVersion(){
        return "6.7.0";
    }

    /**
     * Starts the FPS calculator with this instance as its listener, then clears any detector and
     * request state left over.
     */
    private void initialize(Context context) {
        FpsCalculator.start(this);
        deleteDetectors();
    }

    @PublicApi
    public static boolean isAtLeastOneDocumentNotIntelligent() {
        if (valiDas.configuration != null) {
            return valiDas.isAtLeastOneDocumentNotIntelligentInstance(valiDas.configuration.values());
        }

        return true;
    }

    @PublicApi
    public static boolean isImageBlurry(byte[] imageData, int width, int height) {
        return DNImageAnalyzer.a(imageData, width, height);
    }

    @PublicApi
    public static double luminanceProportionGreaterThan(byte[] imageData, int brightnessPixels) {
        return DNImageAnalyzer.a(imageData, brightnessPixels);
    }

    @PublicApi
    public static double luminanceProportionLessThan(byte[] imageData, int darknessPixels) {
        return DNImageAnalyzer.b(imageData, darknessPixels);
    }

    @PublicApi
    public static double[] overAndUnderExposedProportion(byte[] imageData, int overExposure, int underExposure) {
        return DNImageAnalyzer.b(imageData, overExposure, underExposure);
    }

    @PublicApi
    public static void resetFaceDetector() {
        valiDas.resetFaceDetectorInstance();
    }

    private void resetFaceDetectorInstance() {
        if (faceDetector != null)
            faceDetector.reset();
    }

    @PublicApi
    public static Rect searchDocumentInImage(Context context, Point screenDimensions, Point imageDimensions, String documentId,
                                             CaptureSide captureSide, byte[] imageData, int resolutionWidth,
                                             int resolutionHeight, int orientation) {
        return valiDas.searchDocumentInImageInstance(context, screenDimensions, imageDimensions,
                documentId, captureSide, imageData, resolutionWidth,
                resolutionHeight, orientation);
    }

    /**
     * Single-shot search: each branch builds a temporary detector and releases it before
     * returning. Cached detectors and cached request state are also dropped by the deleteDetectors
     * calls, so a later video or multi-document search starts fresh.
     */
    private Rect searchDocumentInImageInstance(Context context, Point screenDimensions, Point imageDimensions, String documentId,
                                               CaptureSide captureSide, byte[] imageData, int resolutionWidth,
                                               int resolutionHeight, int orientation) {
        Rect rectangle = null;

        // Builds a one-item list because the database lookup takes a list of ids and returns a map
        // keyed by id.
        List<String> documentIds = new ArrayList<>();

        documentIds.add(documentId);
        //Obtain the configuration
        VDDocumentDetectorBaseConfiguration configuration = VDDocumentsDB.getConfigurationsForIds(context, documentIds, captureSide, CaptureType.DOCUMENT).get(documentId);

        // Passports skip the configuration and use a passport detector directly.
        if (ValiDasDocument.isOfPassportType(documentId)) {
            PassportDetector passportDetector = new PassportDetector(this);
            List<Rect> rects = passportDetector.search(imageData, resolutionWidth, resolutionHeight, orientation);
            deleteDetectors(ValiDasDetectorType.PASSPORT);
            applyDetectorEnvironment(passportDetector, screenDimensions, imageDimensions);
            passportDetector.release();
            Rect findRect = rects.get(0);
            // A rectangle whose four sides are all zero means nothing was found, so the caller
            // gets null instead.
            if (findRect.top == 0 && findRect.left == 0 && findRect.right == 0 && findRect.bottom == 0)
                return null;
            else
                return findRect;
        } else {
            // An id with no configuration entry cannot be searched, so null is returned.
            if (configuration != null) {
                // Non-intelligent documents are found as plain rectangles, and only the first
                // rectangle returned is used.
                if (!configuration.isIntelligent()) {
                    RectangleDetector rectangleDetector = new RectangleDetector(this);
                    deleteDetectors(ValiDasDetectorType.RECTANGLE);
                    applyDetectorEnvironment(rectangleDetector, screenDimensions, imageDimensions);
                    List<Rect> rectangles = rectangleDetector.search(imageData, resolutionWidth, resolutionHeight, orientation);
                    rectangleDetector.release();
                    if (rectangles != null && !rectangles.isEmpty()) {
                        rectangle = rectangles.get(0);
                    } else {
                        return null;
                    }
                } else {
                    DocumentDetector documentDetector = new DocumentDetector(this);
                    applyDetectorEnvironment(documentDetector, screenDimensions, imageDimensions);
                    // Intelligent documents use the configuration's own scale and the XML
                    // detection mode.
                    List<Rect> rectangles = documentDetector.search(imageData, configuration, resolutionWidth, resolutionHeight, orientation, configuration.getScale(), DetectionMode.XML);
                    documentDetector.release();
                    deleteDetectors(ValiDasDetectorType.OBVERSE);
                    deleteDetectors(ValiDasDetectorType.REVERSE);
                    if (rectangles != null && !rectangles.isEmpty()) {
                        rectangle = rectangles.get(0);
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        }

        return rectangle;
    }

    @PublicApi
    public static Rect searchDocumentInVideo(Context context, Point screenDimensions, Point imageDimensions,
                                             String documentId, CaptureSide captureSide, Object nativeImage,
                                             int resolutionWidth, int resolutionHeight, int orientation) {
        return valiDas.searchDocumentInVideoInstance(context, screenDimensions, imageDimensions,
                documentId, captureSide, nativeImage, resolutionWidth,
                resolutionHeight, orientation);
    }

    /**
     * Keeps one cached detector per side across frames, so a live video keeps the detector's state
     * frame to frame. A detector and its configuration are rebuilt only when the side, the
     * document id or the cached configuration changes. For example, switching from OBVERSE of id X
     * to REVERSE of id X drops the reverse detector and reloads X's reverse video configuration.
     */
    private Rect searchDocumentInVideoInstance(Context context, Point screenDimensions, Point imageDimensions,
                                               String documentId, CaptureSide captureSide, Object nativeImage,
                                               int resolutionWidth, int resolutionHeight, int orientation) {
        Rect documentRectangle = null;
        DocumentDetector documentDetector = null;

        List<String> documentsList = new ArrayList<>();

        documentsList.add(documentId);

        if (captureSide == CaptureSide.OBVERSE) {
            if (genericConfiguration == null || captureSide != previousCapturedSide
                    || !TextUtils.equals(documentId, previousVideoDocumentId)) {
                //Drop the configuration
                deleteDetectors(ValiDasDetectorType.OBVERSE);
                previousCapturedSide = captureSide;
                previousVideoDocumentId = documentId;
                genericConfiguration = VDDocumentsDB.getConfigurationsForIds(context, documentsList, captureSide, CaptureType.VIDEO).get(documentId);
            }

            if (obverseDocumentDetector == null) {
                //Create a new OBVERSE detector
                obverseDocumentDetector = new DocumentDetector(this);
            }

            applyDetectorEnvironment(obverseDocumentDetector, screenDimensions, imageDimensions);
            documentDetector = obverseDocumentDetector;
        } else {
            if (genericConfiguration == null || captureSide != previousCapturedSide
                    || !TextUtils.equals(documentId, previousVideoDocumentId)) {
                //Drop the configuration
                deleteDetectors(ValiDasDetectorType.REVERSE);
                previousCapturedSide = captureSide;
                previousVideoDocumentId = documentId;
                // Loads the REVERSE video configuration for any side that is not OBVERSE.
                genericConfiguration = VDDocumentsDB.getConfigurationsForIds(context, documentsList, CaptureSide.REVERSE, CaptureType.VIDEO).get(documentId);
            }

            if (reverseDocumentDetector == null) {
                //Create a new REVERSE detector
                reverseDocumentDetector = new DocumentDetector(this);
            }

            applyDetectorEnvironment(reverseDocumentDetector, screenDimensions, imageDimensions);
            documentDetector = reverseDocumentDetector;
        }
        documentRectangle = documentDetector.search(nativeImage, genericConfiguration, resolutionWidth, resolutionHeight, orientation);

        return documentRectangle;
    }

    @PublicApi
    public static Rect searchFaceInImage(Context context, Point screenDimensions, Point imageDimensions,
                                         byte[] imageData, int resolutionWidth, int resolutionHeight,
                                         int orientation, Boolean isFrontCamera, String identificationNumber) {
        return valiDas.searchFaceInImageInstance(context, screenDimensions, imageDimensions, imageData,
                resolutionWidth, resolutionHeight, orientation, isFrontCamera,
                identificationNumber);
    }

    /**
     * Shares the cached face detector with the bitmap and video face calls. The identification
     * number is passed on to the detector with the frame.
     */
    private Rect searchFaceInImageInstance(Context context, Point screenDimensions, Point imageDimensions,
                                           byte[] imageData, int resolutionWidth, int resolutionHeight,
                                           int orientation, Boolean isFrontCamera, String identificationNumber) {
        if (faceDetector == null) {
            faceDetector = new FaceDetector(context, this);
        }
        applyDetectorEnvironment(faceDetector, screenDimensions, imageDimensions);
        return faceDetector.detect(imageData, resolutionWidth, resolutionHeight, orientation, isFrontCamera, identificationNumber);
    }

    @PublicApi
    public static Rect searchFaceInVideo(Context context, Point screenDimensions, Point imageDimensions,
                                         Object nativeImage, int resolutionWidth, int resolutionHeight,
                                         int orientation, Boolean isFrontCamera) {
        return valiDas.searchFaceInVideoInstance(context, screenDimensions, imageDimensions, nativeImage,
                resolutionWidth, resolutionHeight, orientation, isFrontCamera);
    }

    @PublicApi
    public static Rect searchFaceInVideo(Context context, Point screenDimensions, Point imageDimensions,
                                         byte[] imageData, int resolutionWidth, int resolutionHeight,
                                         int orientation, Boolean isFrontCamera) {
        return valiDas.searchFaceInVideoInstance(context, screenDimensions, imageDimensions, imageData,
                resolutionWidth, resolutionHeight, orientation, isFrontCamera);
    }

    /**
     * A document search since the last face frame leaves previousCapturedSide set, which forces a
     * fresh face detector here. Clearing the side afterwards lets the following face frames reuse
     * that detector.
     */
    private Rect searchFaceInVideoInstance(Context context, Point screenDimensions, Point imageDimensions,
                                           Object nativeImage, int resolutionWidth, int resolutionHeight,
                                           int orientation, Boolean isFrontCamera) {
        if (faceDetector == null || previousCapturedSide != null) {
            faceDetector = new FaceDetector(context, this);
        }
        applyDetectorEnvironment(faceDetector, screenDimensions, imageDimensions);
        previousCapturedSide = null;
        return faceDetector.detect(nativeImage, resolutionWidth, resolutionHeight, orientation, isFrontCamera);
    }

    /**
     * Same rule as the native-image variant, for raw frame bytes.
     */
    private Rect searchFaceInVideoInstance(Context context, Point screenDimensions, Point imageDimensions,
                                           byte[] imageData, int resolutionWidth, int resolutionHeight,
                                           int orientation, Boolean isFrontCamera) {
        if (faceDetector == null || previousCapturedSide != null) {
            faceDetector = new FaceDetector(context, this);
        }
        applyDetectorEnvironment(faceDetector, screenDimensions, imageDimensions);
        previousCapturedSide = null;
        return faceDetector.detect(imageData, resolutionWidth, resolutionHeight, orientation, isFrontCamera);
    }

    /**
     * Caches the passport detector across calls and always searches against the database entry
     * with id "Passport", passing no configuration map.
     */
    private Rect searchPassportWithAnalysisInImageInstance(Context context, Point screenDimensions, Point imageDimensions,
                                                           byte[] imageData, int resolutionWidth, int resolutionHeight,
                                                           int imageOrientation, boolean shouldAnalyze, boolean ignoreAspectRatio) {
        if (passportDetector == null) {
            passportDetector = new PassportDetector(this);
        }
        applyDetectorEnvironment(passportDetector, screenDimensions, imageDimensions);
        // Wraps the single database entry in a list because the detector's search takes a document
        // list.
        List<ValiDasDocument> vdDocuments = Arrays.asList(VDDocumentsDB.getDocumentWithId(context, "Passport"));
        return passportDetector.search(vdDocuments, imageData, null, resolutionWidth, resolutionHeight, imageOrientation, shouldAnalyze, false, ignoreAspectRatio);
    }

    @PublicApi
    public static List<byte[]> searchVariousDocumentWithAnalysisAndCutInImage(Context context, Point imageDimensions, byte[] imageData, int resolutionWidth, int resolutionHeight, int imageOrientation, final Rect detectedRect) {
        return valiDas.searchVariousDocumentWithAnalysisAndCutInImageInstance(context, imageData, resolutionWidth, resolutionHeight, imageOrientation, detectedRect);
    }

    /**
     * Uses a temporary rectangle detector to cut image pieces from the given detected rectangle,
     * and releases it before the pieces are returned.
     */
    private List<byte[]> searchVariousDocumentWithAnalysisAndCutInImageInstance(Context context, byte[] imageData, int resolutionWidth, int resolutionHeight, int imageOrientation, final Rect detectedRect) {
        RectangleDetector rectangleDetector = new RectangleDetector(this);
        List<byte[]> armrd = rectangleDetector.cutDocuments(imageData, resolutionWidth, resolutionHeight, imageOrientation, detectedRect);
        rectangleDetector.release();
        return armrd;
    }

    @PublicApi
    public static Rect searchVariousDocumentWithAnalysisInImage(Context context, Point screenDimensions,
                                                                Point imageDimensions, List<String> documentList, CaptureSide captureSide, byte[] imageData,
                                                                int resolutionWidth, int resolutionHeight, int imageOrientation,
                                                                boolean shouldAnalyze, boolean shouldCutImage, boolean ignoreAspectRatio) {
        return valiDas.searchVariousDocumentWithAnalysisInImageInstance(context, screenDimensions, imageDimensions, documentList,
                captureSide, imageData, resolutionWidth, resolutionHeight, imageOrientation,
                shouldAnalyze, shouldCutImage, ignoreAspectRatio);
    }

    /**
     * Multi-document search that keeps detectors and configuration between frames while the
     * request stays the same. It then picks one detector by passport type, by how many
     * configurations are intelligent, and by capture side. The caller's shouldCutImage is honored
     * only on the intelligent obverse path. Every other path forces it to false.
     */
    private Rect searchVariousDocumentWithAnalysisInImageInstance(Context context, Point screenDimensions,
                                                                  Point imageDimensions, List<String> documentList, CaptureSide captureSide, byte[] imageData,
                                                                  int resolutionWidth, int resolutionHeight, int imageOrientation,
                                                                  boolean shouldAnalyze, boolean shouldCutImage, boolean ignoreAspectRatio) {

        // The two containsAll checks compare the lists as sets, ignoring order and duplicates. For
        // example, a cached [A, B] matches a new [B, A], so nothing reloads, while [A] against [A,
        // B] forces a reload.
        if (this.documentList == null || !this.documentList.containsAll(documentList) || !documentList.containsAll(this.documentList)
                || this.previousCapturedSide != captureSide || configuration == null) {

            // These deletes also clear documentList, previousCapturedSide and configuration, so
            // the new values are assigned only after them.
            deleteDetectors(ValiDasDetectorType.NON_INTELLIGENT);
            deleteDetectors(ValiDasDetectorType.OBVERSE);
            deleteDetectors(ValiDasDetectorType.RECTANGLE);
            deleteDetectors(ValiDasDetectorType.REVERSE);

            // Copies the list so a later change to the caller's list cannot alter the cached
            // comparison.
            this.documentList = new ArrayList<>(documentList);
            previousCapturedSide = captureSide;

            //reload the configuration
            configuration = VDDocumentsDB.getConfigurationsForIds(context, documentList, captureSide, CaptureType.DOCUMENT);
            // Expects a non-empty documentList, because the fallback keys the default
            // configuration by its first id.
            if (configuration.isEmpty()) {
                configuration = new HashMap<>();
                // No configuration found: fall back to a default one for the first document
                VDDocumentDetectorBaseConfiguration vdDocumentDetectorBaseConfiguration = new VDDocumentDetectorBaseConfiguration();
                configuration.put(documentList.get(0), vdDocumentDetectorBaseConfiguration);
            }
        }

        DocumentSearchDetector dsd = null;
        //If is a passport only search a valid passport
        if (ValiDasDocument.isOfPassportType(this.documentList.get(0))) {
            return valiDas.searchPassportWithAnalysisInImageInstance(context, screenDimensions, imageDimensions,
                    imageData, resolutionWidth, resolutionHeight, imageOrientation,
                    shouldAnalyze, ignoreAspectRatio);
        } else {
            //If all the SearchConfiguration are no intelligent search all the rectangles
            if (allTheDocumentsAreNonIntelligent(configuration.values())) {
                shouldCutImage = false;
                if (nonIntelligentDetector == null) {
                    nonIntelligentDetector = new NonIntelligentDetector(this);
                }
                dsd = nonIntelligentDetector;
            } else {
                //Check if there are no intelligent documents in the SearchConfiguration
                if (isAtLeastOneDocumentNotIntelligentInstance(configuration.values())) {
                    shouldCutImage = false;
                    if (captureSide == CaptureSide.OBVERSE) {
                        if (nonIntelligentDetector == null) {
                            nonIntelligentDetector = new NonIntelligentDetector(this);
                        }
                        dsd = nonIntelligentDetector;
                    } else {
                        if (rectangleDetector == null) {
                            rectangleDetector = new RectangleDetector(this);
                        }
                        dsd = rectangleDetector;
                    }
                } else {
                    if (captureSide == CaptureSide.OBVERSE) {
                        if (obverseDocumentDetector == null) {
                            obverseDocumentDetector = new DocumentDetector(this);
                        }
                        dsd = obverseDocumentDetector;
                    } else {
                        shouldCutImage = false;
                        // Intelligent reverse side: several documents go to the non-intelligent
                        // detector unless one of the two listed ids is present. For example, [A,
                        // B] uses the non-intelligent detector, while [A] or a list holding one of
                        // those ids uses the reverse document detector.
                        if (documentList.size() > 1 && !containSimilarMXDocument(documentList)) {
                            if (nonIntelligentDetector == null) {
                                nonIntelligentDetector = new NonIntelligentDetector(this);
                            }
                            dsd = nonIntelligentDetector;
                        } else {
                            if (reverseDocumentDetector == null) {
                                reverseDocumentDetector = new DocumentDetector(this);
                            }
                            dsd = reverseDocumentDetector;
                        }
                    }
                }
            }
        }

        // Applied on every call because the chosen detector may be a cached one built under an
        // earlier orientation or scale.
        applyDetectorEnvironment(dsd, screenDimensions, imageDimensions);
        Collection<String> documentsIds = documentList;
        // The rectangle detector receives the caller's ids. Every other detector receives only the
        // ids that have a configuration entry, including the single fallback id.
        if (!(dsd instanceof RectangleDetector)) {
            documentsIds = configuration.keySet();
        }

        List<ValiDasDocument> vd = VDDocumentsDB.getDocumentByIds(context, documentsIds);
        return dsd.search(vd, imageData, configuration, resolutionWidth, resolutionHeight, imageOrientation, shouldAnalyze, shouldCutImage, ignoreAspectRatio);
    }

    @PublicApi
    public static void setDelegate(IValiDas delegate) {
        ValiDas.delegate = delegate;
    }

    @PublicApi
    public static void setDisplayOrientation(DisplayOrientation displayOrientation) {
        // Writes the shared static field. The next detector call picks it up through
        // applyDetectorEnvironment.
        valiDas.displayOrientation = displayOrientation;
    }

    @PublicApi
    public static void setLogsDelegate(IValiDasLogs delegate) {
        logsDelegate = delegate;
    }

    @PublicApi
    public static void setRectangleScale(float rectangleScale) {
        // Like the orientation, this scale is copied into each detector on its next call.
        valiDas.rectangleScale = rectangleScale;
    }

    @PublicApi
    public static double varianceOfLaplacian(byte[] imageData, int width, int height) {
        return DNImageAnalyzer.c(imageData, width, height);
    }

    @Override
    public void brightDetected(List<Rect> brightList) {
        delegate.brightDetected(brightList);
    }

    @Override
    public void documentDetected(AnalysisType documentDetection) {
        delegate.documentDetected(documentDetection);

        deleteDetectors(ValiDasDetectorType.OBVERSE);
        deleteDetectors(ValiDasDetectorType.REVERSE);
    }

    @Override
    public void documentDetectionProgressPercentage(int documentDetectionProgressPercentage) {
        delegate.documentDetectionProgressPercentage(documentDetectionProgressPercentage);
    }

    /**
     * A "Document_Error" type, matched ignoring case, is reported as a null list. Any other type
     * is widened with similar documents, using the cached document list and previous capture side
     * before it is forwarded.
     */
    @Override
    public void documentTypeFound(String documentType) {
        if (documentType.equalsIgnoreCase("Document_Error")) {
            delegate.documentTypeFound(null);
        } else {
            List<String> detectedDocument = new ArrayList<>();
            detectedDocument.add(documentType);

            detectedDocument = VDDocumentsDB.addSimilarDocuments(detectedDocument, documentList, previousCapturedSide);

            delegate.documentTypeFound(detectedDocument);
        }
    }

    @Override
    public void faceDetected() {
        delegate.faceDetected();
    }

    @Override
    public void faceLost() {
        delegate.faceLost();
    }

    @Override
    public void finishedFpsCalculation(double fps, double count) {
        delegate.finishedFpsCalculation(fps, count);
    }

    /**
     * Check if there are some no intelligent documents in the SearchConfiguration
     */
    @PublicApi
    public boolean isAtLeastOneDocumentNotIntelligentInstance(Collection<VDDocumentDetectorBaseConfiguration> configuration) {
        for (VDDocumentDetectorBaseConfiguration vdDocConfiguration : configuration) {
            if (!vdDocConfiguration.isIntelligent()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void templateDistance(TemplateProximity templateProximity) {
        delegate.templateDistance(templateProximity);
    }

    /**
     * Callbacks an app registers through setDelegate to receive the detection and FPS results that
     * this class forwards.
     */
    public interface IValiDas {

        void brightDetected(List<Rect> brightList);
        void documentDetected(AnalysisType documentDetection);
        void documentDetectionProgressPercentage(int documentDetectionProgressPercentage);
        void documentTypeFound(List<String> documentTypeList);
        void faceDetected();
        void faceLost();
        void finishedFpsCalculation(double fps, double count);
        void templateDistance(TemplateProximity templateProximity);

    }

    /**
     * Log sink an app registers through setLogsDelegate; delegateLog hands each tag and text to
     * it.
     */
    public interface IValiDasLogs {
        void vdLog(String tag, String text);
    }
}
