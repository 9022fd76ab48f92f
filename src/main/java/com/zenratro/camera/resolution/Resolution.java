/*
 * Models a width-by-height size with its pixel count and aspect ratios. Static factories build it
 * from "WxH" strings, points, camera sizes or views, and helpers scale one size or centre it
 * inside another. Every factory goes through the private constructor, which rejects negative sides
 * and computes the derived final fields once, so they always match width and height.
 * findOptimalResolutionForMegapixels maps a megapixel figure onto the preset table. equals and
 * hashCode both use all five fields.
 */
package com.zenratro.camera.resolution;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class represents a generic tuple of resolution
 * hold by a camera, it can be used either for the
 * preview or the picture format.
 *
 * @see CaptureResolutionSelectionStrategy for select the optimal capture resolution
 * @see PreviewResolutionSelectionStrategy for select the optimal preview resolution
 */
public class Resolution {

    /**
     * Presets are built from "WxH" strings when the class initialises; OPTIMAL_SIZE_LIST reads
     * these fields, so it must stay declared after them or it would hold nulls.
     */
    public static final Resolution HD_43 = Resolution.from("1280x960");
    public static final Resolution FULL_HD_43 = Resolution.from("1920x1440");
    /**
     * A 4 by 3 size used for its ratio: aspectRatio is 4/3, about 1.333.
     */
    public static final Resolution OPTIMAL_ASPECT_RATIO = Resolution.create(4, 3);
    public static final Resolution OPTIMAL_RESIZE_SIZE_1MP = Resolution.from("960x1280");
    public static final Resolution OPTIMAL_RESIZE_SIZE_2MP = Resolution.from("1224x1632");
    public static final Resolution OPTIMAL_RESIZE_SIZE_3MP = Resolution.from("1536x2048");
    public static final Resolution OPTIMAL_RESIZE_SIZE_4MP = Resolution.from("1752x2336");
    public static final Resolution OPTIMAL_RESIZE_SIZE_5MP = Resolution.from("1932x2576");
    public static final Resolution OPTIMAL_RESIZE_SIZE_6MP = Resolution.from("2112x2816");
    public static final Resolution OPTIMAL_RESIZE_SIZE_7MP = Resolution.from("2316x3088");
    public static final Resolution OPTIMAL_RESIZE_SIZE_8MP = Resolution.from("3264x2448");
    public static final Resolution OPTIMAL_RESIZE_SIZE_9MP = Resolution.from("2592x3456");
    public static final Resolution OPTIMAL_RESIZE_SIZE_10MP = Resolution.from("2736x3648");
    public static final Resolution HD_169 = Resolution.from("1280x720");
    public static final Resolution FULL_HD_169 = Resolution.from("1920x1080");
    /**
     * Indexed by megapixel count minus one, so index 0 is the 1MP preset and index 9 the 10MP
     * preset; findOptimalResolutionForMegapixels depends on this order and on the ten entries.
     */
    public static final Resolution[] OPTIMAL_SIZE_LIST = {
            OPTIMAL_RESIZE_SIZE_1MP,
            OPTIMAL_RESIZE_SIZE_2MP,
            OPTIMAL_RESIZE_SIZE_3MP,
            OPTIMAL_RESIZE_SIZE_4MP,
            OPTIMAL_RESIZE_SIZE_5MP,
            OPTIMAL_RESIZE_SIZE_6MP,
            OPTIMAL_RESIZE_SIZE_7MP,
            OPTIMAL_RESIZE_SIZE_8MP,
            OPTIMAL_RESIZE_SIZE_9MP,
            OPTIMAL_RESIZE_SIZE_10MP
    };
    public final int width;
    public final int height;
    /**
     * Total pixel count, width times height, not megapixels: 1280x960 gives 1228800.
     * LargestResolutionSelectionStrategy sorts on this value.
     */
    public final int mp;
    /**
     * Width over height. A zero height gives infinity, or NaN when both sides are zero, and NaN
     * makes isLandscape, isPortrait and isSquared all false.
     */
    public final float aspectRatio;
    public final float inverseAspectRatio;

    private Resolution(int width, int height) {
        if (width < 0) {
            throw new IllegalArgumentException(
                    String.format("Width cannot be less than zero (0), actual (%d)", width));
        }

        if (height < 0) {
            throw new IllegalArgumentException(
                    String.format("Height cannot be less than zero (0), actual (%d)", height));
        }

        this.width = width;
        this.height = height;
        this.mp = width * height;
        this.aspectRatio = (float) width / (float) height;
        this.inverseAspectRatio = (float) height / (float) width;
    }

    public static Resolution create() {
        return create(1);
    }

    /**
     * It creates a quadrilateral with the given dimension.
     */
    public static Resolution create(int dim) {
        return create(dim, dim);
    }

    public static Resolution create(int width, int height) {
        return new Resolution(width, height);
    }

    /**
     * From a megapixels, it finds the optimal resolution.
     *
     * @param megapixels the number of megapixels
     */
    public static Resolution findOptimalResolutionForMegapixels(final float megapixels) {
        // Rounds to the nearest whole number and drops the sign. So 2.4 gives the 2MP preset and
        // -3.2 gives the 3MP preset. 0.4 rounds to 0 and 12 stays 12; both fall outside 1 to 10
        // and get the 8MP preset.
        int rounded = Math.abs(Math.round(megapixels));

        return rounded >= 1 && rounded <= 10 ?
                OPTIMAL_SIZE_LIST[rounded - 1] : OPTIMAL_RESIZE_SIZE_8MP;
    }

    public static Resolution from(Point point) {
        return Resolution.create(point.x, point.y);
    }

    public static Resolution from(Camera.Size size) {
        return Resolution.create(size.width, size.height);
    }

    public static Resolution from(View view) {
        return Resolution.create(view.getWidth(), view.getHeight());
    }

    public static Resolution from(String format) {
        if (format == null)
            return null;

        // Width comes before the x, so "1280x960" gives width 1280 and height 960. Split drops
        // trailing empty parts, so "1280x" yields one part and returns null. A part that is not a
        // number makes parseInt throw NumberFormatException.
        String[] tuple = format.split("x");
        if (tuple.length != 2)
            return null;

        int h = Integer.parseInt(tuple[1]);
        int w = Integer.parseInt(tuple[0]);
        return Resolution.create(w, h);
    }

    public static List<Resolution> convert(List<Camera.Size> sizeList) {
        // A new list is returned even for null input, so callers can iterate without a null check.
        List<Resolution> resolutionList = new ArrayList<>();

        if (sizeList == null) {
            return resolutionList;
        }

        for (Camera.Size size : sizeList) {
            resolutionList.add(Resolution.from(size));
        }

        return resolutionList;
    }

    /**
     * Returns whether or not the pair of resolution has
     * the same pair of width and height.
     *
     * @return true if the resolution pair are equals
     */
    public boolean isEqualFormat(Resolution other) {
        return other != null && other.width == width && other.height == height;
    }

    /**
     * Returning a factor for resizing the other resolution.
     *
     * @return a factor for resizing the other resolution.
     */
    public float calculateScaleFactor(Resolution other) {
        // Chooses which side to divide by from the orientation of both sizes. This 1080x1920
        // portrait against other 1920x1080 landscape gives 1080/1920 = 0.5625. This 1280x720
        // against other 1920x1080, both landscape, gives 720/1080, about 0.667. When other is not
        // landscape, the ratio is inverted to other over this.
        float scaleFactor;

        if (other.isLandscape()) {
            if (isPortrait()) {
                scaleFactor = (float) width / other.width;
            } else {
                scaleFactor = (float) height / other.height;
            }
        } else if (other.isPortrait()) {
            if (isLandscape()) {
                scaleFactor = (float) other.height / height;
            } else {
                scaleFactor = (float) other.width / width;
            }
        } else if (other.isSquared()) {
            if (isLandscape()) {
                scaleFactor = (float) other.height / height;
            } else {
                scaleFactor = (float) other.width / width;
            }
        } else {
            // Reached only when other's aspect ratio is NaN, that is a 0x0 size, because every
            // other value is above, below or equal to one.
            scaleFactor = 1;
        }

        return scaleFactor;
    }

    public Resolution scale(float factor) {
        // The int cast truncates each side: 1280x720 scaled by 0.3 gives 384x216. A negative
        // factor gives negative sides, and the constructor throws.
        return create((int) (width * factor), (int) (height * factor));
    }

    public boolean isLandscape() {
        return aspectRatio > 1f;
    }

    public boolean isPortrait() {
        return aspectRatio < 1f;
    }

    public boolean isSquared() {
        return aspectRatio == 1f;
    }

    /**
     * Calculating the offset of the rectangle can be inserted
     * in the center of the other rectangle.
     *
     * @return The point of offset
     */
    public Point calculateOffsetIn(Resolution other) {
        // Integer division truncates, and the offset is negative when this size is the larger one.
        // 640x480 centred in 1280x720 gives (320, 120); 1280x720 in 640x480 gives (-320, -120).
        int dx = (other.width - width) / 2;
        int dy = (other.height - height) / 2;

        return new Point(dx, dy);
    }

    public Point toPoint() {
        return new Point(width, height);
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, so equal sizes get equal hashes. Int
        // overflow just wraps. Float fields enter as their raw bits.
        int builder = 829;

        builder = 1907 * builder + Float.floatToRawIntBits(aspectRatio);
        builder = 1907 * builder + Float.floatToRawIntBits(inverseAspectRatio);

        builder = 1907 * builder + mp;
        builder = 1907 * builder + width;
        builder = 1907 * builder + height;

        return builder;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Resolution that = (Resolution) object;

        // Float.compare is used instead of ==, so two 0x0 sizes, whose ratios are NaN, still
        // compare equal.
        if (Float.compare(that.aspectRatio, aspectRatio) != 0) return false;
        if (Float.compare(that.inverseAspectRatio, inverseAspectRatio) != 0) return false;
        if (mp != that.mp) return false;
        if (width != that.width) return false;
        return height == that.height;
    }

    /**
     * Fit this dimension into the given dimensions.
     *
     * @param screenDimension screenDimension
     */
    public void fit(Resolution screenDimension) {
        throw new UnsupportedOperationException("This function has not yet been implemented.");
    }

    @Override
    public String toString() {
        // Locale.ROOT prints the ratios with a dot as decimal separator whatever the device
        // locale.
        return String.format(Locale.ROOT,
                "%s[width=%d, height=%d, aspectRatio=%f, inverseAspectRatio=%f, mp=%d]",
                getClass().getSimpleName(),
                this.width,
                this.height,
                this.aspectRatio,
                this.inverseAspectRatio,
                this.mp);
    }
}
