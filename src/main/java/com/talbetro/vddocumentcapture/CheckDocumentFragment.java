/*
 * Shows a captured document image so the user can accept it or repeat the capture.
 * loadConfiguration fills the texts, colours, icon names and quality flags from the configuration
 * and the view model. It has to run before onCreateView and before the information button is
 * tapped, since both read those fields. onCreateView builds the buttons, loads the image from the
 * view model's path, lifts the content above the navigation bar and registers
 * ButtonsLayoutListener, which sizes and reveals the buttons after layout. The view fields are
 * shared with that listener and with HideViewsTask.
 */
package com.talbetro.vddocumentcapture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenratro.config.Configuration;
import com.zenratro.config.IllegalColorValueException;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.display.DisplayUtils;
import com.zenratro.log.Log;
import com.zenratro.util.Util;

import java.io.File;
import java.io.IOException;

public class CheckDocumentFragment extends DocumentClassificationFragment {
    public String checkText;
    public int checkTextColor;
    public String badQualityText;
    public String brightsText;
    public int popupBackgroundColor;
    public int validationBackgroundColor;
    public int continueBackgroundColor;
    public int repeatBackgroundColor;
    public int repeatTextColor;
    public int continueTextColor;
    public String continueButtonText;
    public String continueIcon;
    public boolean hasContinueIcon;
    public String repeatIcon;
    public boolean hasRepeatIcon;
    public String repeatText;
    public String popupTextColor;
    public String userInfo;

    public String informationIcon;

    public boolean hasInfoIcon;

    /**
     * Each button gets the document image width divided by this value; for example, a 900 px image
     * and a divisor of 2.0 give 450 px buttons.
     */
    public float buttonsWidthDivisor;

    /**
     * Copied from the view model at the end of loadConfiguration; when both flags are set, blurry
     * decides the information text.
     */
    public boolean blurry;
    public boolean hasBrights;

    /**
     * Set in loadConfiguration and read when the information popup is built; volatile makes a
     * write from one thread visible to reads on another.
     */
    public volatile Point displaySize;
    public ProgressBar loadingBar;
    public ImageView documentImage;
    public Button continueButton;
    public Button repeatButton;
    public ImageButton informationButton;
    public TextView confirmationText;
    public View rootView;
    /**
     * Bottom margin of the content panel as inflated, kept as the base to which the navigation bar
     * height is added.
     */
    public int bottomMargin;

    {
        this.loadingBar = null;
        this.documentImage = null;
        this.repeatButton = null;
        this.continueButton = null;
        this.informationButton = null;
        this.confirmationText = null;

        this.blurry = false;
        this.hasBrights = false;
    }

    public CheckDocumentFragment() {
        super();
        // Registered in the constructor, so the listener is in place before any lifecycle callback
        // runs.
        addLifecycleListener(new FragmentLifecycleListener(this));
    }

    public final void loadConfiguration() {
        this.displaySize = getDisplaySize();
        final Configuration config = getConfiguration();

        // All keys share one try, so the first missing key or bad colour skips every read after
        // it. The skipped fields keep their defaults of null, 0 or false, and the error is only
        // logged.
        try {
            badQualityText = config.getString("badqualitypictureinfo");
            brightsText = config.getString("capturebrightsdetectioninfotext");
            checkText = config.getString("checkdocumenttext");
            checkTextColor = config.getColor("checkdocumenttextcolor");
            continueBackgroundColor = config.getColor("continuebuttonbackgroundcolor");
            continueIcon = config.getString("continuebuttonicon");
            continueButtonText = config.getString("continuebuttontext");
            continueTextColor = config.getColor("continuebuttontextcolor");
            // The literal "undefined" marks a missing icon; any other value is later looked up as
            // a drawable name.
            hasContinueIcon = !config.getString("continuebuttonicon").equals("undefined");
            hasRepeatIcon = !config.getString("repeatbuttonicon").equals("undefined");
            popupBackgroundColor = config.getColor("popupvalidationbackgroundcolor");
            popupTextColor = config.getString("popupvalidationtextcolor");
            repeatBackgroundColor = config.getColor("repeatbuttonbackgroundcolor");
            repeatIcon = config.getString("repeatbuttonicon");
            repeatText = config.getString("repeatbuttontext");
            repeatTextColor = config.getColor("repeatbuttontextcolor");
            userInfo = config.getString("userinfo");

            // Read as a float so the width division in ButtonsLayoutListener keeps fractions until
            // the final cast.
            buttonsWidthDivisor = config.getFloat("validatedocumentbuttonswidthdivisor");
            validationBackgroundColor = config.getColor("validationbackgroundcolor");

            informationIcon = config.getString("informationbuttonicon");
            hasInfoIcon = !config.getString("informationbuttonicon").equals("undefined");

        } catch (IllegalColorValueException | PropertyNameNotFoundException e) {
            Log.e("CheckDocumentFragment", e);
        }

        // Outside the try, so these flags are copied even when a configuration read failed.
        this.blurry = viewModel.isBlurry();
        this.hasBrights = viewModel.getHasBrights();
    }

    /**
     * Adds the navigation bar height to the bottom margin of the content panel.
     */
    public final void updateContentMargins() {
        Context context = getContext();
        int navBarHeightPx = DisplayUtils.getNavBarHeight(DisplayUtils.getDefaultDisplay(context));
        View contentPanel = this.rootView.findViewById(R.id.vd_document_content_panel);
        // The cast requires the content panel's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        float navBarHeight = DisplayUtils.getSizeInWholePixels(context, navBarHeightPx);

        // Adds to the saved base rather than the current margin, so repeated calls on
        // configuration changes don't stack. For example, a base of 24 and a converted bar height
        // of 47.6 give 24 + 48 = 72.
        params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                bottomMargin + Math.round(navBarHeight));
        this.rootView.invalidate();
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The navigation bar can change size, for example after rotation, so the margin is
        // recomputed from the saved base.
        this.updateContentMargins();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The view is not attached here; the fragment machinery adds the returned view to the
        // container.
        this.rootView = inflater.inflate(R.layout.fragment_ckeck_document, container, false);
        View content = rootView.findViewById(R.id.vd_document_fullScreen);
        View contentForMargins = rootView.findViewById(R.id.vd_document_content_panel);

        content.setBackgroundColor(validationBackgroundColor);

        repeatButton = rootView.findViewById(R.id.vd_document_repeat_button);
        // Texts go through the HTML parser, so tags in configured strings are rendered as
        // formatting.
        repeatButton.setText(HtmlCompat.fromHtml(repeatText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        repeatButton.setTextColor(repeatTextColor);
        repeatButton.setBackgroundColor(repeatBackgroundColor);
        // Both buttons start disabled and are enabled again below, once loading the image has been
        // tried.
        repeatButton.setEnabled(false);
        FragmentActivity activity = requireActivity();
        Resources resources = activity.getResources();
        if (hasRepeatIcon) {
            // getIdentifier returns 0 for a name it cannot find, and 0 leaves the button without a
            // left drawable.
            int repeatDrawableId = resources.getIdentifier(repeatIcon, "drawable", activity.getPackageName());
            repeatButton.setCompoundDrawablesWithIntrinsicBounds(repeatDrawableId, 0, 0, 0);
        }
        repeatButton.setOnClickListener(new RejectDocumentClickListener(this));

        continueButton = rootView.findViewById(R.id.vd_document_like_button);
        continueButton.setText(HtmlCompat.fromHtml(continueButtonText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        continueButton.setTextColor(continueTextColor);
        continueButton.setBackgroundColor(continueBackgroundColor);
        continueButton.setEnabled(false);
        if (hasContinueIcon) {
            int continueDrawableId = resources.getIdentifier(continueIcon, "drawable", activity.getPackageName());
            continueButton.setCompoundDrawablesWithIntrinsicBounds(continueDrawableId, 0, 0, 0);
        }
        continueButton.setOnClickListener(new AcceptDocumentClickListener(this));

        loadingBar = rootView.findViewById(R.id.vd_document_loading);
        loadingBar.setVisibility(View.VISIBLE);
        documentImage = rootView.findViewById(R.id.vd_document_document_image);
        documentImage.setAdjustViewBounds(true);
        documentImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        // A null path, a missing file or a read error is only logged; the image view stays empty
        // and setup continues.
        String imagePath = viewModel.getCheckImagePath();
        if (imagePath != null) {
            File file = new File(imagePath);

            try {
                if (file.exists()) {
                    byte[] bytes = Util.fileToByteArray(file);
                    // decodeByteArray returns null for bytes it cannot decode, which also leaves
                    // the image view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    documentImage.setImageBitmap(bitmap);
                } else {
                    Log.e("CheckDocumentFragment", "File does not exist.");
                }
            } catch (IOException e) {
                Log.e("CheckDocumentFragment", e);
            }

        } else {
            Log.e("CheckDocumentFragment", "File path is empty.");
        }

        if (continueButton != null) {
            continueButton.setEnabled(true);
            repeatButton.setEnabled(true);
        }

        // Must be read before updateContentMargins, which adds the navigation bar height to this
        // saved value.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentForMargins.getLayoutParams();
        this.bottomMargin = params.bottomMargin;
        this.updateContentMargins();

        // Sizing is deferred because the image width is 0 until layout; the listener removes
        // itself after its first run, so it acts once.
        ButtonsLayoutListener listener = new ButtonsLayoutListener(this);
        ViewTreeObserver observer = this.rootView.getViewTreeObserver();

        observer.addOnGlobalLayoutListener(listener);

        confirmationText = rootView.findViewById(R.id.vd_document_confirmation_text);
        confirmationText.setTextColor(checkTextColor);
        confirmationText.setText(HtmlCompat.fromHtml(checkText, HtmlCompat.FROM_HTML_MODE_LEGACY));

        informationButton = rootView.findViewById(R.id.vd_document_information);
        if (hasInfoIcon) {
            int infoDrawableId = resources.getIdentifier(informationIcon, "drawable", activity.getPackageName());
            informationButton.setImageResource(infoDrawableId);
        }

        informationButton.setOnClickListener((View informationView) -> {
            this.popupWindowRegistry.discard();
            FragmentActivity context = requireActivity();
            final String text;

            // The bad quality text comes first, then the brights text; the general user info is
            // used only when neither flag is set.
            if (this.blurry) {
                text = this.badQualityText;
            } else if (hasBrights) {
                text = this.brightsText;
            } else {
                text = this.userInfo;
            }

            // WRAP_CONTENT lets the popup grow with the message.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Two thirds of the display width, rounded; for example, a 1080 px wide display gives
            // round(720.036) = 720.
            int width = Math.round(this.displaySize.x * 0.6667f);

            PopupWindow popupWindow = popupWindowRegistry.createPopupWindowBuilder()
                    .context(context)
                    .layoutInflater(inflater)
                    .container(container)
                    .popupViewId(R.layout.popup_window)
                    .popupTextViewId(R.id.vd_document_popup_id)
                    .textColor(popupTextColor)
                    .message(text)
                    .focusable(true)
                    .verticalScrollbarEnabled(false)
                    .backgroundColor(ContextCompat.getColor(context, R.color.vd_document_transparent))
                    .width(width)
                    .height(height)
                    .touchable(true)
                    .outsideTouchable(true)
                    .backgroundDrawable(new ColorDrawable(popupBackgroundColor))
                    .build();

            // A fresh window is built on each tap and then shown centred over the root view.
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });

        return rootView;
    }
}
