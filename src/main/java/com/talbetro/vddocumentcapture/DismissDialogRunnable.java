/*
 * Dismisses the fragment's shutter message popup through AppUtil and clears the fragment flag that
 * records it as showing.
 */
package com.talbetro.vddocumentcapture;

import com.zenratro.util.AppUtil;

public final class DismissDialogRunnable implements Runnable {

    public final PopupShowTask holder;

    public DismissDialogRunnable(PopupShowTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        AppUtil.dismiss(holder.fragment.shutterMessagePopup);
        holder.fragment.popupShowing = false;
    }
}
