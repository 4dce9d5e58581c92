package cn.ixtatia.miya.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.ixtatia.miya.R;

/**
 * A view which displays fancy waves. You can change color, amplitude,
 * water level, etc.
 *
 * @attr ref R.styleable#WaveViewH_wave_amplitude_ratio
 */
public class WaveViewH extends View {
    // fraction of view's height
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    // fraction of view's height
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    /**
     * One full sine period spans the view width, since omega is 2π divided by the width.
     */
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;
    // fraction of view's width
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.0f;

    public static final int DEFAULT_FRONT_COLOR = Color.parseColor("#28FFFFFF");
    public static final int DEFAULT_BACK_COLOR = Color.parseColor("#3CFFFFFF");

    public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.CIRCLE;

    private float amplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    private float waveLengthRatio = DEFAULT_WAVE_LENGTH_RATIO;
    private float waterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    private float waveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    private int frontColor = DEFAULT_FRONT_COLOR;
    private int backColor = DEFAULT_BACK_COLOR;
    private ShapeType shapeType = DEFAULT_SHAPE_TYPE;


    private Paint wavePaint;

    /**
     * Radians per pixel. For a width of 400, omega is about 0.0157, so x = 400 reaches 2π.
     */
    private double omega;
    private float amplitudePx;
    private float waterLevelPx;
    private float viewWidth;
    private Matrix shaderMatrix;
    private BitmapShader waveShader;

    /**
     * Shape of this view.
     */
    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    public WaveViewH(Context context) {
        super(context);
        // This constructor reads no attributes, so showWave keeps its field default of false and
        // nothing is drawn until setShowWave(true).
        initPaints();
    }

    /**
     * Mainly contains steps:
     * <ul>
     * <li>create array to store endpoint's y-values</li>
     * <li>correspondingly calculate y-values of the endpoints</li>
     * <li>draw a vertical line from every endpoint down to the bottom</li>
     * </ul>
     * The shader is built with the default ratios; onDraw scales it to the current ones.
     */
    private void createWaveShader() {

        // The bitmap is built from the default ratios, not the current ones. onDraw scales and
        // shifts it to the current ratios through the shader matrix. Callers must have a nonzero
        // width and height, because the bitmap takes these sizes.
        omega = Math.PI * 2 / getWidth();

        // For a height of 200, the amplitude is 10 px and the water line sits at 100 px.
        amplitudePx = getHeight() * DEFAULT_AMPLITUDE_RATIO;
        waterLevelPx = getHeight() * DEFAULT_WATER_LEVEL_RATIO;
        viewWidth = getWidth();


        Bitmap oneWavePic = Bitmap
                .createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shaderCanvas = new Canvas(oneWavePic);
        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        // We want to draw a line for every x value in our shader.
        int pixelsAcross = getWidth() + 1;
        // The +1 lets each vertical line reach the bottom edge. x runs 0..width inclusive, so the
        // last entry equals the first, because sin(2π) = sin(0).
        int height = getHeight() + 1;

        float[] yValues = new float[pixelsAcross];

        // front wave
        wavePaint.setColor(frontColor);
        for (int x = 0; x < pixelsAcross; x++) {
            double angle = x * omega;

            float y = (float) (amplitudePx * Math.sin(angle) + waterLevelPx);
            shaderCanvas.drawLine(x, y, x, height, wavePaint);

            // Kept so the back wave can reuse the same curve without recomputing sin.
            yValues[x] = y;
        }
        // back wave
        wavePaint.setColor(backColor);
        // For a width of 400, backX is 100, so the back wave at column i takes the height of
        // column (i + 100) % 401. The modulo keeps the index inside yValues. The back wave is
        // drawn after the front one, so it covers it where they overlap.
        int backX = (int) (viewWidth / 4.0f);
        // Draw the same wave shifted by a quarter of the width
        for (int i = 0; i < pixelsAcross; i++) {
            shaderCanvas.drawLine(i, yValues[(i + backX) % pixelsAcross], i, height, wavePaint);
        }

        // Use the bitmap to create the shader
        waveShader = new BitmapShader(oneWavePic, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        // This sets the field paint used by onDraw. The local wavePaint only paints into the
        // bitmap. The shader above repeats horizontally, so a shift tiles the wave seamlessly. It
        // clamps vertically, so scaling or moving it repeats the edge rows instead of a second
        // wave.
        this.wavePaint.setShader(waveShader);
    }

    // if true, the shader will display the wave
    private boolean showWave;

    /**
     * The matrix is allocated once and reset by setScale on every draw.
     */
    private void initPaints() {
        shaderMatrix = new Matrix();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);

    }

    /**
     * Reads the styled attributes.
     */
    private void initAttributes(AttributeSet attrs) {
        initPaints();
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.WaveViewH, 0, 0);

        amplitudeRatio = attributes.getFloat(R.styleable.WaveViewH_wave_amplitude_ratio, DEFAULT_AMPLITUDE_RATIO);
        waterLevelRatio = attributes.getFloat(R.styleable.WaveViewH_wave_water_level_ratio, DEFAULT_WATER_LEVEL_RATIO);
        waveLengthRatio = attributes.getFloat(R.styleable.WaveViewH_wave_length_ratio, DEFAULT_WAVE_LENGTH_RATIO);
        waveShiftRatio = attributes.getFloat(R.styleable.WaveViewH_wave_shift_ratio, DEFAULT_WAVE_SHIFT_RATIO);
        backColor = attributes.getColor(R.styleable.WaveViewH_behind_wave_color, DEFAULT_BACK_COLOR);
        frontColor = attributes.getColor(R.styleable.WaveViewH_front_wave_color, DEFAULT_FRONT_COLOR);
        // 0 selects CIRCLE, and any other value selects SQUARE.
        shapeType = attributes.getInt(R.styleable.WaveViewH_shape_type, 0) == 0 ? ShapeType.CIRCLE : ShapeType.SQUARE;
        // Views inflated from XML show the wave unless the attribute turns it off.
        showWave = attributes.getBoolean(R.styleable.WaveViewH_wave_show, true);

        // The TypedArray must not be read after recycle, so all values are copied out first.
        attributes.recycle();
    }

    private Paint borderPaint;

    public boolean isShowWave() {
        return showWave;
    }

    /**
     * The paint is created on first use. A border of 0 draws no stroke and leaves the full area to
     * the wave.
     */
    public void setBorder(int border, int color) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(border);
        invalidate();
    }

    /**
     * The colors are baked into the bitmap, so the shader must be rebuilt. Before the first
     * layout, onSizeChanged builds it with these colors.
     */
    public void setColors(int front, int back) {
        this.frontColor = front;
        this.backColor = back;
        if (getWidth() > 0 && getHeight() > 0) {
            waveShader = null;
            createWaveShader();
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Applies anti-aliasing and bitmap filtering to every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // While hidden or before the first size change, nothing is drawn, not even the border.
        if (!showWave || waveShader == null) {
            wavePaint.setShader(null);
        } else {
            // restore the shader if it was cleared while the wave was hidden
            if (wavePaint.getShader() == null) {
                wavePaint.setShader(waveShader);
            }
            // Sets the shader's matrix transformations.
            shaderMatrix.setScale(waveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                    amplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                    0, waterLevelPx
            );

            // Shift the wave horizontally and move it to the water level
            shaderMatrix.postTranslate(
                    waveShiftRatio * getWidth(),
                    (DEFAULT_WATER_LEVEL_RATIO - waterLevelRatio) * getHeight()
            );

            // The scale pivots on (0, waterLevelPx) so the water line stays put. For example, an
            // amplitudeRatio of 0.1 gives a y-scale of 2, turning 10 px into 20 px. The translate
            // moves the line to the current level. With a height of 200 and a waterLevelRatio of
            // 0.7, it moves by -40 px to y = 60, leaving 70% filled. A waveShiftRatio of 0.25 at a
            // width of 400 moves the wave 100 px right.
            waveShader.setLocalMatrix(shaderMatrix);
            // 0 when setBorder was never called.
            float borderWidth = borderPaint == null ? 0 : borderPaint.getStrokeWidth();
            // four sides have border space, the draw area will be smaller
            switch (shapeType) {
                case CIRCLE:
                    // draw border
                    if (borderWidth > 0) {
                        // The stroke is centred on the path, so half of it lies on each side of
                        // the radius. For a width of 200 and a border of 4, the radius is 97 and
                        // the stroke spans 95..99.
                        canvas.drawCircle((getWidth()) / 2.0f,
                                getHeight() / 2.0f, (getWidth() - borderWidth) / 2.0f - 1.0f,
                                borderPaint);
                    }
                    // The radius comes from the width alone; the centre uses the height. For a
                    // width of 200 and a border of 4, the radius is 96.
                    float radius = getWidth() / 2.0f - borderWidth;
                    canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
                            radius, wavePaint);

                    break;
                case SQUARE:
                    // draw border
                    if (borderWidth > 0) {
                        // The rectangle is inset by half the stroke so the whole stroke stays
                        // inside the view bounds.
                        canvas.drawRect(
                                borderWidth / 2.0f, borderWidth / 2.0f,
                                getWidth() - borderWidth / 2.0f - 0.5f,
                                getHeight() - borderWidth / 2.0f - 0.5f,
                                borderPaint);
                    }
                    canvas.drawRect(borderWidth, borderWidth,
                            getWidth() - borderWidth, getHeight() - borderWidth,
                            wavePaint);
                    break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds the bitmap at the new size. This is also where the first shader is made. A
        // zero size has no bitmap, so the shader is kept until a real size arrives.
        if (w > 0 && h > 0) {
            createWaveShader();
        }
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setAmplitudeRatio(float mAmplitudeRatio) {
        if (this.amplitudeRatio != mAmplitudeRatio) {
            this.amplitudeRatio = mAmplitudeRatio;
            invalidate();
        }
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows on the next redraw.
     */
    public void setShowWave(boolean mShowWave) {
        this.showWave = mShowWave;
    }

    public void setWaterLevelRatio(float mWaterLevelRatio) {
        if (this.waterLevelRatio != mWaterLevelRatio) {
            this.waterLevelRatio = mWaterLevelRatio;
            invalidate();
        }
    }

    public void setWaveLengthRatio(float mWaveLengthRatio) {
        // Does not invalidate, so the change shows on the next redraw.
        this.waveLengthRatio = mWaveLengthRatio;
    }

    public void setWaveShiftRatio(float mWaveShiftRatio) {
        if (this.waveShiftRatio != mWaveShiftRatio) {
            this.waveShiftRatio = mWaveShiftRatio;
            invalidate();
        }
    }

    public WaveViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public WaveViewH(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        initAttributes(attrs);
    }
}
