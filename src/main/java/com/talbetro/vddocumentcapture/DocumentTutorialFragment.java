/*
 * Tutorial screen shown before document capture. loadConfiguration reads texts, colors, image
 * paths and close-button settings into fields, and onCreateView applies them to the inflated
 * layout. The GIF or its alternative image is loaded with Glide, and the optional close button is
 * added. The continue button and the close button both broadcast the tutorial-finished intent,
 * with true and false respectively, and pass a runnable that finishes the activity.
 */
package com.talbetro.vddocumentcapture;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zenratro.config.Configuration;
import com.zenratro.config.IllegalColorValueException;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.log.Log;
import com.zenratro.misc.AssetsInfo;
import com.zenratro.ui.UiComponent;

/**
 * Fragment that shows the document capture tutorial.
 */
public class DocumentTutorialFragment extends DocumentClassificationFragment {

    /**
     * Filled by loadConfiguration and read by onCreateView, so configuration must be loaded before
     * the view is created.
     */
    public String gifPath;
    public String alternativePath;
    public String text;
    public String continueButtonText;
    public String title;
    public int textColor;
    public int backgroundColor;
    public int continueButtonColor;
    public int continueButtonTextColor;
    public int titleColor;
    /**
     * Holds the current close button so that addCloseButton can remove it before adding a new one.
     */
    public ImageButton closeButton = null;
    public boolean closeButtonEnabled;
    public boolean closeButtonImageEnabled;
    public String closeButtonImage;

    public DocumentTutorialFragment() {
        super();
        this.addLifecycleListener(new TutorialFragmentLifecycleAdapter(this));
    }

    /**
     * Load all the configuration parameters that this fragment needs to manage the View.
     */
    public final void loadConfiguration() {
        // A missing key or an invalid color stops the remaining reads; unread strings stay null
        // and unread colors stay 0.
        Configuration configuration = getConfiguration();

        try {
            closeButtonImage = configuration.getString("closebuttonimage");
            closeButtonEnabled = configuration.getBoolean("closebutton");
            // The custom close image is used unless its setting is "undefined" in any letter case.
            closeButtonImageEnabled = !configuration.getString("closebuttonimage").equalsIgnoreCase("undefined");
            backgroundColor = configuration.getColor("tutorialbackgroundcolor");
            alternativePath = configuration.getString("tutorialalternativepath");
            gifPath = configuration.getString("tutorialgifpath");
            textColor = configuration.getColor("tutorialtextcolor");
            continueButtonColor = configuration.getColor("tutorialcontinuebuttoncolor");
            continueButtonText = configuration.getString("tutorialcontinuebuttontext");
            continueButtonTextColor = configuration.getColor("tutorialcontinuebuttontextcolor");
            text = configuration.getString("tutorialtext");
            title = configuration.getString("tutorialtitle");
            titleColor = configuration.getColor("tutorialtitlecolor");
        } catch (IllegalColorValueException | PropertyNameNotFoundException ex) {
            Log.e("DocumentTutorialFragment", ex);
        }
    }

    /**
     * Used by the close button; it reports the tutorial as finished with false, while the continue
     * button sends true.
     */
    public final void onContinueClicked(View view) {
        FragmentActivity activity = getActivity();
        Intent broadcastIntent = new Intent("com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished");
        broadcastIntent.putExtra("com.zenratro.documentCapture.documentTutorialFragment.tutorialFinished", false);
        broadcastIntent(broadcastIntent, new FinishFragmentActivityRunnable(activity));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned view.
        View view = layoutInflater.inflate(R.layout.fragment_document_capture_tutorial, viewGroup, false);
        view.setBackgroundColor(backgroundColor);

        TextView tutorialTextTitle = view.findViewById(R.id.vd_document_tutorial_title);
        tutorialTextTitle.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
        tutorialTextTitle.setTextColor(titleColor);

        ImageView obverseBackgroundImage = view.findViewById(R.id.vd_document_document_gif);

        Resources resources = getResources();
        AssetsInfo gifInfo = new AssetsInfo(gifPath);
        AssetsInfo alternativeInfo = new AssetsInfo(alternativePath);
        boolean exists = gifInfo.exists(resources);
        boolean alternativeExists = alternativeInfo.exists(resources);

        // With neither image present, the image view is hidden.
        if (!exists && !alternativeExists) {
            obverseBackgroundImage.setVisibility(View.GONE);
        } else {
            // The GIF is preferred, and the alternative is used only when the GIF is absent.
            AssetsInfo finalInfo = !exists ? alternativeInfo : gifInfo;
            obverseBackgroundImage.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(requireActivity()).load(finalInfo.getFullPath()).into(obverseBackgroundImage);
        }

        TextView obverseTextSteps = view.findViewById(R.id.vd_document_document_steps);
        obverseTextSteps.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        obverseTextSteps.setTextColor(textColor);

        Button obverseNextButton = view.findViewById(R.id.vd_document_document_continue_button);
        obverseNextButton.setText(HtmlCompat.fromHtml(continueButtonText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        obverseNextButton.setOnClickListener(new TutorialContinueListener(this));
        obverseNextButton.setBackgroundColor(continueButtonColor);
        obverseNextButton.setTextColor(continueButtonTextColor);

        // getIdentifier returns 0 when the system resource does not exist, and then no margin is
        // added.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = id > 0 && resources.getBoolean(id);
        if (hasNavigationBar) {
            LinearLayout navigationLayout = view.findViewById(R.id.vd_document_second_linear);
            // Converts 50 dp to pixels; for example, at a density of 3.0 this gives 150 pixels.
            int bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());
            ((ViewGroup.MarginLayoutParams) navigationLayout.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
        }

        if (closeButtonEnabled) {
            addCloseButton(view);
        }

        return view;
    }

    /**
     * Appends the close button to the existing view.
     *
     * @param rootView The main layout where the close button is added.
     */
    public final void addCloseButton(@NonNull View rootView) {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        FragmentActivity activity = requireActivity();
        Resources activityResources = activity.getResources();
        float size = activityResources.getDimension(R.dimen.vd_document_close_button_size);

        // Prevents repeated calls from stacking several close buttons; the root view must be a
        // RelativeLayout for this cast and for the add below.
        if (closeButton != null) {
            ((RelativeLayout) rootView).removeView(closeButton);
        }

        closeButton = new UiComponent.CloseButtonBuilder()
                .imageName(closeButtonImageEnabled ? closeButtonImage: "")
                .fallbackImageId(R.drawable.vd_document_closebutton)
                .displaySize(getDisplaySize())
                .activity(activity)
                .lateralLength(size)
                .relativeMarginWidth(.2d)
                .onClickListener(this::onContinueClicked)
                .positionTopLeft()
                .build();
        ((RelativeLayout) rootView).addView(closeButton);
    }
}
