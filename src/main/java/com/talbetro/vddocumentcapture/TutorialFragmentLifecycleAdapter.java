package com.talbetro.vddocumentcapture;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenratro.fragment.DasFragment;
import com.zenratro.fragment.FragmentLifecycleAdapter;

public final class TutorialFragmentLifecycleAdapter extends FragmentLifecycleAdapter {

    public final DocumentTutorialFragment fragment;

    public TutorialFragmentLifecycleAdapter(@NonNull final DocumentTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreated(@NonNull final DasFragment fragment, final Bundle savedInstanceState) {
        this.fragment.loadConfiguration();
    }

}
