/*
 * Builds a catalog of identity documents and their groups from two bundled JSON descriptors, keeps
 * it in static maps, and reads per-side detector configurations on demand. The general descriptor
 * supplies groups, document metadata and standard size proportions. The client descriptor decides
 * which documents exist at all, and adds template names, the pass-alone flag, bidi code placements
 * and detector settings. Public getters build the catalog lazily on first use through synchronized
 * generators that return early once their map exists, so start() only does that work ahead of
 * time. finish() drops the document maps and configuration caches so the next lookup rebuilds
 * them, while the group maps and proportions stay filled.
 */
package com.talbetro.vdlibraryimageprocessing;

import android.content.Context;
import android.graphics.Bitmap;

import com.talbetro.bidicode.entities.BidiCodePlacement;
import com.talbetro.bidicode.entities.BidiCodeRegion;
import com.talbetro.log.Log;
import com.talbetro.util.Collections;
import com.talbetro.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the catalog and the configuration caches are shared by every caller
 * in the process.
 */
public class VDDocumentsDB {

    public static final String UTF_8 = "UTF-8";

    /**
     * Selects which configuration cache getConfigurationsForIds uses and, lower-cased, the suffix
     * ("obverse" or "reverse") appended to every config key.
     */
    public enum CaptureSide {OBVERSE, REVERSE}

    /**
     * VIDEO inserts "video_" into the two min-size divisor keys; DOCUMENT leaves every key
     * unchanged.
     */
    public enum CaptureType {DOCUMENT, VIDEO}

    /**
     * Counterpart pairs that addSimilarDocuments adds to each other; the AT pair is matched for
     * any side, the MX pair only for the obverse.
     */
    protected static final String AT_IDCARD_2002 = "AT_IDCard_2002";
    protected static final String AT_IDCARD_2010 = "AT_IDCard_2010";

    protected static final String MX_IDCARD_2014 = "MX_IDCard_2014";
    protected static final String MX_IDCARD_2019 = "MX_IDCard_2019";

    /**
     * Keys of each entry in a document's bidi_codes array, read by getBidiCodePlacements; region
     * is a nested object holding x, y, w and h.
     */
    private static final String BIDI_CODES = "bidi_codes";
    private static final String BIDI_CODE_SIDE = "side";
    private static final String BIDI_CODE_REGION = "region";
    private static final String BIDI_CODE_REGION_X = "x";
    private static final String BIDI_CODE_REGION_Y = "y";
    private static final String BIDI_CODE_REGION_W = "w";
    private static final String BIDI_CODE_REGION_H = "h";
    private static final String BIDI_CODE_ROTATION = "rotation";
    private static final String BIDI_CODE_TYPE = "type";

    /**
     * Keys of the optional properties object in a general descriptor entry; a missing one falls
     * back to a default in generateDocumentsMap.
     */
    private static final String PROPERTIES = "properties";
    private static final String TYPE = "type";
    private static final String COUNTRY = "country";
    private static final String YEAR = "year";
    private static final String LANGUAGE = "language";

    private static final String DESCRIPTION = "description";
    private static final String SHORT_DESCRIPTION = "short_description";

    /**
     * Keys of client descriptor entries; must_be_passed_alone counts as true only when it equals
     * "yes", ignoring case.
     */
    private static final String DRAWABLES = "drawables";
    private static final String TEMPLATE_OBVERSE = "template_obverse";
    private static final String TEMPLATE_REVERSE = "Template_reverse";
    private static final String STANDARD_TYPE = "standard_type";
    private static final String MUST_BE_PASSED_ALONE = "must_be_passed_alone";

    /**
     * standard_document_sizes maps a standard type name to an object whose width and height are
     * numeric strings.
     */
    private static final String STANDARD_DOCUMENT_SIZES = "standard_document_sizes";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    /**
     * Keys of available_documents entries; image_types values are compared case-insensitively
     * against "obverse" and "reverse".
     */
    private static final String AVAILABLE_DOCUMENTS = "available_documents";
    private static final String LEGACY_ID = "legacy_id";
    private static final String ID = "id";
    private static final String GROUPS = "groups";
    private static final String IMAGE_TYPES = "image_types";
    private static final String OBVERSE = "obverse";
    private static final String REVERSE = "reverse";

    /**
     * Keys of available_groups entries in the general descriptor.
     */
    private static final String AVAILABLE_GROUPS = "available_groups";
    private static final String LEGACY_GROUP_ID = "legacy_group_id";

    /**
     * Parameters used in the Configuration of Cascades objects
     */
    private static final String CLIENT_JSON_NAME = "DocumentDescriptorClient.json";
    /**
     * Read for groups, sizes and document metadata, while the client descriptor above is read for
     * drawables, bidi codes and detector settings.
     */
    private static final String GENERAL_JSON_NAME = "DocumentDescriptor.json";

    /**
     * CONFIG names the per-document settings object in the client descriptor; the other names are
     * prefixes completed with the side name, e.g. "scale_" + "obverse" gives "scale_obverse".
     */
    private static final String CONFIG = "config";
    private static final String XML = "xml_";
    private static final String TEMPLATE = "temp_";
    private static final String SCALE = "scale_";
    private static final String NEIGHBOURS = "neighbours_";
    private static final String RECTANGLE = "rectangles_";
    private static final String DIVISOR_WIDTH = "min_size_divisor_width_";
    private static final String DIVISOR_HEIGHT = "min_size_divisor_height_";
    private static final String PYRAMID_RANGE = "range_pyr_";
    private static final String PYRAMID_FACTOR = "pyr_factor_";
    private static final String GRAY = "gray_";
    private static final String ROI_FACTOR = "factor_roi_";
    private static final String MIN_FACTOR_IMG_TEMPLATE = "min_factor_img_templ_";
    private static final String THRESHOLD_AREA = "th_area_";
    private static final String PREV_MARGIN = "prev_margin_";
    private static final String X_TRANSFORM_FACTOR_XML = "x_transform_factor_xml_";
    private static final String X_TRANSFORM_FACTOR_TEMPLATE = "x_transform_factor_templ_";
    private static final String WIDTH_TRANSFORM_FACTOR_XML = "width_transform_factor_xml_";
    private static final String WIDTH_TRANSFORM_FACTOR_TEMPLATE = "width_transform_factor_templ_";
    private static final String Y_TRANSFORM_FACTOR_XML = "y_transform_factor_xml_";
    private static final String Y_TRANSFORM_FACTOR_TEMPLATE = "y_transform_factor_templ_";
    private static final String HEIGHT_TRANSFORM_FACTOR_XML = "height_transform_factor_xml_";
    private static final String HEIGHT_TRANSFORM_FACTOR_TEMPLATE = "height_transform_factor_templ_";
    private static final String MIN_SCORE = "min_score_";

    /**
     * Fallback strings parsed when a document lacks the template or cascade entry for a side:
     * DUMMY_DOUBLE for min score and scale, DUMMY_INT for neighbours; VIDEO_SUFFIX goes between a
     * divisor prefix and the side.
     */
    private static final String DUMMY_DOUBLE = "1.1";
    private static final String DUMMY_INT = "1";
    private static final String VIDEO_SUFFIX = "video_";

    /**
     * Used both as the id of the placeholder group for documents whose group is not listed and as
     * the key that collects those documents.
     */
    private static final String NOT_GROUPABLE_DOCUMENT = "Not groupable document";
    private static final String TAG = "VDDocumentsDB";
    private static final String IDCARD_TYPE = "IDCard";
    private static final String OTHERS_ID = "XX_XX_XXXX";
    private static final String PASSPORT = "Passport";
    private static final String OTHER = "Other";
    private static final String TRUE = "True";
    private static final String YES = "yes";
    private static final String DEFAULT_CONFIG = "default_config";

    /**
     * Group lookups filled by generateGroupsMap; null means not yet built, which the generator
     * checks so that it runs only once.
     */
    private static Map<String, ValiDasGroup> groupsMapWithIdKeys;
    private static Map<String, ValiDasGroup> groupsMapWithLegacyIdKeys;
    /**
     * Document lookups filled by generateDocumentsMap; null until built and again after finish().
     */
    private static Map<String, ValiDasDocument> documentsMapWithIdKeys;
    private static Map<String, ValiDasDocument> documentsMapWithLegacyIdKeys;

    /**
     * Width divided by height for each standard type name, filled while the documents map is
     * built.
     */
    private static Map<String, Float> documentProportions = new HashMap<>();
    /**
     * Documents listed under their group id, with ungrouped documents under NOT_GROUPABLE_DOCUMENT
     * and a Passport document under PASSPORT.
     */
    private static Map<String, List<ValiDasDocument>> generalMapWithGroupIdKeys;
    /**
     * Per-side caches of detector configurations keyed by document id; an entry, once stored, is
     * returned without rereading the client descriptor until finish() replaces the maps.
     */
    private static Map<String, VDDocumentDetectorBaseConfiguration> obverseConfigurationMap = new HashMap<>();
    private static Map<String, VDDocumentDetectorBaseConfiguration> reverseConfigurationMap = new HashMap<>();

    /**
     * Adds to the given document ids the counterparts of similar documents, as long as the counterpart
     * is among the downloaded documents and not yet in the list: AT_IDCard_2002 and AT_IDCard_2010 always,
     * MX_IDCard_2014 and MX_IDCard_2019 only for the {@link VDDocumentsDB.CaptureSide#OBVERSE} side.
     *
     * @param documentIds    the list of document ids.
     * @param downloadedDocs the list of currently downloaded docs.
     * @param side           the captured side; if null, only the AT_IDCard counterparts are added.
     * @return A new list of documents containing the original ids and the added counterparts
     */
    public static List<String> addSimilarDocuments(List<String> documentIds, List<String> downloadedDocs, CaptureSide side) {
        List<String> newDocumentIds = new ArrayList<>(documentIds);
        // Example: ids ["AT_IDCard_2002", "MX_IDCard_2014"] with both counterparts downloaded and
        // side OBVERSE give those two plus "AT_IDCard_2010" and "MX_IDCard_2019"; with REVERSE
        // only "AT_IDCard_2010" is added.
        for (String id : documentIds) {
            // The id is compared ignoring case, but the contains checks are exact, so a
            // counterpart is found only when spelled exactly as the constant; checking
            // newDocumentIds keeps a pair from being added twice when both members were passed.
            if (id.equalsIgnoreCase(AT_IDCARD_2002) && !newDocumentIds.contains(AT_IDCARD_2010) && downloadedDocs.contains(AT_IDCARD_2010)) {
                newDocumentIds.add(AT_IDCARD_2010);
            } else if (id.equalsIgnoreCase(AT_IDCARD_2010) && !newDocumentIds.contains(AT_IDCARD_2002) && downloadedDocs.contains(AT_IDCARD_2002)) {
                newDocumentIds.add(AT_IDCARD_2002);
            }
            if (side != null && side == CaptureSide.OBVERSE) {
                if (id.equalsIgnoreCase(MX_IDCARD_2014) && !newDocumentIds.contains(MX_IDCARD_2019) && downloadedDocs.contains(MX_IDCARD_2019)) {
                    newDocumentIds.add(MX_IDCARD_2019);
                } else if (id.equalsIgnoreCase(MX_IDCARD_2019) && !newDocumentIds.contains(MX_IDCARD_2014) && downloadedDocs.contains(MX_IDCARD_2014)) {
                    newDocumentIds.add(MX_IDCARD_2014);
                }
            }
        }
        // Input order is kept and additions are appended; the caller's list is not changed.
        return newDocumentIds;
    }

    public static void finish() {
        // Setting these to null makes the next document lookup run generateDocumentsMap again; the
        // caches get fresh empty maps rather than null because getConfigurationsForIds reads them
        // without a null check.
        documentsMapWithIdKeys = null;
        documentsMapWithLegacyIdKeys = null;
        generalMapWithGroupIdKeys = null;
        obverseConfigurationMap = new HashMap<>();
        reverseConfigurationMap = new HashMap<>();
    }

    /**
     * Runs two passes: the client descriptor fills drawablesMap by id, then the general descriptor
     * builds a full document only for ids present in that first pass. Synchronized, and returns
     * early once built.
     */
    private static synchronized void generateDocumentsMap(Context context) {
        if (documentsMapWithIdKeys != null) {
            return;
        }
        // The maps are assigned before any parsing, so if parsing stops partway, later calls see
        // non-null maps and keep the partial content instead of retrying.
        documentsMapWithIdKeys = new HashMap<>();
        documentsMapWithLegacyIdKeys = new HashMap<>();
        generalMapWithGroupIdKeys = new HashMap<>();
        Map<String, ValiDasDocument> drawablesMap = new HashMap<>();
        String drawablesJson;
        try {
            // Any failure in this pass, including the RuntimeException loadJsonFromAsset throws,
            // lands in the outer catch and keeps only the entries parsed so far; every general
            // entry missing from drawablesMap is then skipped.
            drawablesJson = loadJsonFromAsset(context, CLIENT_JSON_NAME);
            JSONObject drawableObject = new JSONObject(drawablesJson);
            JSONArray availableDocs = drawableObject.getJSONArray(AVAILABLE_DOCUMENTS);
            for (int i = 0; i < availableDocs.length(); i++) {
                JSONObject objectInsideArray = availableDocs.getJSONObject(i);
                String documentId = objectInsideArray.getString(ID);
                ValiDasDocument document = ValiDasDocument.create();
                try {
                    // A missing or non-string flag is logged and treated as false.
                    if (YES.equalsIgnoreCase(objectInsideArray.getString(MUST_BE_PASSED_ALONE))) {
                        document.setMustBePassedAlone(true);
                    } else {
                        document.setMustBePassedAlone(false);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                    document.setMustBePassedAlone(false);
                }
                JSONObject drawablesArray;
                try {
                    // Each template name is read in its own try, so a missing obverse name does
                    // not lose the reverse one; a missing drawables object leaves both unset.
                    drawablesArray = objectInsideArray.getJSONObject(DRAWABLES);
                    try {
                        document.setTemplateDrawableObverse(drawablesArray.getString(TEMPLATE_OBVERSE));
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage());
                    }
                    try {
                        document.setTemplateDrawableReverse(drawablesArray.getString(TEMPLATE_REVERSE));
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage());
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                try {
                    // A missing array, or any malformed entry, drops all placements for this
                    // document; an empty array leaves placements unset.
                    JSONArray bidiCodes = objectInsideArray.getJSONArray(BIDI_CODES);
                    if (bidiCodes.length() > 0) {
                        document.setBidiCodePlacements(getBidiCodePlacements(bidiCodes));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "No bidi codes for document " + documentId + " or an error occurred: " + e.getMessage());
                }
                // Stored for every entry whose id could be read, even when the optional fields
                // above failed.
                drawablesMap.put(documentId, document);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        JSONObject configObject;
        try {
            configObject = new JSONObject(loadJsonFromAsset(context, GENERAL_JSON_NAME));
            try {
                // Example: width "3" and height "2" give a proportion of 1.5; a height of "0"
                // gives Infinity, since this is float division.
                JSONObject standard_document_sizes = configObject.getJSONObject(STANDARD_DOCUMENT_SIZES);
                String key;
                for (Iterator<String> it = standard_document_sizes.keys(); it.hasNext(); ) {
                    key = it.next();
                    JSONObject descriptionObj = standard_document_sizes.getJSONObject(key);
                    Float proportion = Float.parseFloat(descriptionObj.getString(WIDTH)) / Float.parseFloat(descriptionObj.getString(HEIGHT));
                    documentProportions.put(key, proportion);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // A missing available_documents array jumps to the final catch, leaving the document
            // maps empty.
            JSONArray availableDocs = configObject.getJSONArray(AVAILABLE_DOCUMENTS);
            JSONObject currentDocument;
            for (int i = 0; i < availableDocs.length(); i++) {
                currentDocument = availableDocs.getJSONObject(i);
                String id;
                String legacy_id;
                try {
                    id = currentDocument.getString(ID);
                    // Only ids that passed the client pass become available; legacy_id is required
                    // as well, and lacking it skips the entry.
                    if (drawablesMap.get(id) == null) {
                        Log.i(TAG, "Client JSON doesn't contain document %s and it will not be available", id);
                        continue;
                    }
                    legacy_id = currentDocument.getString(LEGACY_ID);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                    continue;
                }
                String legacy_group_id = "";
                // An absent properties object becomes an empty one, so each lookup below fails
                // into its catch and keeps its default.
                JSONObject properties = currentDocument.optJSONObject(PROPERTIES);
                if (properties == null) {
                    properties = new JSONObject();
                }
                try {
                    // Only the first entry of groups is used; without one, the id stays "" and is
                    // looked up as such.
                    legacy_group_id = currentDocument.getJSONArray(GROUPS).getString(0);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                // This call builds the groups map if needed, on the same class lock already held.
                // An unknown id yields a placeholder group whose id is NOT_GROUPABLE_DOCUMENT,
                // whose legacy id is the document's legacy_id and whose description is empty.
                ValiDasGroup group = getGroupWithId(context, legacy_group_id);
                if (group == null) {
                    group = new ValiDasGroup(NOT_GROUPABLE_DOCUMENT, legacy_id, "");
                    Log.i(TAG, "group for document %s is not in available_groups", id);
                }
                String shortDescription = "";
                try {
                    shortDescription = currentDocument.getString(SHORT_DESCRIPTION);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                String description = "";
                try {
                    description = currentDocument.getString(DESCRIPTION);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                String standardProportion = "";
                try {
                    standardProportion = currentDocument.getString(STANDARD_TYPE);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                boolean obverse = false;
                boolean reverse = false;
                try {
                    // Both flags start false, and values matching neither side are ignored; a
                    // missing array leaves both false.
                    JSONArray imageTypes = currentDocument.getJSONArray(IMAGE_TYPES);
                    for (int j = 0; j < imageTypes.length(); j++) {
                        if (imageTypes.getString(j).equalsIgnoreCase(OBVERSE)) {
                            obverse = true;
                        } else if (imageTypes.getString(j).equalsIgnoreCase(REVERSE)) {
                            reverse = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                String country = "";
                try {
                    country = properties.getString(COUNTRY);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                String language = "";
                try {
                    language = properties.getString(LANGUAGE);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                // Defaults: the type falls back to "IDCard" and the year falls back to the
                // document id.
                String type = IDCARD_TYPE;
                try {
                    type = properties.getString(TYPE);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                String year = id;
                try {
                    year = properties.getString(YEAR);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }

                ValiDasDocument document = ValiDasDocument.createWithIds(id, legacy_id);
                document.setGroup(group);
                document.setCountry(country);
                document.setShortDescription(shortDescription);
                document.setDescription(description);
                document.setStandardType(standardProportion);
                document.setObverse(obverse);
                document.setReverse(reverse);
                document.setLanguage(language);
                document.setType(type);
                document.setYear(year);
                // Reset here and then taken from the client entry below; the earlier skip
                // guarantees that entry exists, so the copy always runs.
                document.setMustBePassedAlone(false);
                // Null when standard_type is missing or is not among the standard sizes.
                document.setProportion(documentProportions.get(standardProportion));
                if (drawablesMap.containsKey(id)) {
                    ValiDasDocument documentFromDrawables = drawablesMap.get(id);
                    if (documentFromDrawables != null) {
                        document.setTemplateDrawableObverse(documentFromDrawables.getTemplateDrawableObverse());
                        document.setTemplateDrawableReverse(documentFromDrawables.getTemplateDrawableReverse());
                        document.setMustBePassedAlone(documentFromDrawables.getMustBePassedAlone());
                        document.setBidiCodePlacements(documentFromDrawables.getBidiCodePlacements());
                    }
                }
                // A repeated id or legacy id replaces the earlier document in these lookups, but
                // both copies stay in the group lists.
                documentsMapWithIdKeys.put(id, document);
                documentsMapWithLegacyIdKeys.put(legacy_id, document);

                // Example: a document with an unknown group goes into the NOT_GROUPABLE_DOCUMENT
                // list; id "passport" in a known group goes under "Passport"; any other goes under
                // its group's id.
                if (document.getGroup().getId().equalsIgnoreCase(NOT_GROUPABLE_DOCUMENT)) {
                    List<ValiDasDocument> notGroupableList = generalMapWithGroupIdKeys.get(NOT_GROUPABLE_DOCUMENT);
                    if (notGroupableList == null) {
                        List<ValiDasDocument> auxList = new ArrayList<>();
                        auxList.add(document);
                        generalMapWithGroupIdKeys.put(NOT_GROUPABLE_DOCUMENT, auxList);
                    } else {
                        notGroupableList.add(document);
                    }
                } else {
                    // Matched ignoring case; each match puts a new one-element list, replacing
                    // whatever was under the PASSPORT key.
                    if (document.getId().equalsIgnoreCase(PASSPORT)) {
                        List<ValiDasDocument> passportsList = new ArrayList<>();
                        passportsList.add(document);
                        generalMapWithGroupIdKeys.put(PASSPORT, passportsList);
                    } else {
                        List<ValiDasDocument> normalGroupId = generalMapWithGroupIdKeys.get(document.getGroup().getId());
                        if (normalGroupId == null) {
                            List<ValiDasDocument> auxList = new ArrayList<>();
                            auxList.add(document);
                            generalMapWithGroupIdKeys.put(document.getGroup().getId(), auxList);
                        } else {
                            normalGroupId.add(document);
                        }
                    }
                }
            }
        } catch (JSONException jsone) {
            Log.e(TAG, "General JSON error generating documents map: %s", jsone.getMessage());
        }
    }

    /**
     * Reads available_groups from the general descriptor into two maps. A missing field becomes
     * "", so entries lacking an id share the "" key and the last one read wins.
     */
    private static synchronized void generateGroupsMap(Context context) {
        if (groupsMapWithIdKeys != null) {
            return;
        }
        groupsMapWithIdKeys = new HashMap<>();
        groupsMapWithLegacyIdKeys = new HashMap<>();
        String json;
        try {
            json = loadJsonFromAsset(context, GENERAL_JSON_NAME);
            JSONObject jobject = new JSONObject(json);
            JSONArray jarray = jobject.getJSONArray(AVAILABLE_GROUPS);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject objectInsideArray = jarray.getJSONObject(i);
                String id = "";
                String legacy_group_id = "";
                String description = "";
                if (objectInsideArray.has(ID)) {
                    id = objectInsideArray.getString(ID);
                }
                if (objectInsideArray.has(LEGACY_GROUP_ID)) {
                    legacy_group_id = objectInsideArray.getString(LEGACY_GROUP_ID);
                }
                if (objectInsideArray.has(DESCRIPTION)) {
                    description = objectInsideArray.getString(DESCRIPTION);
                }
                ValiDasGroup group = new ValiDasGroup(id, legacy_group_id, description);
                // A repeated id or legacy id overwrites the earlier group.
                groupsMapWithIdKeys.put(id, group);
                groupsMapWithLegacyIdKeys.put(legacy_group_id, group);
            }
        } catch (JSONException jsone) {
            // A JSON error keeps whatever groups were read so far; a RuntimeException from loading
            // the descriptor is not caught here and leaves both maps empty but non-null.
            Log.e(TAG, "General JSON error generating groups map: " + jsone.getMessage(), jsone);
        }
    }

    /**
     * Returns the cached map itself, so changes made by the caller alter what every later caller
     * sees.
     */
    public static Map<String, List<ValiDasDocument>> getAllDocumentsByGroup(Context context) {
        generateDocumentsMap(context);
        return generalMapWithGroupIdKeys;
    }

    /**
     * Every field is required: the first malformed entry throws JSONException, and the caller then
     * discards the whole list. Doubles are narrowed to float.
     */
    private static List<BidiCodePlacement> getBidiCodePlacements(final JSONArray bidiCodesJsonArray) throws JSONException {
        List<BidiCodePlacement> bidiCodePlacements = new ArrayList<>();
        for (int i = 0; i < bidiCodesJsonArray.length(); i++) {
            JSONObject bidiCodePlacementJson = bidiCodesJsonArray.getJSONObject(i);

            final int type = bidiCodePlacementJson.getInt(BIDI_CODE_TYPE);
            final int side = bidiCodePlacementJson.getInt(BIDI_CODE_SIDE);
            final float rotation = (float)bidiCodePlacementJson.getDouble(BIDI_CODE_ROTATION);

            JSONObject bidiCodeRegionJson = bidiCodePlacementJson.getJSONObject(BIDI_CODE_REGION);
            final float x = (float)bidiCodeRegionJson.getDouble(BIDI_CODE_REGION_X);
            final float y = (float)bidiCodeRegionJson.getDouble(BIDI_CODE_REGION_Y);
            final float w = (float)bidiCodeRegionJson.getDouble(BIDI_CODE_REGION_W);
            final float h = (float)bidiCodeRegionJson.getDouble(BIDI_CODE_REGION_H);

            final BidiCodeRegion bidiCodeRegion = new BidiCodeRegion(x, y, w, h);
            final BidiCodePlacement bidiCodePlacement = new BidiCodePlacement(bidiCodeRegion, rotation, side, type);
            bidiCodePlacements.add(bidiCodePlacement);
            Log.d(TAG, bidiCodePlacement.toString());
        }
        return bidiCodePlacements;
    }

    /**
     * Fills the side's cache for any requested id not yet in it by scanning the client descriptor,
     * then returns a new map holding one configuration per requested id.
     */
    public static synchronized Map<String, VDDocumentDetectorBaseConfiguration> getConfigurationsForIds(Context context,
                                                                                                        List<String> documentIds, CaptureSide side, CaptureType type) {
        Map<String, VDDocumentDetectorBaseConfiguration> map;
        // A null side throws NullPointerException at the switch.
        switch (side) {
            case OBVERSE:
                map = obverseConfigurationMap;
                break;
            case REVERSE:
                map = reverseConfigurationMap;
                break;
            default:
                throw new IllegalArgumentException(String.format("Unsupported CaptureSide \"%s\"", side.name()));
        }
        // Treated as the ids still to build; each one found below is removed, and the scan stops
        // once the list is empty.
        List<String> missingConfigs = Collections.difference(documentIds, map.keySet());
        if (!missingConfigs.isEmpty()) {
            // "obverse" or "reverse", the suffix for every key read below.
            final String sideString = side.name().toLowerCase();
            String minScore;
            try {
                // The client descriptor is reread whenever something is missing; a load failure
                // throws RuntimeException, which the JSONException catch below does not handle.
                JSONObject configObject = new JSONObject(loadJsonFromAsset(context, CLIENT_JSON_NAME));
                JSONArray availableDocs = configObject.getJSONArray(AVAILABLE_DOCUMENTS);
                JSONObject defaultConfig = configObject.getJSONObject(DEFAULT_CONFIG);
                JSONObject currentDocument;
                for (int i = 0; i < availableDocs.length() && !missingConfigs.isEmpty(); i++) {
                    currentDocument = availableDocs.getJSONObject(i);
                    String id = currentDocument.getString(ID);
                    if (missingConfigs.contains(id)) {
                        // Removed before building, so a document whose settings fail to parse
                        // still counts as handled and is not retried.
                        missingConfigs.remove(id);
                        VDDocumentDetectorBaseConfiguration documentDetectorBaseConfiguration = new VDDocumentDetectorBaseConfiguration();
                        try {
                            if (currentDocument.has(CONFIG)) {
                                final JSONObject configObject2 = currentDocument.getJSONObject(CONFIG);
                                String fileLocation;
                                Bitmap template = null;
                                minScore = DUMMY_DOUBLE;
                                // Template and min score are read only when "temp_<side>" exists,
                                // with min score taken from the document config first and
                                // default_config second; otherwise minScore stays "1.1" and the
                                // template stays null.
                                if (configObject2.has(TEMPLATE + sideString)) {
                                    fileLocation = configObject2.getString(TEMPLATE + sideString);
                                    template = g.b(context, fileLocation);
                                    minScore = getString(configObject2, defaultConfig, sideString, MIN_SCORE);
                                }
                                String cascadePath = null;
                                String scale = DUMMY_DOUBLE;
                                String neighbours = DUMMY_INT;
                                // Scale and neighbours come from the document config only, and
                                // only when "xml_<side>" exists; otherwise they stay "1.1" and "1"
                                // and the cascade path stays null.
                                if (configObject2.has(XML + sideString)) {
                                    cascadePath = configObject2.getString(XML + sideString);
                                    scale = getString(configObject2, sideString, SCALE, DUMMY_DOUBLE);
                                    neighbours = getString(configObject2, sideString, NEIGHBOURS, DUMMY_INT);
                                }
                                // Defaults to "True"; Boolean.parseBoolean ignores case, so "true"
                                // and "TRUE" also give true.
                                String rectangles = getString(configObject2, sideString, RECTANGLE, TRUE);

                                String videoPrefix = "";
                                // Example: for VIDEO on the reverse side the height key becomes
                                // "min_size_divisor_height_video_reverse".
                                if (type == CaptureType.VIDEO) {
                                    videoPrefix = VIDEO_SUFFIX;
                                }
                                // Each lookup tries the document config, then default_config; when
                                // neither has the key it returns null, the matching parse below
                                // throws, and the catch logs it.
                                String divisorsHeight = getString(configObject2, defaultConfig, sideString, DIVISOR_HEIGHT + videoPrefix);
                                String divisorsWidth = getString(configObject2, defaultConfig, sideString, DIVISOR_WIDTH + videoPrefix);
                                String pyramidRange = getString(configObject2, defaultConfig, sideString, PYRAMID_RANGE);
                                String pyramidFactor = getString(configObject2, defaultConfig, sideString, PYRAMID_FACTOR);
                                String gray = getString(configObject2, defaultConfig, sideString, GRAY);
                                String roiFactor = getString(configObject2, defaultConfig, sideString, ROI_FACTOR);
                                String minFactor = getString(configObject2, defaultConfig, sideString, MIN_FACTOR_IMG_TEMPLATE);
                                String thArea = getString(configObject2, defaultConfig, sideString, THRESHOLD_AREA);
                                String preveMarging = getString(configObject2, defaultConfig, sideString, PREV_MARGIN);
                                String xFactorXml = getString(configObject2, defaultConfig, sideString, X_TRANSFORM_FACTOR_XML);
                                String yFactorXml = getString(configObject2, defaultConfig, sideString, Y_TRANSFORM_FACTOR_XML);
                                String wFactorXml = getString(configObject2, defaultConfig, sideString, WIDTH_TRANSFORM_FACTOR_XML);
                                String hFactorXml = getString(configObject2, defaultConfig, sideString, HEIGHT_TRANSFORM_FACTOR_XML);
                                String xFactorTemplate = getString(configObject2, defaultConfig, sideString, X_TRANSFORM_FACTOR_TEMPLATE);
                                String yFactorTemplate = getString(configObject2, defaultConfig, sideString, Y_TRANSFORM_FACTOR_TEMPLATE);
                                String wFactorTemplate = getString(configObject2, defaultConfig, sideString, WIDTH_TRANSFORM_FACTOR_TEMPLATE);
                                String hFactorTemplate = getString(configObject2, defaultConfig, sideString, HEIGHT_TRANSFORM_FACTOR_TEMPLATE);
                                String cascadeFile = null;
                                // The cascade file is resolved only when a cascade path was
                                // configured for this side.
                                if (cascadePath != null) {
                                    cascadeFile = g.d(context, cascadePath);
                                }
                                // Values are parsed inside the setter calls, so on a parse failure
                                // the setters before it have already run and the rest keep their
                                // defaults.
                                documentDetectorBaseConfiguration.setDocumentId(id);
                                documentDetectorBaseConfiguration.setCascadeFile(cascadeFile);
                                documentDetectorBaseConfiguration.setCascadePath(cascadePath);
                                documentDetectorBaseConfiguration.setRectangles(Boolean.parseBoolean(rectangles));
                                documentDetectorBaseConfiguration.setNeighbours(Integer.parseInt(neighbours));
                                documentDetectorBaseConfiguration.setScale(Double.parseDouble(scale));
                                documentDetectorBaseConfiguration.setDivisorHeight(Double.parseDouble(divisorsHeight));
                                documentDetectorBaseConfiguration.setDivisorWidth(Double.parseDouble(divisorsWidth));
                                documentDetectorBaseConfiguration.setTemplateImage(template);
                                documentDetectorBaseConfiguration.setMinScore(Double.parseDouble(minScore));
                                documentDetectorBaseConfiguration.setPyramidRange(Integer.parseInt(pyramidRange));
                                documentDetectorBaseConfiguration.setPyramidFactor(Double.parseDouble(pyramidFactor));
                                documentDetectorBaseConfiguration.setGray(Boolean.parseBoolean(gray));
                                documentDetectorBaseConfiguration.setRoiFactor(Double.parseDouble(roiFactor));
                                documentDetectorBaseConfiguration.setMinimumFactor(Double.parseDouble(minFactor));
                                documentDetectorBaseConfiguration.setThresholdArea(Integer.parseInt(thArea));
                                documentDetectorBaseConfiguration.setPreviousMargin(Integer.parseInt(preveMarging));
                                documentDetectorBaseConfiguration.setXTransformationFactor(Double.parseDouble(xFactorXml));
                                documentDetectorBaseConfiguration.setXTemplateTransformationFactor(Double.parseDouble(xFactorTemplate));
                                documentDetectorBaseConfiguration.setYTransformationFactor(Double.parseDouble(yFactorXml));
                                documentDetectorBaseConfiguration.setYTemplateTransformationFactor(Double.parseDouble(yFactorTemplate));
                                documentDetectorBaseConfiguration.setWidthTransformationFactor(Double.parseDouble(wFactorXml));
                                documentDetectorBaseConfiguration.setWidthTemplateTransformationFactor(Double.parseDouble(wFactorTemplate));
                                documentDetectorBaseConfiguration.setHeightTransformationFactor(Double.parseDouble(hFactorXml));
                                documentDetectorBaseConfiguration.setHeightTemplateTransformationFactor(Double.parseDouble(hFactorTemplate));
                            } else {
                                // With no config object, an empty configuration is cached for this
                                // id.
                                Log.w(TAG, "Could not find config object for document %s.", id);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        } finally {
                            // Runs on success and failure alike, so even a partly filled
                            // configuration is cached until finish().
                            map.put(id, documentDetectorBaseConfiguration);
                        }
                    }
                }
            } catch (JSONException jsone) {
                Log.e(TAG, jsone.getMessage(), jsone);
            }
        }
        Map<String, VDDocumentDetectorBaseConfiguration> result = new HashMap<>();
        VDDocumentDetectorBaseConfiguration config;
        // Ids found in neither the cache nor the descriptor get an empty configuration, which is
        // also cached; duplicate ids collapse into one entry.
        for (String id : documentIds) {
            if ((config = map.get(id)) == null) {
                config = new VDDocumentDetectorBaseConfiguration();
                map.put(id, config);
            }
            result.put(id, config);
        }
        return result;
    }

    /**
     * Returns one document per id in the collection's order; unknown ids get the placeholder from
     * getDocumentWithId, so the list has as many entries as the collection.
     */
    public static List<ValiDasDocument> getDocumentByIds(Context context, Collection<String> idCollection) {
        List<ValiDasDocument> documentList = new ArrayList<>();
        for (String id : idCollection) {
            ValiDasDocument document = getDocumentWithId(context, id);
            documentList.add(document);
        }
        return documentList;
    }

    /**
     * Unknown ids get a placeholder from createUnknownId instead of null.
     */
    public static ValiDasDocument getDocumentWithId(Context context, String id) {
        generateDocumentsMap(context);
        ValiDasDocument document = documentsMapWithIdKeys.get(id);
        if (document == null) {
            document = ValiDasDocument.createUnknownId(id);
        }
        return document;
    }

    /**
     * Unlike getDocumentWithId, this returns null for an unknown legacy id.
     */
    public static ValiDasDocument getDocumentWithLegacyID(Context context, String legacyID) {
        generateDocumentsMap(context);
        return documentsMapWithLegacyIdKeys.get(legacyID);
    }

    /**
     * Returns null for an unknown id; "" matches only if some group entry lacked an id.
     */
    public static ValiDasGroup getGroupWithId(Context context, String groupId) {
        generateGroupsMap(context);
        return groupsMapWithIdKeys.get(groupId);
    }

    public static ValiDasGroup getGroupWithLegacyId(Context context, String legacyGroupId) {
        generateGroupsMap(context);
        return groupsMapWithLegacyIdKeys.get(legacyGroupId);
    }

    /**
     * Looks only at the document config. Example: key "neighbours_" with side "reverse" reads
     * "neighbours_reverse" and returns defaultValue, with a log line, when it is absent.
     */
    private static String getString(JSONObject config, String sideString, String key, String defaultValue) throws JSONException {
        String completeKey = key + sideString;
        String value = defaultValue;
        if (config.has(completeKey)) {
            value = config.getString(completeKey);
        } else {
            Log.w(TAG, "Value for key %s not found, returning %s.", completeKey, value);
        }
        return value;
    }

    /**
     * mainConfig takes priority over config; call sites pass the document config first and
     * default_config second. Returns null when neither has the key.
     */
    private static String getString(JSONObject mainConfig, JSONObject config, String sideString, String key) throws JSONException {
        String completeKey = key + sideString;
        String value = null;
        if (mainConfig.has(completeKey)) {
            value = mainConfig.getString(completeKey);
        } else if (config.has(completeKey)) {
            value = config.getString(completeKey);
        } else {
            Log.w(TAG, "Value for key %s not found, returning null.", completeKey);
        }
        return value;
    }

    /**
     * Copies the stream's bytes into memory and decodes them as UTF-8. An IOException or
     * NullPointerException is logged, after which json is still null and a RuntimeException is
     * thrown, so callers never receive null.
     */
    private static String loadJsonFromAsset(Context context, String jsonName) {
        String json = null;
        InputStream is;
        try {
            is = g.c(context, jsonName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Util.copyTo(is, bos);
            bos.close();
            is.close();
            json = new String(bos.toByteArray(), "UTF-8");
        } catch (IOException ioe) {
            Log.e(TAG, ioe.getMessage(), ioe);
        } catch (NullPointerException npe) {
            Log.e(TAG, npe.getMessage(), npe);
        }
        if (json == null) {
            throw new RuntimeException("JSON " + jsonName + " is empty.");
        }
        return json;
    }

    public static void start(Context context) {
        // Building documents already builds the groups through getGroupWithId once any entry
        // reaches that step, so the next call then returns early; it still does the work when no
        // document got that far.
        generateDocumentsMap(context);
        generateGroupsMap(context);
    }

}
