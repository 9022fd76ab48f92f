package com.talbetro.vddocumentcapture;

import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;

import com.talbetro.vddocumentcapture.config.VDDocumentConfiguration;
import com.talbetro.vddocumentcapture.model.DocumentClassificationViewModel;
import com.zenratro.activity.DasActivity;
import com.zenratro.display.DisplayOrientation;

public abstract class BaseDocumentActivity extends DasActivity {

    public BaseDocumentActivity() {
        super();
        this.addActivityLifecycleListener(new OrientationLifecycleAdapter(this));
    }

    @Override
    public final Class<VDDocumentConfiguration> getConfigurationClass() {
        return VDDocumentConfiguration.class;
    }

    @Override
    public final Class<DocumentClassificationViewModel> getViewModelClass() {
        return DocumentClassificationViewModel.class;
    }

    public final void applyOrientation() {
        final DisplayOrientation displayOrientation = this.getDisplayOrientation();
        this.viewModel.setDisplayOrientation(displayOrientation);
        if (displayOrientation == DisplayOrientation.PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @NonNull
    public abstract DisplayOrientation getDisplayOrientation();

}
