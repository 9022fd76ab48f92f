package com.brareto.zenratro.documents.veridasdocuments;

import android.util.Base64;
import android.util.Log;

import com.talbetro.vddocumentcapture.VDDocumentCapture;
import com.talbetro.vddocumentcapture.other.VDDocument;
import com.talbetro.vddocumentcapture.other.VDEnums;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@CapacitorPlugin(name = "BraretoZenratroDocuments")
public class BraretoZenratroDocumentsPlugin extends Plugin {

    private BraretoZenratroDocuments implementation = new BraretoZenratroDocuments();

    @PluginMethod
    public void echo(PluginCall call) {
        String value = call.getString("value");

        JSObject ret = new JSObject();
        ret.put("value", implementation.echo(value));
        call.resolve(ret);
    }

    @PluginMethod
    public void startCapturing(PluginCall call) {
        // Only one capture session runs at a time. A second call while one is active is rejected,
        // not restarted.
        if (!VDDocumentCapture.isStarted()) {
            // Only these two document IDs are offered to the capture SDK.
            List<String> documentIDs = new ArrayList<>();
            documentIDs.add("ES_IDCard_2006");
            documentIDs.add("ES_IDCard_2015");
            // The call stays open until VDDocumentCaptureFinished resolves it. Captures in between
            // reach JS as window events, not as this call's result.
            VDDocumentCapture.startWithDocumentIDs(new VDDocumentCapture.IVDDocumentCapture() {
                /**
                 * Documento capturado en formato ByteArrayInputStream.
                 * @param capturedDocument  Imagen capturada en formato ByteArrayInputStream.
                 * @param documentCaptureMode Modo de captura del documento.
                 * @param documents Lista de documentos encontrados.
                 */
                @Override
                public void VDDocumentCaptured(ByteArrayInputStream capturedDocument, VDEnums.VDCaptureType documentCaptureMode, List<VDEnums.VDDocumentType> documents) {
                }

                /**
                 * Recorte del documento capturado en formato ByteArrayInputStream.
                 * @param capturedDocument  Imagen capturada en formato ByteArrayInputStream.
                 * @param documentCaptureMode Modo de captura del documento.
                 * @param documents Lista de documentos encontrados.
                 */
                @Override
                public void VDDocumentCutCaptured(ByteArrayInputStream capturedDocument, VDEnums.VDCaptureType documentCaptureMode, List<VDEnums.VDDocumentType> documents) {
                }

                /**
                 * Documento capturado en formato byte array.
                 * Se envía al JS como evento "document-captured" usando el último documento de la lista.
                 * @param data  Imagen capturada en formato byte array.
                 * @param captureType Modo de captura del documento.
                 * @param documents Lista de documentos encontrados.
                 */
                @Override
                public void VDDocumentCaptured(byte[] data, VDEnums.VDCaptureType captureType, List<VDDocument> documents) {
                    Log.d("ZENRATRO", "VDDocumentCaptured byte[]");

                    // Base64.DEFAULT inserts a newline every 76 characters, so the JS side must
                    // accept line breaks in the data.
                    String base64Image = Base64.encodeToString(data, Base64.DEFAULT);

                    // Uses the last entry of the list. An empty list yields no document.
                    VDDocument document = !documents.isEmpty() ? documents.get(documents.size() - 1) : null;

                    // A missing document or capture type is sent as an empty string, not null.
                    // Gson drops null fields by default, so this keeps all three keys in the JSON.
                    String documentType = document != null ? document.getDocumentType().name() : "";
                    String captureTypeName = captureType != null ? captureType.name() : "";

                    CaptureResult result = new CaptureResult(base64Image, documentType, captureTypeName);

                    String json = new Gson().toJson(result);

                    // The payload is a JSON string, {"data":…,"documentType":…,"captureType":…},
                    // which JS must parse itself.
                    getBridge().triggerJSEvent("document-captured", "window", json);
                }

                /**
                 * Recorte del documento capturado en formato byte array.
                 * @param data  Imagen capturada en formato byte array.
                 * @param captureType Modo de captura del documento.
                 * @param documents Lista de documentos encontrados.
                 */
                @Override
                public void VDDocumentCutCaptured(byte[] data, VDEnums.VDCaptureType captureType, List<VDDocument> documents) {
                    Log.d("ZENRATRO", "VDDocumentCutCaptured byte[]");
                }

                /**
                 * Llamado cuando pasa un tiempo sin que se tome una foto.
                 * @param seconds Tiempo transcurrido sin captura.
                 * @param documentCaptureMode Modo de captura.
                 */
                @Override
                public void VDTimeWithoutPhotoTaken(int seconds, VDEnums.VDCaptureType documentCaptureMode) {
                    Log.d("ZENRATRO", "VDTimeWithoutPhotoTaken");
                }

                /**
                 * Cuando la captura finaliza, este método se llama y resuelve la llamada con una lista vacía.
                 */
                @Override
                public void VDDocumentCaptureFinished(boolean finalizedByTheUser) {
                    Log.d("ZENRATRO", "VDDocumentCaptureFinished");
                    JSObject result = new JSObject();
                    ArrayList<String> arrayList = new ArrayList<>();
                    // "result" holds the JSON text "[]", not a JS array. Images arrive only
                    // through document-captured events.
                    result.put("result", new Gson().toJson(arrayList));
                    // Resolves the same way whether the user or the SDK ended the capture.
                    call.resolve(result);
                }
            }, getBridge().getActivity().getApplicationContext(), documentIDs, getConfiguration(call));
        } else {
            call.reject("Document capture already started");
        }
    }

    /**
     * Every top-level key of the call data becomes an SDK configuration entry, with underscores
     * removed and the key lowercased, e.g. "Close_Button" becomes "closebutton".
     */
    private Map<String, String> getConfiguration(PluginCall call) {
        Map<String, String> configuration = new HashMap<>();
        JSObject configurationJSON = call.getData();

        Iterator<String> keys = configurationJSON.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys that normalize alike, such as "a_b" and "AB", collide, and only one value
            // survives.
            configuration.put(key.replace("_", "").toLowerCase(), call.getString(key));
        }

        return configuration;
    }
}
