/*
 * Draws the view's drawable cropped to a circle centred in the padded area, with the smaller
 * padded side as its diameter. The canvas is not clipped: a filled circle is painted with a
 * BitmapShader, so the anti-aliased Paint smooths the edge. The Paint and Matrix fields are reused
 * on every draw, and the Matrix places the picture under the circle each time.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle, as for avatars.
 */
public class CircularImage extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        // With no drawable, or when padding leaves no room, nothing is drawn and the view stays
        // blank.
        if (drawable == null || size <= 0) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables (colours, fades while loading) are drawn into a square first.
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas square = new Canvas(bitmap);
            // The drawable is stretched to the size-by-size square, whatever its own proportions.
            drawable.setBounds(0, 0, size, size);
            drawable.draw(square);
        }
        // Centre-crop the picture onto the circle.
        float scale = Math.max((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        // Example for the scale above: a 200x100 bitmap in a 100px circle gives max(0.5, 1.0) =
        // 1.0, so the picture stays 200x100. Its height fills the circle and its sides fall
        // outside.
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        matrix.setScale(scale, scale);
        // The translation puts the centre of the scaled bitmap on the circle's centre, so equal
        // amounts are cut from opposite sides.
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, paint);
    }
}
