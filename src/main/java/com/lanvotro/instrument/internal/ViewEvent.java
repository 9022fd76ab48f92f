package com.lanvotro.instrument.internal;

public abstract class ViewEvent
{
    public boolean started;
    public boolean paused;
    public boolean ended;
    public boolean flagged;
    public boolean dirty;
    public boolean selected;
    public boolean hidden;
    public short flags = 0;

    public abstract String getText();

    public final Object getReferent()
    {
        if (this instanceof ViewEventData) return ((ViewEventData) this).viewRef.get();
        if (this instanceof ReferencedEventData) return ((ReferencedEventData) this).targetRef.get();
        return null;
    }

    float top, left, width, height, scale;
    float alpha, translationX, translationY;
    int screenX, screenY;
    boolean hasSize;

    public Object getView() {
        return getReferent();
    }

    public String tag;
    abstract void bindView(Object view);
    ParentInfo parentInfo;



    private void updateState(boolean started, boolean flagged, boolean encrypted, boolean white) {
        if (started) this.started = true;
        else if (!this.started) {
            if (encrypted) this.paused = true;
            else if (white) this.ended = true;
        }
        this.flagged |= flagged;
        if(this instanceof StateNotifier.Target) StateNotifier.onStateChanged((StateNotifier.Target)this, this.started, this.paused, this.ended);
    }

    final void copyStateFrom(ViewEvent original) {
        if (original != null) {
            updateState(original.started, original.flagged, original.paused, original.ended);
        }
    }
    final void copyStateFrom(ViewMaskRules.Rule rule) {
        if (rule != null) {
            updateState(rule.matchesAll, false, rule.encrypted, rule.white);
        }
    }
}
