package com.zenratro.display;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Provides utilities for the different tasks related to the device's display
 */
public class DisplayUtils {

	/**
	 * Logger tag
	 */
	public static final String TAG = "DisplayUtils";

	/**
	 * The pixel count of the width of the expected image.
	 */
	private static final int IMAGE_WIDTH_REFERENCE = 1280;

	/**
	 * Number of pixels (at the reference width) to be used as margin on top
	 * and bottom of the image
	 */
	private static final int IMAGE_REFERENCE_TOP = 30;

	/**
	 * A multiplier of the aspect ratio to include the side pillars.
	 */
	private static final int IMAGE_WIDTH_MULTIPLIER = 60;

	/**
	 * Construye lo necesario para entregar la información del tamaño
	 *
	 * @param orientation
	 *            la posición de visualización
	 * @param displaySize
	 *            el tamaño de la pantalla
	 * @param desiredSize
	 *            the required size to calculate the ratio
	 * @return Point con las características de tamaño
	 */
	protected static Point getCorrectedSizeFromDisplaySize(DisplayOrientation orientation, Point displaySize,
			Point desiredSize) {
		// Both ratios are height over width in the chosen orientation: the desired size is read as
		// y/x in landscape and as x/y otherwise. One display dimension is kept and the other
		// grown, so the result is never smaller than the display. Example: a portrait display of
		// 1080x2340 (2.17) with desired 1920x1080 (1.78) keeps y = 2340 and sets x = 2340 / 1.78 ≈
		// 1316.
		final double displayAspectRatio = (double) displaySize.y / (double) displaySize.x;
		final double desiredAspectRatio = orientation == DisplayOrientation.LANDSCAPE
				? (double) desiredSize.y / (double) desiredSize.x : (double) desiredSize.x / (double) desiredSize.y;
		final Point correctedSize = new Point(displaySize.x, displaySize.y);
		if (displayAspectRatio > desiredAspectRatio) {
			correctedSize.x = (int) (correctedSize.y / desiredAspectRatio);
		} else {
			correctedSize.y = (int) (correctedSize.x * desiredAspectRatio);
		}
		return correctedSize;
	}

	/**
	 * Obtiene el tamaño real desde el "display".
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @return Point con las características de tamaño físico determinado por
	 *         "display"
	 */
	protected static Point getRawSizeFromDisplay(Display display) {
		final Point size = new Point();
		display.getRealSize(size);
		return size;
	}

	/**
	 * Obtiene el tamaño de un elemento, dependiendo la orientación del
	 * dispositivo.
	 *
	 * @param size
	 *            dimensiones originales del elemento
	 * @param realSize
	 *            dimensiones originales del dispositivo
	 * @param orientation
	 *            orientación de visualización del dispositivo
	 * @return tamaño del elemento
	 */
	protected static Point getSize(Point size, Point realSize, DisplayOrientation orientation) {
		// Returns size with its axes ordered to match the orientation, judged by the shape of
		// realSize. It is kept when realSize already lies that way and swapped otherwise. A square
		// realSize counts as portrait.
		if (orientation == DisplayOrientation.LANDSCAPE) {
			if (realSize.x > realSize.y) {
				return new Point(size.x, size.y);
			} else {
				return new Point(size.y, size.x);
			}
		} else {
			if (realSize.x > realSize.y) {
				return new Point(size.y, size.x);
			} else {
				return new Point(size.x, size.y);
			}
		}
	}

	/**
	 * Gets the default Display from Window when consistency matters.
	 *
	 * @param context
	 *            context used for getting the display with
	 *            getSystemService(Context.WINDOW_SERVICE)
	 * @return default display
	 */
	public static Display getDefaultDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	/**
	 * Obtiene el tamaño del "display".
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @return Point con las características del "display"
	 */
	public static Point getSizeFromDisplay(Display display) {
		final Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Determina si el "display" cuenta con barras de navegación virtuales.
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @return true si tiene barras
	 */
	public static boolean hasNavBar(Display display) {
		return getNavBarHeight(display) > 0;
	}

	/**
	 * Obtiene el tamaño del borde de navegación de tipo virtual.
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @return altura de la barra virtual
	 */
	public static int getNavBarHeight(Display display) {
		Point size = getSizeFromDisplay(display);
		Point realSize = getRawSizeFromDisplay(display);
		// Only the height difference between the app area and the real size is measured, so a bar
		// that narrows only the width yields 0.
		return Math.abs(size.y - realSize.y);
	}

	/**
	 * Obtiene el tamaño ajustado a la forma del "display" dadas las
	 * caracteristicas del elemento requerido.
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @param orientation
	 *            la posición de visualización
	 * @param desiredSize
	 *            the required size to calculate the ratio
	 * @return Point con las características de tamaño
	 */
	public static Point getCorrectedSize(Display display, DisplayOrientation orientation, Point desiredSize) {
		// Uses the real size for both arguments, so system bars are part of the area being fitted.
		final Point size = getSize(display, orientation);
		return getCorrectedSizeFromDisplaySize(orientation, size, desiredSize);
	}

	/**
	 * Obtiene el tamaño sin considerar la barra de navegación virtual de ser el
	 * caso, ajustado a la forma del display dadas las caracteristicas del
	 * elemento requerido.
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @param orientation
	 *            la posición de visualización
	 * @param desiredSize
	 *            the required size to calculate the ratio
	 * @return Point con las características de tamaño
	 */
	public static Point getCorrectedSizeWithoutBar(Display display, DisplayOrientation orientation,
			Point desiredSize) {
		final Point size = getSizeWithoutBar(display, orientation);
		return getCorrectedSizeFromDisplaySize(orientation, size, desiredSize);
	}

	/**
	 * Obtiene el tamaño real desde el "display".
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @return Point con las características de tamaño físico determinado por
	 *         "display"
	 */
	public static Point getRealSizeFromDisplay(Display display) {
		final Point size = new Point();
		display.getRealSize(size);
		return size;
	}

	/**
	 * Obtains the area of interest of the display. The algorithm is as
	 * follows:
	 * <OL>
	 * <LI>It defines the scale as the ratio between the display width and
	 * {@value #IMAGE_WIDTH_REFERENCE}.</LI>
	 * <LI>If the requested aspect ratio is wider than the display, it leaves
	 * side margins derived from {@value #IMAGE_WIDTH_MULTIPLIER} and centers
	 * the region vertically; otherwise it leaves top and bottom margins of
	 * {@value #IMAGE_REFERENCE_TOP} scaled pixels and centers the region
	 * horizontally.</LI>
	 * <LI>It shifts the region by half of the difference between the real size
	 * and the display size.</LI>
	 * <LI>If a zoom other than 1 is given, it scales the region around its
	 * center.</LI>
	 * </OL>
	 * 
	 * @param displaySize
	 *            the size of the display
	 * @param realSize
	 *            the real size the region is centered in; the display size is
	 *            used when null
	 * @param aspectRatio
	 *            the aspect ratio (width / height) of the region
	 * @param zoom the zoom
	 * @return the area of interest
	 */
	public static Rect getReferenceImageRegion(Point displaySize, Point realSize, double aspectRatio,
			float zoom) {
		// The factor of width to pixels
		final float factorScale = (float) displaySize.x / IMAGE_WIDTH_REFERENCE;
		// Determine whether the margins go on the sides or on top and bottom
		float rectangleWidth = 0;
		float rectangleHeight = 0;
		float rectangleTop = 0;
		float rectangleLeft;
		// Margins go on the sides when the region is wider than the display, and the side margin
		// grows with the display's own ratio. Example: 1920x1080 with ratio 2.0 gives factorScale
		// 1.5, multiplier round(1.78 × 60) = 107, left = round(1.5 × 107) = 161 and width 1598.
		if (aspectRatio > ((double) displaySize.x / displaySize.y)) {
			final int widthMultiplier = (int) Math
					.round((((double) displaySize.x / displaySize.y) * IMAGE_WIDTH_MULTIPLIER));
			rectangleLeft = Math.round(factorScale * widthMultiplier);
			rectangleWidth = displaySize.x - (2 * rectangleLeft);
			rectangleHeight = Math.round(rectangleWidth / aspectRatio);
			rectangleTop = (displaySize.y - rectangleHeight) / 2;
		} else {
			// rectangleTop is assigned inside this expression. Example: 1920x1080 with ratio 4/3
			// gives top 45, height 990, width 1320 and left 300.
			rectangleHeight = displaySize.y - (2 * (rectangleTop = Math.round(factorScale * IMAGE_REFERENCE_TOP)));
			rectangleWidth = Math.round(rectangleHeight * aspectRatio);
			rectangleLeft = (displaySize.x - rectangleWidth) / 2;
		}
		Rect rectangle = new Rect(Math.round(rectangleLeft), Math.round(rectangleTop),
				Math.round(rectangleLeft + rectangleWidth), Math.round(rectangleTop + rectangleHeight));
		// A null realSize makes the shift below zero.
		if (realSize == null) {
			realSize = displaySize;
		}
		// Shift the region by half of the difference between the real size and
		// the display size
		final float differenceInRealHeight = realSize.y - displaySize.y;
		final float differenceInRealWidth = realSize.x - displaySize.x;
		// The compound assignment adds a float and casts the sum back to int, truncating toward
		// zero. Top 45 with a height difference of 125 becomes 107, not 108.
		rectangle.top += differenceInRealHeight / 2;
		rectangle.bottom += differenceInRealHeight / 2;
		rectangle.left += differenceInRealWidth / 2;
		rectangle.right += differenceInRealWidth / 2;
		// Scales about the center: a zoom below 1 shrinks the region, and a zoom above 1 grows it
		// past the original edges. Example: width 1320 at zoom 0.5 becomes 660, moved in by 330 on
		// each side.
		if (zoom != 1.0f) {
			final float width = (rectangle.right - rectangle.left) * zoom;
			final float height = (rectangle.bottom - rectangle.top) * zoom;
			final float offsetWidth = (((rectangle.right - rectangle.left) * 1) - width) / 2;
			final float offsetHeight = (((rectangle.bottom - rectangle.top) * 1) - height) / 2;
			rectangle = new Rect(Math.round(rectangle.left + offsetWidth), Math.round(rectangle.top + offsetHeight),
					Math.round(rectangle.left + offsetWidth + width), Math.round(rectangle.top + offsetHeight + height));
		}
		return rectangle;
	}

	/**
	 * Obtiene el tamaño del "display" de acuerdo a su orientación
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @param orientation
	 *            la posición de visualización
	 * @return point con las características de tamaño
	 */
	public static Point getSize(Display display, DisplayOrientation orientation) {
		final Point displaySize = getRealSizeFromDisplay(display);
		return getSize(displaySize, displaySize, orientation);
	}

	/**
	 * Obtiene el tamaño sin considerar la barra de navegación virtual del
	 * "display" de acuerdo a su orientación
	 *
	 * @param display
	 *            display corriendo el proceso
	 * @param orientation
	 *            la posición de visualización
	 * @return Point con las características de tamaño físico determinado por
	 *         "display"
	 */
	public static Point getSizeWithoutBar(Display display, DisplayOrientation orientation) {
		// The app area is oriented by the real size's shape, so both agree on which side is the
		// long one.
		final Point realSize = getRealSizeFromDisplay(display);
		final Point size = new Point();
		display.getSize(size);
		return getSize(size, realSize, orientation);
	}

	/**
	 * <p>
	 * Convert the passed unit {@code sizeDp} from density independent pixels
	 * to pixels.
	 *
	 * @param context
	 *            The current application context.
	 * @param sizeDp
	 *            The size in density independent pixels to convert to pixels.
	 *
	 * @return The size converted to pixels.
	 */
	public static int getSizeInPixels(Context context, float sizeDp) {
		// The cast truncates toward zero, so 10.9 px becomes 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Applies the given size as raw pixels and truncates it to a whole number
	 * 
	 * @param context
	 *            the context
	 * @param px
	 *            the current size measured without units
	 * @return the size as raw pixels, truncated
	 */
	public static float getSizeInWholePixels(Context context, float px) {
		// COMPLEX_UNIT_PX leaves the value unchanged. The int cast truncates it and it is widened
		// back to float, so 12.7 returns 12.0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px,
				context.getResources().getDisplayMetrics());
	}
}
