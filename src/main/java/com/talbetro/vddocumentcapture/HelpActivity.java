/*
 * Builds the help screen when the activity is created, because the constructor registers a
 * lifecycle listener that calls setupViews. The screen shows the configured help text and the
 * document names passed in the intent, both rendered as HTML, and a back button that finishes the
 * activity.
 */
package com.talbetro.vddocumentcapture;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.zenratro.config.Configuration;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.log.Log;

/**
 * This abstract class extends the {@link BaseDocumentActivity} class.
 * {@link #setupViews()} is used to setup the views.
 * This is for the front end of the help screen.
 */
public abstract class HelpActivity extends BaseDocumentActivity {

    public HelpActivity() {
        addActivityLifecycleListener(new HelpActivityLifecycleListener(this));
    }

    public final void setupViews() {
        Configuration configuration = getConfiguration();
        setContentView(R.layout.activity_help);

        TextView vDocumentTitleText = findViewById(R.id.vd_document_text_view);
        StringBuilder documentTypes = new StringBuilder();
        Intent intent = getIntent();
        // Each name is followed by an HTML line break, so the list renders one name per line; a
        // missing extra makes this loop throw NullPointerException.
        for (String documentName : intent.getStringArrayListExtra("com.zenratro.documentCapture.helpActivity.documents")) {
            documentTypes.append(documentName).append("<br>");
        }

        // A missing userHelpText key is logged and leaves the title as the layout defines it.
        try {
            vDocumentTitleText.setText(HtmlCompat.fromHtml(configuration.getString("userHelpText"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } catch (PropertyNameNotFoundException e) {
            Log.e(getClass().getSimpleName(), e);
        }
        TextView vDocumentDocumentsList = findViewById(R.id.vd_document_documents_text_view);
        vDocumentDocumentsList.setText(HtmlCompat.fromHtml(documentTypes.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        Button vDocumentBackButton = findViewById(R.id.vd_document_back_button);
        vDocumentBackButton.setOnClickListener(new FinishClickListener(this));
    }
}
