package com.talbetro.vddocumentcapture;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenratro.config.Configuration;
import com.zenratro.config.IllegalColorValueException;
import com.zenratro.config.PropertyNameNotFoundException;
import com.zenratro.log.Log;

public final class BubblePopupWindow extends PopupWindow {

    public BubblePopupWindow(@NonNull final FragmentActivity activity, @NonNull final Configuration configuration) {
        String text = null;
        int textColor = 0;
        int bubbleColor = 0;
        try {
            bubbleColor = configuration.getColor("shutterbuttonmessagebackgroundcolor");
            textColor = configuration.getColor("shutterbuttonmessagetextcolor");
            text = configuration.getString("shutterbuttonmessage");
        } catch (IllegalColorValueException | PropertyNameNotFoundException e) {
            Log.e("BubblePopupWindow", e);
        }

        final LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.bubble_popup, null);

        final TextView textView = contentView.findViewById(R.id.vd_document_bubble_text);
        textView.setTextColor(textColor);
        final ImageView arrowView = contentView.findViewById(R.id.vd_document_bubble_arrow);
        final Drawable layerDrawable = arrowView.getBackground();
        final Drawable rotateDrawable = ((LayerDrawable) layerDrawable).findDrawableByLayerId(R.id.vd_document_bubble_arrow_drawable);
        final Drawable triangleDrawable = ((RotateDrawable) rotateDrawable).getDrawable();
        ((GradientDrawable) triangleDrawable).setColor(bubbleColor);
        final Drawable bg = textView.getBackground();
        ((GradientDrawable) bg).setColor(bubbleColor);
        textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.setTouchable(false);
        this.setFocusable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(contentView);
    }

}
