// Plain stand-in for Flutter's FlutterView (the Flutter framework is not served): a view type the session-recording
// SDK recognises and keeps; it draws nothing.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
