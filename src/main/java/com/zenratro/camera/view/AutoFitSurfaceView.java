package com.zenratro.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zenratro.camera.resolution.Resolution;

/**
 * A {@link SurfaceView} that can be adjusted to a specified aspect ratio and
 * resolution.
 */
public class AutoFitSurfaceView extends SurfaceView implements AutoFitView {

	private AutoFitView.DefaultAutoFitView autoFitView;

	/**
	 * Instantiates a new AutoFitSurfaceView view.
	 *
	 * @param context
	 *            the context in which the view is running, through which it can
	 *            access the current theme, resources, etc.
	 */
	public AutoFitSurfaceView(Context context) {
		super(context);
		autoFitView = new DefaultAutoFitView();
	}

	/**
	 * Instantiates a new AutoFitSurfaceView view.
	 *
	 * @param context
	 *            the context in which the view is running, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            the attributes of the XML tag that is inflating the view.
	 */
	public AutoFitSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		autoFitView = new DefaultAutoFitView();
	}

	/**
	 * Instantiates a new AutoFitSurfaceView view.
	 *
	 * @param context
	 *            the context in which the view is running, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            the attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            an attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		autoFitView = new DefaultAutoFitView();
	}

	@Override
	public float getScale() {
		return autoFitView.getScale();
	}

	@Override
	public void setResolution(Resolution resolution) {
		autoFitView.setResolution(resolution);
		// The new aspect ratio only takes effect in onMeasure, so a layout pass is requested.
		// Without it the view keeps its old size until something else triggers a layout.
		requestLayout();
	}

	@Override
	public void setScale(float scale) {
		autoFitView.setScale(scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base view measures first. Its result is then replaced by the fitted size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final Resolution originalResolution = Resolution.create(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		// fit resets the scale to 1 and may raise it, so getScale reports the value from the
		// latest measure pass, not one set earlier through setScale.
		final Resolution fitResolution = autoFitView.fit(originalResolution);
		// The fitted size can exceed the size the parent offered, because fit scales up until both
		// dimensions cover it.
		setMeasuredDimension(fitResolution.width, fitResolution.height);
	}

	@Override
	public Resolution getResolution() {
		return autoFitView.getResolution();
	}

}
