package com.zenratro.camera.view;

import com.zenratro.camera.resolution.Resolution;

/**
 * Interface defining the methods to handle resolutions and scaling in a visual
 * item
 */
public interface AutoFitView {

	/**
	 * Retrieves the current scale
	 *
	 * @return the scale
	 */
	float getScale();

	/**
	 * Defines the resolution
	 *
	 * @param resolution
	 *            the resolution to set
	 */
	void setResolution(Resolution resolution);

	/**
	 * Defines the current scale
	 *
	 * @param scale
	 *            the scale to set
	 */
	void setScale(float scale);

	/**
	 * Obtain the current resolution
	 * 
	 * @return the current resolution
	 */
	Resolution getResolution();

	/**
	 * Basic implementation for a {@link AutoFitView} element. This
	 * implementation provides the auto-fit capabilities of the view.
	 */
	class DefaultAutoFitView implements AutoFitView {

		/**
		 * The scale to fill the view without any unwanted bands
		 */
		private float scale = 1.0f;

		/**
		 * The resolution whose aspect ratio the view has to keep
		 */
		private Resolution resolution;

		@Override
		public float getScale() {
			return scale;
		}

		@Override
		public void setResolution(Resolution resolution) {
			this.resolution = resolution;
		}

		@Override
		public void setScale(float scale) {
			// Zero is accepted; only negative values are rejected.
			if (scale < 0) {
				throw new IllegalArgumentException(
						String.format("The requested scale (%f) cannot be negative", scale));
			}
			this.scale = scale;
		}

		/**
		 * Calculates the resolution to fill the required resolution without
		 * unwanted bands.
		 *
		 * @param requiredResolution
		 *            the resolution to fill
		 * @return the resolution calculated that best fits the required
		 *         resolution without unwanted bands
		 */
		public Resolution fit(Resolution requiredResolution) {
			// Starting from 1 keeps a scale from an earlier pass from carrying over when no
			// enlargement is needed now.
			setScale(1);
			Resolution autoFitResolution = requiredResolution;
			// With no resolution set, or an exactly equal aspect ratio (a float comparison), the
			// required size is kept. Width is always kept and only height is derived; the int cast
			// truncates it.
			if (resolution != null && requiredResolution.aspectRatio != resolution.aspectRatio) {
				if (requiredResolution.isLandscape()) {
					autoFitResolution = Resolution.create(requiredResolution.width,
							(int) (requiredResolution.width * resolution.inverseAspectRatio));
				} else {
					autoFitResolution = Resolution.create(requiredResolution.width,
							(int) (requiredResolution.width * resolution.aspectRatio));
				}
			}
			// Enlarges by the larger of the two ratios so that both dimensions cover the required
			// size. Example: required 1080x1920 and derived 1080x1440 give scale max(1.0,
			// 1920/1440) ≈ 1.33.
			if (autoFitResolution.width < requiredResolution.width
					|| autoFitResolution.height < requiredResolution.height) {
				float scale = Math.max((float) requiredResolution.width / autoFitResolution.width,
						(float) requiredResolution.height / autoFitResolution.height);
				setScale(scale);
				autoFitResolution = autoFitResolution.scale(scale);
			}
			return autoFitResolution;
		}

		@Override
		public Resolution getResolution() {
			return resolution;
		}
	}
}
