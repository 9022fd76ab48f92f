/*
 * Turns the panel's flip view half a turn around its vertical axis over 1.5 seconds.
 */
package com.talbetro.vddocumentcapture;

public final class FlipAnimationTask implements Runnable {
    public final CapturePanel panel;

    public FlipAnimationTask(CapturePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.flipView.setCameraDistance(88888);
        panel.flipView.animate().rotationY(180).setDuration(1500).start();
    }
}
