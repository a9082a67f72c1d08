/*
 * Turns an ImageLayer state into a square preview bitmap and keeps the undo and redo history.
 * setPreset is the single entry point: it stores the state, runs compose, and invalidates so
 * onDraw fits the result into the view. compose fills the background, then paints the blurred
 * shadow (blurredSpan gives coverage, over blends it), then samples the picture. undo and redo
 * move states between the two stacks and always finish through setPreset, so the shown preset, the
 * bitmap and the listener stay in step. Callers fill the undo stack through the live list that
 * getPresets returns.
 */
package com.talmerex.fastsaveinstaauto.DropShadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmerex.fastsaveinstaauto.DropShadow.model.ImageLayer;
import com.talmerex.fastsaveinstaauto.DropShadow.model.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's preview. setPreset composes the picture as renderImage lays out the export: a
 * square of the background colour, the picture scaled by the Scale factor and
 * centred, and under it the shadow of its rectangle (none at blur 0), blurred by its radius, moved by the offset,
 * in its colour with its opacity as alpha. The result is composed pixel by
 * pixel, then drawn fitted into the view.
 * It also holds the undo stack (presets) and the redo stack (undonePresets) of editor states.
 */
public class CanvasView extends View {
    // The preview's side is the picture's longer side, at most this.
    private static final int MAX_SIDE = 1080;

    /**
     * Undo stack: the last element is the state undo returns to. Nothing in this class adds a new
     * state here except redo; callers push through getPresets.
     */
    private final List<ImageLayer> presets = new ArrayList<>();
    /**
     * Redo stack; in this class only undo adds to it, and redo takes from its end.
     */
    private final List<ImageLayer> undonePresets = new ArrayList<>();
    /**
     * The state on screen; undo and redo push it onto the opposite stack before replacing it.
     */
    private ImageLayer preset;
    private CanvasListener listener;
    /**
     * Rebuilt by compose on every setPreset and read only by onDraw and getResult.
     */
    private Bitmap result;
    /**
     * Bitmap filtering smooths the result when onDraw scales it to the view's size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused by every onDraw so drawing allocates nothing.
     */
    private final RectF dst = new RectF();

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanvasViewListener(CanvasListener listener) {
        this.listener = listener;
    }

    /**
     * The list itself, not a copy, so whatever the caller adds becomes an undo state.
     */
    public List<ImageLayer> getPresets() {
        return presets;
    }

    public List<ImageLayer> getUndonePresets() {
        return undonePresets;
    }

    /** The composed preview of the current preset (null while no picture is open). */
    public Bitmap getResult() {
        return result;
    }

    /**
     * Composes synchronously on the calling thread, a full pass over up to 1080 × 1080 pixels,
     * then invalidates, which must happen on the UI thread; a null preset or one without a bitmap
     * clears the preview.
     */
    public void setPreset(ImageLayer preset) {
        this.preset = preset;
        result = compose(preset);
        invalidate();
    }

    /** Goes back to the last state on the undo stack; the shown one goes onto the redo stack. */
    public void undo() {
        if (presets.isEmpty()) {
            return;
        }
        // The shown state is pushed onto the redo stack before setPreset replaces it; reversing
        // these steps would push the restored state instead.
        ImageLayer previous = presets.remove(presets.size() - 1);
        undonePresets.add(preset);
        setPreset(previous);
        if (listener != null) {
            listener.onUndo(previous);
        }
    }

    public void redo() {
        if (undonePresets.isEmpty()) {
            return;
        }
        ImageLayer next = undonePresets.remove(undonePresets.size() - 1);
        // As in undo, the current state is saved before setPreset overwrites preset.
        presets.add(preset);
        setPreset(next);
        if (listener != null) {
            // Redo also reports through onUndo, with the state now shown.
            listener.onUndo(next);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (result != null) {
            // The square result fills the largest centred square of the view: in a 1000 × 600 view
            // side is 600 and dst runs from x 200 to 800.
            float side = Math.min(getWidth(), getHeight());
            dst.set((getWidth() - side) / 2f, (getHeight() - side) / 2f, (getWidth() + side) / 2f, (getHeight() + side) / 2f);
            canvas.drawBitmap(result, null, dst, paint);
        }
    }

    private static Bitmap compose(ImageLayer layer) {
        // A missing layer or bitmap yields no preview rather than an empty square.
        Bitmap source = layer == null ? null : layer.getBitmap();
        if (source == null) {
            return null;
        }
        int bw = source.getWidth();
        int bh = source.getHeight();
        // Example: a 2000 × 1000 picture gives side 1080 and scale min(0.54, 1.08) = 0.54, so it
        // fits at 1080 × 540, left 0, top 270.
        int side = Math.min(Math.max(bw, bh), MAX_SIDE);
        float scale = Math.min((float) side / bw, (float) side / bh);
        // A factor of 0 is taken as no factor, so the picture still fills the square; factor 0.5
        // shrinks the example to 540 × 270 at left 270, top 405.
        if (layer.getScale().getFactor() != 0) {
            scale *= layer.getScale().getFactor();
        }
        float width = bw * scale;
        float height = bh * scale;
        float left = (side - width) / 2f;
        float top = (side - height) / 2f;

        int[] pixels = new int[side * side];
        // Every pixel starts as the background colour, or transparent when none is set.
        Arrays.fill(pixels, layer.getBackgroundColor() != null ? layer.getBackgroundColor() : Color.TRANSPARENT);

        Shadow shadow = layer.getSettings();
        // None at blur 0: Paint.setShadowLayer, which renderImage uses, draws none at radius 0.
        if (shadow != null && shadow.getRadius() > 0) {
            float minSize = Math.min(width, height);
            float maxSize = Math.max(width, height);
            // The blur radius is a fraction of the scaled picture's shorter side and the offset a
            // fraction of its longer side, so the shadow keeps its proportions at any scale.
            float radius = shadow.getRadius() * minSize;
            float dx = shadow.getOffset().getDx() * maxSize;
            float dy = shadow.getOffset().getDy() * maxSize;
            // A blurred rectangle is the product of its blurred sides.
            float[] cx = blurredSpan(side, left + dx, width, radius);
            float[] cy = blurredSpan(side, top + dy, height, radius);
            int color = shadow.getColor();
            // Opacity is cut down to a whole step of 255, as an 8-bit alpha holds it: 0.5 gives
            // 127/255.
            float alpha = ((int) (255 * shadow.getOpacity())) / 255f;
            for (int y = 0; y < side; y++) {
                if (cy[y] <= 0) {
                    continue;
                }
                for (int x = 0; x < side; x++) {
                    // Coverage is column coverage times row coverage times opacity; the shadow
                    // colour's own alpha channel is not read, because over weighs the colour by a
                    // alone.
                    float a = alpha * cx[x] * cy[y];
                    if (a > 0) {
                        pixels[y * side + x] = over(color, a, pixels[y * side + x]);
                    }
                }
            }
        }

        // The picture, nearest pixel, over the dark grey rectangle that casts the shadow.
        int x0 = Math.max(0, Math.round(left));
        int x1 = Math.min(side, Math.round(left + width));
        int y0 = Math.max(0, Math.round(top));
        int y1 = Math.min(side, Math.round(top + height));
        // One source row buffer, refilled for each output row.
        int[] row = new int[bw];
        for (int y = y0; y < y1; y++) {
            // Nearest-pixel sampling at the pixel centre, mapped back through scale and clamped
            // into the bitmap: with scale 0.54 and top 270, output row 270 gives 0.5 / 0.54 = 0.93
            // and reads source row 0.
            int sy = Math.min(bh - 1, Math.max(0, (int) ((y + 0.5f - top) / scale)));
            source.getPixels(row, 0, bw, 0, sy, bw, 1);
            for (int x = x0; x < x1; x++) {
                int sx = Math.min(bw - 1, Math.max(0, (int) ((x + 0.5f - left) / scale)));
                int c = row[sx];
                // Inside the picture's rectangle the pixel is replaced, not blended onto the
                // shadow or background, so a fully transparent source pixel shows dark grey.
                pixels[y * side + x] = over(c, Color.alpha(c) / 255f, Color.DKGRAY);
            }
        }

        // ARGB_8888 keeps the alpha of a transparent background.
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, side, 0, 0, side, side);
        return out;
    }

    /**
     * How much of each pixel of 0..size-1 the span [start, start + length) covers, blurred by
     * three box passes that together match the Gaussian of a shadow layer of this radius.
     */
    private static float[] blurredSpan(int size, float start, float length, float radius) {
        // Converts the blur radius into a Gaussian sigma; radius 0 gives sigma 0 and no blur.
        float sigma = radius > 0 ? 0.57735f * radius + 0.5f : 0;
        // Three box passes of half-width r add up to a variance of r(r + 1), so r solves r(r + 1)
        // = sigma²: radius 10 gives sigma 6.27 and r = round(5.79) = 6.
        int r = (int) Math.round(Math.sqrt(sigma * sigma + 0.25) - 0.5);
        // Each pass spreads the signal by r, so 3r cells of padding on each side let coverage
        // lying just outside the square blur back in.
        int pad = 3 * r;
        float[] v = new float[size + 2 * pad];
        for (int i = 0; i < v.length; i++) {
            float x = i - pad;
            // Coverage of cell [x, x + 1) by the span, from 0 to 1, so fractional edges give
            // partial cells: a span starting at 2.25 covers cell 2 by 0.75.
            v[i] = Math.max(0, Math.min(x + 1, start + length) - Math.max(x, start));
        }
        if (r > 0) {
            float[] tmp = new float[v.length];
            for (int pass = 0; pass < 3; pass++) {
                float sum = 0;
                // The window for i = 0 is [−r, r]; cells before the array count as zero, so the
                // sum is primed with v[0..r−1] and the loop adds v[r] first.
                for (int i = 0; i < r && i < v.length; i++) {
                    sum += v[i];
                }
                for (int i = 0; i < v.length; i++) {
                    // Slides the window: adds the cell entering at i + r and drops the one leaving
                    // at i − r − 1, ignoring cells outside the array.
                    if (i + r < v.length) {
                        sum += v[i + r];
                    }
                    if (i - r - 1 >= 0) {
                        sum -= v[i - r - 1];
                    }
                    // Dividing by the full width 2r + 1 even at the array's ends makes the edges
                    // fade as if zeros lay beyond them.
                    tmp[i] = sum / (2 * r + 1);
                }
                // Swaps the buffers so the next pass reads this pass's output; after three passes
                // v holds the result.
                float[] t = v;
                v = tmp;
                tmp = t;
            }
        }
        // Drops the padding so index 0 is the square's first pixel.
        return Arrays.copyOfRange(v, pad, pad + size);
    }

    /** The colour drawn with this alpha over dst (source over). */
    private static int over(int color, float a, int dst) {
        // Colours are non-premultiplied; dst keeps its alpha times the share that a leaves
        // uncovered.
        float da = Color.alpha(dst) / 255f * (1 - a);
        float oa = a + da;
        // Both inputs transparent: returns transparent instead of dividing by zero.
        if (oa <= 0) {
            return Color.TRANSPARENT;
        }
        // Each channel is the alpha-weighted mix divided back by the output alpha: red at a = 0.5
        // over opaque white gives alpha 1 and (255, 128, 128).
        int r = Math.round((Color.red(color) * a + Color.red(dst) * da) / oa);
        int g = Math.round((Color.green(color) * a + Color.green(dst) * da) / oa);
        int b = Math.round((Color.blue(color) * a + Color.blue(dst) * da) / oa);
        return Color.argb(Math.round(oa * 255), r, g, b);
    }

    public interface CanvasListener {
        /** A state taken back from the undo or the redo stack, now shown. */
        void onUndo(ImageLayer preset);

        /** Declared for the host's empty handler; nothing here calls it. */
        void onTrackingStarted2();
    }
}
