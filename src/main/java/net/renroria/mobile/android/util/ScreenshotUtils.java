/*
 * Computes a screenshot size whose longer side fits within maxDimension while keeping the aspect
 * ratio; sizes already within the limit come back unchanged.
 */
package net.renroria.mobile.android.util;

public class ScreenshotUtils {

    /**
     * Square images take the landscape branch. For 1920 by 1080 with max 1280, the height is 1280
     * times 1080 over 1920, which is 720.
     */
    public static int getScreenshotHeight(int actualWidth, int actualHeight, int maxDimension) {
        if (actualWidth < actualHeight) {
            if (actualHeight <= maxDimension) {
                return actualHeight;
            } else {
                return maxDimension;
            }
        } else {
            if (actualWidth <= maxDimension) {
                return actualHeight;
            } else {
                return (int) ((float) maxDimension * actualHeight / actualWidth);
            }
        }
    }

    /**
     * For 1080 by 1920 with max 1280, the width is 1280 times 1080 over 1920, truncated to 720,
     * and the height is 1280.
     */
    public static int getScreenshotWidth(int actualWidth, int actualHeight, int maxDimension) {
        if (actualWidth < actualHeight) {
            if (actualHeight <= maxDimension) {
                return actualWidth;
            } else {
                return (int) ((float) maxDimension * actualWidth / actualHeight);
            }
        } else {
            if (actualWidth <= maxDimension) {
                return actualWidth;
            } else {
                return maxDimension;
            }
        }
    }
}
