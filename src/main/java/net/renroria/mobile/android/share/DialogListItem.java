/*
 * Draws one chooser row: an app's icon scaled to a 40 dp square beside its label, in a horizontal
 * row 50 dp tall and vertically centred. Sizes are written in dp and turned into pixels by convert
 * using the screen density, so rows keep the same physical size across displays.
 */
package net.renroria.mobile.android.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogListItem extends LinearLayout {

    /**
     * In dp; the icon bitmap is resized to convert(ICON_SIZE) pixels on each side.
     */
    private static final int ICON_SIZE = 40;

    private ImageView icon;
    private TextView text;

    private static final int LIST_ITEM_PADDING = 5;
    /**
     * Passed to setTextSize without a unit, which TextView treats as scaled pixels, so unlike the
     * other sizes it does not go through convert.
     */
    private static final int TEXT_SIZE = 20;
    private static final int TEXT_PADDING_LEFT = 5;
    private static final int ITEM_HEIGHT = 50;

    public DialogListItem(Context context, ResolveInfo resolveInfo) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView.LayoutParams is needed because the row is returned as a ListView child.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, convert(ITEM_HEIGHT)));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(convert(LIST_ITEM_PADDING), convert(LIST_ITEM_PADDING), convert(LIST_ITEM_PADDING), convert(LIST_ITEM_PADDING));

        icon = new ImageView(context);
        Drawable drawable = resize(resolveInfo.loadIcon(context.getPackageManager()));
        icon.setImageDrawable(drawable);
        addView(icon);

        text = new TextView(context);
        text.setText(resolveInfo.loadLabel(context.getPackageManager()));
        text.setTextSize(TEXT_SIZE);
        text.setPadding(convert(TEXT_PADDING_LEFT), 0, 0, 0);
        addView(text);
    }

    /**
     * Rounds dp to whole pixels: density 1.5 turns 5 dp into 7.5 + 0.5 = 8 px, and density 2.0
     * turns 40 dp into 80.5, truncated to 80 px.
     */
    private int convert(float val) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (val * scale + 0.5f);
    }

    private Drawable resize(Drawable image) {
        // A BitmapDrawable is used directly; any other drawable type is first drawn into a bitmap.
        int target = convert(ICON_SIZE);
        Bitmap source;
        if (image instanceof BitmapDrawable) {
            source = ((BitmapDrawable) image).getBitmap();
        } else {
            // Drawn straight at the target size, so the later scale keeps it at that size.
            source = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            image.setBounds(0, 0, target, target);
            image.draw(canvas);
        }
        // Scales without filtering and stretches a bitmap of any shape to the square target.
        Bitmap scaled = Bitmap.createScaledBitmap(source, target, target, false);
        return new BitmapDrawable(getResources(), scaled);
    }
}
