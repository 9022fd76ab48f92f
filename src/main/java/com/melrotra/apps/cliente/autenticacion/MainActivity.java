/*
 * Starts the Capacitor bridge activity after registering four plugin classes with it, among them
 * Firebase Analytics, a consumption widget and shortcuts.
 */
package com.melrotra.apps.cliente.autenticacion;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.community.firebaseanalytics.FirebaseAnalytics;
import com.brareto.consumptionwidget.ConsumptionWidget;
import com.brareto.shortcuts.CapacitorShortcutsPlugin;
import com.brareto.zenratro.documents.veridasdocuments.BraretoZenratroDocumentsPlugin;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Plugins have to be registered before the bridge is created in super.onCreate
        this.registerPlugin(ConsumptionWidget.class);
        this.registerPlugin(FirebaseAnalytics.class);
        this.registerPlugin(BraretoZenratroDocumentsPlugin.class);
        this.registerPlugin(CapacitorShortcutsPlugin.class);

        super.onCreate(savedInstanceState);
    }

}
