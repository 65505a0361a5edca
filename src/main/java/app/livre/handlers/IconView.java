/*
 * Draws one named line icon, chosen by iconName, on a 24-unit grid scaled to fit the view. onDraw
 * maps the grid into the largest centred square, sets up a round-capped stroke paint in the
 * current color and draws the shapes for the matching name. Unknown names fall back to a circle.
 * Callers may change iconName and color directly and then call invalidate to redraw.
 */
package app.livre.handlers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class IconView extends View {
    /**
     * color and iconName are read on every draw, so after changing either, call invalidate.
     */
    public int color;
    public String iconName;
    /**
     * Reused for every draw. Its style is reset to STROKE at the start of each onDraw because the
     * filled icons switch it to FILL.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconView(Context context, String iconName, int color) {
        super(context);
        this.iconName = iconName;
        this.color = color;
        // Accessibility services skip this view.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 48 x 32 view gives scale 32/24 ≈ 1.33 and a 32-pixel square, which the
        // translate below offsets by 8 pixels horizontally and 0 vertically.
        float scale = Math.min(getWidth(), getHeight()) / 24.0f;
        float size = 24.0f * scale;
        // Saved so that the translate and scale are undone by restore at the end and do not carry
        // over into later drawing on this canvas.
        canvas.save();
        canvas.translate((getWidth() - size) / 2.0f, (getHeight() - size) / 2.0f);
        canvas.scale(scale, scale);
        int color = this.color;
        Paint paint = this.paint;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in grid units, so it grows with the view: 1.8 units on a 48-pixel square
        // comes to 3.6 pixels.
        paint.setStrokeWidth(1.8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Only the star, next, folder, prev and play cases use this path.
        Path path = new Path();
        // iconName must be non-null, since a switch on a String dereferences it.
        switch (iconName) {
            case "tv" -> {
                canvas.drawRoundRect(new RectF(3f, 5f, 21f, 17f), 2f, 2f, paint);
                canvas.drawLine(8f, 21f, 16f, 21f, paint);
                canvas.drawLine(12f, 17f, 12f, 21f, paint);
            }
            case "plus" -> {
                canvas.drawLine(12f, 5f, 12f, 19f, paint);
                canvas.drawLine(5f, 12f, 19f, 12f, paint);
            }
            case "star-on", "star" -> {
                // Both names share the same outline, and only star-on is filled.
                if ("star-on".equals(iconName)) paint.setStyle(Paint.Style.FILL_AND_STROKE);
                for (int i = 0; i < 10; i++) {
                    // Ten points alternate between outer radius 9.5 and inner radius 4.2, stepping
                    // 36 degrees from straight up. For i = 0 the angle is -90 degrees, which puts
                    // the top tip at (12, 3).
                    double angle = ((i * Math.PI) / 5.0d) + (-Math.PI / 2.0d);
                    float radius = i % 2 == 0 ? 9.5f : 4.2f;
                    float x = ((float) Math.cos(angle) * radius) + 12.0f;
                    float y = ((float) Math.sin(angle) * radius) + 12.5f;
                    if (i == 0) path.moveTo(x, y);
                    else path.lineTo(x, y);
                }
                path.close();
                canvas.drawPath(path, paint);
            }
            case "back" -> {
                canvas.drawLine(20f, 12f, 5f, 12f, paint);
                canvas.drawLine(5f, 12f, 11f, 6f, paint);
                canvas.drawLine(5f, 12f, 11f, 18f, paint);
            }
            case "list" -> {
                canvas.drawLine(8f, 6f, 20f, 6f, paint);
                canvas.drawLine(8f, 12f, 20f, 12f, paint);
                canvas.drawLine(8f, 18f, 20f, 18f, paint);
                canvas.drawCircle(4f, 6f, .6f, paint);
                canvas.drawCircle(4f, 12f, .6f, paint);
                canvas.drawCircle(4f, 18f, .6f, paint);
            }
            case "pause" -> {
                // The filled icons (pause, next, prev, play) switch to FILL for this draw only,
                // and the next onDraw resets the style.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(new RectF(6f, 4f, 10f, 20f), 1f, 1f, paint);
                canvas.drawRoundRect(new RectF(14f, 4f, 18f, 20f), 1f, 1f, paint);
            }
            case "next" -> {
                paint.setStyle(Paint.Style.FILL);
                path.moveTo(5f, 5f);
                path.lineTo(15f, 12f);
                path.lineTo(5f, 19f);
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawRoundRect(new RectF(16.5f, 5f, 19f, 19f), 1f, 1f, paint);
            }
            case "quality" -> {
                canvas.drawLine(3f, 7f, 21f, 7f, paint);
                canvas.drawLine(3f, 17f, 21f, 17f, paint);
                canvas.drawCircle(9f, 7f, 2.4f, paint);
                canvas.drawCircle(15f, 17f, 2.4f, paint);
            }
            case "folder" -> {
                path.moveTo(3f, 7f);
                path.lineTo(9f, 7f);
                path.lineTo(11f, 9.5f);
                path.lineTo(21f, 9.5f);
                path.lineTo(21f, 19f);
                path.lineTo(3f, 19f);
                path.close();
                canvas.drawPath(path, paint);
            }
            case "prev" -> {
                paint.setStyle(Paint.Style.FILL);
                path.moveTo(19f, 5f);
                path.lineTo(9f, 12f);
                path.lineTo(19f, 19f);
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawRoundRect(new RectF(5f, 5f, 7.5f, 19f), 1f, 1f, paint);
            }
            case "play" -> {
                paint.setStyle(Paint.Style.FILL);
                path.moveTo(7f, 4f);
                path.lineTo(20f, 12f);
                path.lineTo(7f, 20f);
                path.close();
                canvas.drawPath(path, paint);
            }
            case "movie" -> {
                canvas.drawRoundRect(new RectF(3f, 5f, 21f, 19f), 2f, 2f, paint);
                canvas.drawLine(3f, 10f, 21f, 10f, paint);
                canvas.drawLine(8f, 5f, 11f, 10f, paint);
                canvas.drawLine(14f, 5f, 17f, 10f, paint);
            }
            case "cc" -> {
                canvas.drawRoundRect(new RectF(3f, 5f, 21f, 19f), 3f, 3f, paint);
                canvas.drawLine(7f, 11f, 11f, 11f, paint);
                canvas.drawLine(13f, 11f, 17f, 11f, paint);
                canvas.drawLine(7f, 15f, 14f, 15f, paint);
            }
            case "home" -> {
                for (int col = 0; col < 2; col++) {
                    for (int row = 0; row < 2; row++) {
                        // Draws a 2 x 2 grid of 7-unit squares with 2 units between them. For
                        // example, col 1 and row 0 give a square from x 13 to 20 and y 4 to 11.
                        canvas.drawRoundRect(new RectF(4f + (col * 9), 4f + (row * 9), (col * 9) + 11f, (row * 9) + 11f), 1.5f, 1.5f, paint);
                    }
                }
            }
            // Any name not listed above, including an empty one, draws a plain circle of radius 8.
            default -> canvas.drawCircle(12f, 12f, 8f, paint);
        }
        // Pairs with the save above, so each draw starts from the canvas's own transform.
        canvas.restore();
    }
}
