/*
 * Draws a round compass dial whose ring of ticks and labels turns against the reported heading,
 * with either a bubble dot driven by a gravity vector or a red heading needle shifted by a state
 * value. Callers push data in through setVal for the heading, setMetric for three gravity
 * components and setStateValue for the needle offset; the setters store values (setVal and
 * setMetric also request a redraw) and onDraw reads them on the next frame. onDraw first applies a
 * Camera tilt and shift built from the latest touch, then paints background, crosshair, dial, top
 * marker and needle inside it, so every drawn part tilts together. onMeasure has to run before
 * drawing because the radii and the dial centre come from the measured size. Lifting a finger
 * starts a one-second springy animation that brings tilt and shift back to zero.
 */
package com.veldatra.widget;

import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldatra.procompass.R;
import com.veldatra.util.ScreenSize;

public class CompassViewRound extends View {


    /**
     * Paints are created once in the constructor; drawDial changes tickPaint's colour and width
     * per tick and numberPaint's colour for the north label, so these two carry their last
     * settings from one draw call to the next.
     */
    private Paint tickPaint, northPaint, needlePaint, minorTickPaint, northTextPaint, eastTextPaint, degreeTextPaint, numberPaint, gradientPaint, glowPaint, centerPaint, centerDotPaint,crossPaint;
    /**
     * Scratch rectangles filled by getTextBounds in drawDial on each frame, used to place the
     * letters and numbers around the ring.
     */
    private Rect textBoundsRect, numberBoundsRect, numberBoundsRect2;
    private Shader shader;
    /**
     * Geometry set in onMeasure: viewSize is the square side, halfSize its half, radius 3/7 of the
     * side, innerRadius 4/5 of radius (the ring the ticks straddle), and the dial centre sits at
     * (halfSize, radius + offsetY). For a 1080 px side: radius 462, innerRadius 369, centre (540,
     * 512).
     */
    private int viewSize, halfSize, offsetY, innerRadius, radius;
    /**
     * Ratio of screen width to 1080 px; most pixel sizes below are written for a 1080 px wide
     * screen and multiplied by it, so at 720 px wide a 65 px letter becomes about 43 px.
     */
    private float scale = 1.0f;
    /**
     * Low-pass filtered gravity vector; it stays null until the first setMetric, which stores the
     * caller's array itself, and later calls write the filtered values into that same array.
     */
    private float[] gravity;

    //角度显示相关变量
    private double roll, pitch;
    /**
     * offsetX and offsetYSmoothed are the bubble dot's pixel offsets from the dial centre, written
     * by setMetric; smoothingFactor is the weight each new reading gets in the low-pass filter.
     */
    private float offsetX, offsetYSmoothed, smoothingFactor;
    /**
     * Canvas of the frame being drawn, stored by onDraw so the helper methods can draw without a
     * parameter; it is only meaningful while onDraw runs.
     */
    private Canvas canvas;
    /**
     * dotRadius is the bubble's glow radius and diameter the span the bubble may move in; both are
     * fixed from scale in the constructor.
     */
    private int dotRadius, diameter;
    /**
     * Touch-driven state: rotateX and rotateY are Camera rotations in degrees, translateX and
     * translateY a pixel shift; the two scales turn a normalised touch position in [-1, 1] into
     * those units, and touchTranslateScale stays 0 until onMeasure sets it.
     */
    private float touchTranslateScale, touchRotateScale, rotateX, rotateY, translateX, translateY;
    /**
     * Heading in degrees; the dial is rotated by its negative, so a heading of 90 turns the dial
     * 90 degrees anticlockwise and brings the 90 / E label under the fixed top marker.
     */
    private float heading;
    /**
     * Extra rotation in degrees added to the needle alone, measured from the dial's north.
     */
    private float stateValue;
    /**
     * Reused by applyCameraTransform on each frame rather than created per draw.
     */
    private Matrix matrix;
    private Camera camera;
    /**
     * Spring-back animation started when a touch ends; kept in a field so a new touch can cancel
     * it while it runs.
     */
    private ValueAnimator resetAnimator;

    public CompassViewRound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassViewRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Point screenSize = ScreenSize.getScreenSize(context);
        scale = screenSize.x / 1080.0f;

        // Largest Camera rotation in degrees, reached at a normalised touch of 1: 10 degrees at
        // scale 1.
        touchRotateScale = 10 * scale;
        heading = 0;
        offsetX = 0;
        offsetYSmoothed = 0;
        smoothingFactor = 0.3f;
        // At scale 1 the bubble can move up to 200/2 - 20/2 = 90 px from the centre, the limit
        // used in getInclinations.
        dotRadius = (int) (20 * scale);
        diameter = (int) (200 * scale);

        stateValue = 0;
        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(context.getResources().getColor(R.color.white));

        needlePaint = new Paint();
        needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        needlePaint.setAntiAlias(true);
        needlePaint.setStrokeWidth(8 * scale);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(context.getResources().getColor(R.color.white));

        northPaint = new Paint();
        northPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        northPaint.setAntiAlias(true);
        northPaint.setStrokeWidth(8 * scale);
        northPaint.setStrokeCap(Paint.Cap.ROUND);
        northPaint.setColor(context.getResources().getColor(R.color.red));

        minorTickPaint = new Paint();
        minorTickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        minorTickPaint.setAntiAlias(true);
        minorTickPaint.setStrokeCap(Paint.Cap.ROUND);
        minorTickPaint.setColor(context.getResources().getColor(R.color.deepGray));

        crossPaint = new Paint();
        crossPaint.setStyle(Paint.Style.FILL);
        crossPaint.setAntiAlias(true);
        crossPaint.setColor(context.getResources().getColor(R.color.white));

        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(context.getResources().getColor(R.color.white_tranfer));

        centerDotPaint = new Paint();
        centerDotPaint.setStyle(Paint.Style.FILL);
        centerDotPaint.setAntiAlias(true);
        centerDotPaint.setColor(Color.WHITE);

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(context.getResources().getColor(R.color.white));

        northTextPaint = new Paint();
        northTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        northTextPaint.setAntiAlias(true);
        northTextPaint.setStrokeCap(Paint.Cap.ROUND);
        northTextPaint.setStrokeWidth(2 * scale);
        northTextPaint.setTextSize(65 * scale);
        northTextPaint.setColor(context.getResources().getColor(R.color.red));

        eastTextPaint = new Paint();
        eastTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        eastTextPaint.setStrokeCap(Paint.Cap.ROUND);
        eastTextPaint.setStrokeWidth(2 * scale);
        eastTextPaint.setAntiAlias(true);
        eastTextPaint.setTextSize(65 * scale);
        eastTextPaint.setColor(context.getResources().getColor(R.color.white));

        textBoundsRect = new Rect();

        degreeTextPaint = new Paint();
        degreeTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        degreeTextPaint.setAntiAlias(true);
        degreeTextPaint.setTextSize(80 * scale);
        degreeTextPaint.setColor(context.getResources().getColor(R.color.white));

        numberPaint = new Paint();
        numberPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        numberPaint.setAntiAlias(true);
        numberPaint.setTextSize(50 * scale);
        numberPaint.setColor(context.getResources().getColor(R.color.white));
        numberBoundsRect = new Rect();

        numberBoundsRect2 = new Rect();

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);

        matrix = new Matrix();
        camera = new Camera();

    }



    /**
     * 绘制航向指针
     */
    private void drawHeadingNeedle() {
        // Rotates about the dial centre by the dial's own -heading plus stateValue, so with
        // stateValue 0 the needle points at the dial's N; at heading 90 the tip sits on the left,
        // where N has moved. The closing rotate undoes this so later drawing is unaffected.
        canvas.rotate(-heading + stateValue, halfSize, radius + offsetY);
        canvas.drawLine(viewSize / 2, radius + offsetY - innerRadius, viewSize / 2, radius + offsetY + innerRadius, northPaint);
        // The triangle tip sits 20*scale above the line's top end; its side length of 35 px is not
        // scaled.
        drawTriangle(canvas, northPaint, viewSize / 2, (int) (radius + offsetY - innerRadius - 20 * scale), 35);
        canvas.rotate(heading - stateValue, halfSize, radius + offsetY);
    }

    /**
     * 绘制顶部指示线
     */
    private void drawTopMarker() {
        // Fixed white line from 40*scale inside the top of the ring up to 20*scale above offsetY;
        // onDraw draws it after drawDial has restored the canvas, so it does not turn with the
        // heading and marks the current heading.
        canvas.drawLine(viewSize / 2, radius + offsetY - innerRadius + 40 * scale,
                viewSize / 2, offsetY - 20 * scale,
                needlePaint);


    }

    /**
     * 背景偏移跟随手机倾斜偏移
     */

    private void getInclinations() {

        // 归一化重力向量
        double norm = Math.sqrt(gravity[0] * gravity[0] +
                gravity[1] * gravity[1] +
                gravity[2] * gravity[2]);
        // Scales the vector to unit length so each component lies in [-1, 1] whatever the
        // reading's magnitude; an all-zero vector makes every component NaN.
        double[] g = new double[]{
                gravity[0] / norm,
                gravity[1] / norm,
                gravity[2] / norm
        };
        pitch = -Math.toDegrees(Math.asin(g[0]));
        roll = Math.toDegrees(Math.asin(g[1]));

        // Largest distance in px the dot may travel from the centre, using integer division: at
        // scale 1, 100 - 10 = 90.
        double maxOffsetCircle = (diameter / 2 - dotRadius / 2);
        // pitch and roll end up as pixel offsets, not angles: each unit component times the
        // maximum. For g = (0.5, 0, 0.866), pitch = -45 and roll = 0, which setMetric turns into a
        // dot 45 px left of centre.
        pitch = -g[0] * maxOffsetCircle;
        roll = g[1] * maxOffsetCircle;


    }

    /**
     * 绘制背景
     */
    private void drawBackground() {
        // Gradient from #323232 at the dial centre to black at radius innerRadius - 40 (unscaled
        // px), clamped beyond that; it is built on each draw from the current centre and radius.
        shader = new RadialGradient(halfSize,
                radius + offsetY,
                innerRadius - 40,
                Color.parseColor("#323232"),
                Color.parseColor("#000000"),
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
        canvas.drawCircle(halfSize, radius + offsetY, innerRadius - 40, gradientPaint);
    }

    private void drawCenterDot() {

        // Dot centre is the dial centre minus the offsets from setMetric, so a positive offsetX
        // moves it left and a positive offsetYSmoothed moves it up; the translucent glow circle
        // goes first and the 5*scale white core on top.
        canvas.drawCircle(halfSize - offsetX, radius + offsetY - offsetYSmoothed, dotRadius, glowPaint);
        canvas.drawCircle(halfSize - offsetX, radius + offsetY - offsetYSmoothed, 5 * scale, centerDotPaint);

    }


    /**
     * 根据触摸位置设置画布倾斜角度
     */

    private void setTiltFromTouch(MotionEvent event) {
        float x = event.getX();
// 手指向下滑动，设备向上倾斜
        float y = event.getY();

        // Vertical finger distance drives rotation about the X axis and horizontal distance
        // rotation about Y; with a 1080 px view a touch 270 px below centre gives -0.25, so
        // rotateX is -2.5 degrees at scale 1.
        float[] pos = normalizePoint(-(y - getHeight() / 2), x - getWidth() / 2);
        rotateX = pos[0] * touchRotateScale;
        rotateY = pos[1] * touchRotateScale;

    }
    /**
     * 根据触摸位置设置画布偏移量
     */

    private void setOffsetFromTouch(MotionEvent event) {

        float x = event.getX() - getWidth() / 2;

// 手指向下滑动，设备向上倾斜
        float y = event.getY() - getHeight() / 2;

        // The shift grows with distance from the view centre: with a 1080 px view and
        // touchTranslateScale 9.24, a touch 540 px right of centre gives 0.5 and translateX of
        // about 4.6 px.
        float[] pos = normalizePoint(x, y);
        translateX = pos[0] * touchTranslateScale;
        translateY = pos[1] * touchTranslateScale;
    }

    /**
     * Divides by the full side rather than its half, so a point on the view's edge maps to ±0.5
     * and only drags that leave the view reach the ±1 clamp.
     */
    private float[] normalizePoint(float x, float y) {
        float[] normalizedPoint = new float[2];
        float ratioX = x / viewSize;
        float ratioY = y / viewSize;
        if (ratioX > 1) {
            ratioX = 1;
        } else if (ratioX < -1) {
            ratioX = -1;
        }
        if (ratioY > 1) {
            ratioY = 1;
        } else if (ratioY < -1) {
            ratioY = -1;
        }
        normalizedPoint[0] = ratioX;
        normalizedPoint[1] = ratioY;
        return normalizedPoint;
    }

    private void applyCameraTransform() {
        matrix.reset();
        // save and restore bracket the rotations so the Camera returns to neutral afterwards and
        // rotations do not pile up from frame to frame.
        camera.save();
        //用Camera来实现沿X、Y轴旋转
        camera.rotateX(rotateX);
        camera.rotateY(rotateY);
        //将Camera内部的变换应用到Matrix
        camera.getMatrix(matrix);
        camera.restore();
        //确保旋转土的接近位置不变，先平移到原点，应用矩阵变换，再将图形平移回原位置
        matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
        // The way back adds the touch offset, so a drag also shifts the dial.
        matrix.postTranslate(getWidth() / 2 + translateX, getHeight() / 2 + translateY);
        //将变换后的矩阵应用到画布以实现变换效果
        canvas.concat(matrix);
    }

    private void startResetAnimation() {
        // Each holder animates one touch value from where it is now to 0; the string names are
        // only keys that the update listener reads back, not properties of this view.
        resetAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("cameraRotateX", rotateX, 0),
                PropertyValuesHolder.ofFloat("cameraRotateY", rotateY, 0),
                PropertyValuesHolder.ofFloat("canvasTranslateX", translateX, 0),
                PropertyValuesHolder.ofFloat("canvasTranslateY", translateY, 0)
        );
        resetAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Damped sine that is 0 at input 0 and 1 at input 1 but overshoots between: at
                // input 0.2857 the sine term is 1 and the factor 2^-0.571 is about 0.67, giving
                // 1.67, so the tilt swings past zero and settles like a spring.
                return (float) (Math.pow(2, -2 * input) * Math.sin((input - 0.571429f / 4) * (2 * Math.PI) / 0.571429f) + 1);
            }
        });
        resetAnimator.setDuration(1000);
        // Each animation frame copies the four values back into the fields and redraws, so
        // applyCameraTransform picks them up on the next onDraw.
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateX = (float) animation.getAnimatedValue("cameraRotateX");
                rotateY = (float) animation.getAnimatedValue("cameraRotateY");
                translateX = (float) animation.getAnimatedValue("canvasTranslateX");
                translateY = (float) animation.getAnimatedValue("canvasTranslateY");
                invalidate();
            }
        });
        resetAnimator.start();
    }


    public void drawCrosshair() {
        // Fixed crosshair reaching radius/4 each way from the dial centre, stroke 5 px unscaled;
        // drawDial calls it before its heading rotation, so it does not turn.
        crossPaint.setStrokeWidth(5);
        // 绘制横向准星线
        canvas.drawLine(viewSize / 2 - radius / 4, radius + offsetY, viewSize / 2 + radius / 4, radius + offsetY, crossPaint);
        // 绘制纵向准星线
        canvas.drawLine(viewSize / 2, radius * 5 / 4 + offsetY, viewSize / 2, radius * 3 / 4 + offsetY, crossPaint);
    }

    // 绘制三角
    public void drawTriangle(Canvas canvas, Paint paint, int x, int y, int sideLength) {
        // Upward-pointing triangle centred on (x, y); integer halving means a side of 35 gives a
        // half of 17.
        int half = sideLength / 2;
        Path p = new Path();
        p.moveTo(x, y - half); //上
        p.lineTo(x - half, y + half); //左下
        p.lineTo(x + half, y + half);
        p.lineTo(x, y - half);
        p.close();
        canvas.drawPath(p, paint);
    }

    /**
     * 绘制刻度
     */
    private void drawDial() {

        // The saved state is restored at the end, discarding the -heading rotation and the 240
        // per-tick rotations in one step.
        canvas.save();


        // Letter sizes are measured on each frame to offset the letters from the tick line; W gets
        // its own width and height.
        northTextPaint.getTextBounds("N", 0, 1, textBoundsRect);
        int textWidth = textBoundsRect.width();
        int textHeight = textBoundsRect.height();

        northTextPaint.getTextBounds("W", 0, 1, textBoundsRect);
        int textWidthW = textBoundsRect.width();
        int textHeightW = textBoundsRect.height();

        // 获取文字边界
        numberPaint.getTextBounds("30", 0, 1, numberBoundsRect);
        int textWidth30 = numberBoundsRect.width();
        int textHeight30 = numberBoundsRect.height();

        numberPaint.getTextBounds("30", 0, 1, numberBoundsRect2);
        int textWidth2 = numberBoundsRect2.width();
        int textHeight2 = numberBoundsRect2.height();


        //绘制固定准星线
        drawCrosshair();


        // In bubble mode the dot is drawn before the heading rotation, so it moves with the
        // gravity offsets alone.
        if (!direction) {
            drawCenterDot();
        }

        // Turns the whole ring by -heading about the dial centre; each pass of the loop then adds
        // 1.5 degrees, so 240 passes cover 360 degrees.
        canvas.rotate(-heading, viewSize / 2, radius + offsetY);
        // Tick plan by index: i = 0 is the red north tick, each other multiple of 20 (every 30
        // degrees) a long white tick, any other even i a short grey tick every 3 degrees, and odd
        // i no tick.
        for (int i = 0; i < 240; i++) {
            if (i == 0) {
                //绘制北指向
                tickPaint.setStrokeWidth(10 * scale);
                tickPaint.setColor(getResources().getColor(R.color.red));
                canvas.drawLine(getWidth() / 2,
                        radius + offsetY - innerRadius - 40 * scale,
                        getWidth() / 2,
                        radius + offsetY - innerRadius + 40 * scale,
                        tickPaint);
            } else if (i == 60 || i == 120 || i == 180 || i == 20 || i == 40 || i == 80 || i == 100 || i == 140 || i == 160 || i == 200 || i == 220) {
                tickPaint.setColor(getResources().getColor(R.color.white));
                //绘制长刻度线
                tickPaint.setStrokeWidth(8 * scale);
                canvas.drawLine(getWidth() / 2,
                        radius + offsetY - innerRadius - 35 * scale,
                        getWidth() / 2,
                        radius + offsetY - innerRadius + 40 * scale,
                        tickPaint);
            } else if (i % 2 == 0) {
                //绘制长度为40的刻度线
                minorTickPaint.setStrokeWidth(8 * scale);
                canvas.drawLine(getWidth() / 2,
                        radius + offsetY - innerRadius,
                        getWidth() / 2,
                        radius + offsetY - innerRadius + 40 * scale,
                        minorTickPaint);
            }

            //根据变量判断,为每个刻度添加数字
            if (i == 0) {
                // Labels stay upright: by pass i the canvas has turned -heading + 1.5·i degrees,
                // and rotating by heading minus the label's angle about a pivot near the label
                // cancels that to 0 before drawText; the matching negative rotate puts the ring's
                // frame back. At i = 60 the ring has turned -heading + 90 and rotate(heading - 90)
                // brings it to 0.
                numberPaint.setColor(getResources().getColor(R.color.red));
                canvas.rotate(heading, halfSize - textWidth / 2 + 20 * scale, radius + offsetY - innerRadius - 120 * scale + textHeight2);
                canvas.drawText("0", halfSize - textWidth2 / 2 - 10 * scale, radius + offsetY - innerRadius - 100 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading, halfSize - textWidth / 2 + 20 * scale, radius + offsetY - innerRadius - 120 * scale + textHeight2);


                // numberPaint is set back to white after the red 0 so later numbers in this frame
                // are white; the N letter uses northTextPaint, which is red on its own.
                numberPaint.setColor(getResources().getColor(R.color.white));
                canvas.rotate(heading, halfSize - textWidth / 2 + 20, radius + offsetY - innerRadius + 40 + textHeight);
                canvas.drawText("N", halfSize - textWidth / 2 - 10 * scale, radius + offsetY - innerRadius + 60 * scale + textHeight, northTextPaint);

                //恢复
                canvas.rotate(-heading, halfSize - textWidth / 2 + 20, radius + offsetY - innerRadius + 40 + textHeight);


            } else if (i == 30) {


            } else if (i == 60) {
                // Degree numbers sit about 100 to 130 scaled px outside the ring, beyond the
                // ticks, while the compass letters sit 60 scaled px inside it.
                canvas.rotate(heading - 90, halfSize - textWidth2 / 2 + 10 * scale, radius + offsetY - innerRadius - 120 * scale + textHeight2);
                canvas.drawText("90", halfSize - textWidth2 / 2 - 20 * scale, radius + offsetY - innerRadius - 100 * scale + textHeight2, numberPaint);
                canvas.rotate(-heading + 90, halfSize - textWidth2 / 2 + 10 * scale, radius + offsetY - innerRadius - 120 * scale + textHeight2);

                canvas.rotate(heading - 90, halfSize - textWidth / 2 + 30, radius + offsetY - innerRadius + 40 + textHeight);
                canvas.drawText("E", halfSize - textWidth / 2, radius + offsetY - innerRadius + 60 * scale + textHeight, eastTextPaint);
                //恢复
                canvas.rotate(-heading + 90, halfSize - textWidth / 2 + 30, radius + offsetY - innerRadius + 40 + textHeight);
            } else if (i == 95) {

            }
            else if (i == 120) {
                canvas.rotate(heading - 180, halfSize - textWidth2 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("180", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 180, halfSize - textWidth2 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);

                canvas.rotate(heading - 180, halfSize - textWidth / 2 + 20, radius + offsetY - innerRadius + 40 + textHeight);
                canvas.drawText("S", halfSize - textWidth / 2 - 10 * scale, radius + offsetY - innerRadius + 60 * scale + textHeight, eastTextPaint);
                //恢复
                canvas.rotate(-heading + 180, halfSize - textWidth / 2 + 20, radius + offsetY - innerRadius + 40 + textHeight);

            } else if (i == 155) {

            } else if (i == 180) {
                canvas.rotate(heading - 270, halfSize - textWidth2 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("270", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 270, halfSize - textWidth2 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);

                canvas.rotate(heading - 270, halfSize - textWidthW / 2 + 30, radius + offsetY - innerRadius + 40 + textHeightW);
                canvas.drawText("W", halfSize - textWidthW / 2, radius + offsetY - innerRadius + 60 * scale + textHeightW, eastTextPaint);
                //恢复
                canvas.rotate(-heading + 270, halfSize - textWidthW / 2 + 30, radius + offsetY - innerRadius + 40 + textHeightW);

            } else if (i == 20) {
                // i = 20 is 20 × 1.5 = 30 degrees, so the label and its counter-rotation use 30;
                // the other label branches follow the same pattern with angle 1.5·i.
                canvas.rotate(heading - 30, halfSize - textWidth30 / 2 + 10, radius + offsetY - innerRadius - 120 * scale + textHeight30);
                canvas.drawText("30", halfSize - textWidth30 / 2 - 20 * scale, radius + offsetY - innerRadius - 100 * scale + textHeight30, numberPaint);
                //恢复
                canvas.rotate(-heading + 30, halfSize - textWidth30 / 2 + 10, radius + offsetY - innerRadius - 120 * scale + textHeight30);

            } else if (i == 40) {
                canvas.rotate(heading - 60, halfSize - textWidth30 / 2 + 10, radius + offsetY - innerRadius - 130 * scale + textHeight30);
                canvas.drawText("60", halfSize - textWidth30 / 2 - 20 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight30, numberPaint);
                //恢复
                canvas.rotate(-heading + 60, halfSize - textWidth30 / 2 + 10, radius + offsetY - innerRadius - 130 * scale + textHeight30);

            } else if (i == 80) {
                canvas.rotate(heading - 120, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("120", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 120, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);

            } else if (i == 100) {

                canvas.rotate(heading - 150, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("150", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 150, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);


            } else if (i == 140) {


                canvas.rotate(heading - 210, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("210", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 210, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);


            } else if (i == 160) {


                canvas.rotate(heading - 240, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("240", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 240, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);

            } else if (i == 200) {


                canvas.rotate(heading - 300, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("300", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 300, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);

            } else if (i == 220) {


                canvas.rotate(heading - 330, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);
                canvas.drawText("330", halfSize - textWidth2 / 2 - 35 * scale, radius + offsetY - innerRadius - 110 * scale + textHeight2, numberPaint);
                //恢复
                canvas.rotate(-heading + 330, halfSize - textWidth30 / 2, radius + offsetY - innerRadius - 130 * scale + textHeight2);

            }

            canvas.rotate(1.5f, halfSize, radius + offsetY);                           // 绕圆心旋转 1.5°

        }

        canvas.restore();
    }


    public boolean isDirection() {
        return direction;
    }

    /**
     * True selects needle mode (red needle drawn, no bubble dot) and false selects bubble-dot
     * mode; both drawDial and onDraw read it.
     */
    private boolean direction;

    /**
     * 使用低通滤波器来消除传感器的噪声 平滑过渡
     */
    protected float[] lowPassFilter(float[] input, float[] output, float alpha) {
        // 如果没有输出数据，则直接返回输入数据
        if (output == null) return input;

        // 低通滤波器算法实现 [0, 1] 其中alpha表示滤波系数
        for (int i = 0; i < input.length; i++) {
            // Exponential smoothing: each step moves the output alpha of the way toward the new
            // input. With alpha 0.3, output 0 and input 10 gives 3, then 5.1 on the next identical
            // input. output must have at least input.length entries, as the loop indexes it by
            // input's length.
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }

        return output;
    }

    /**
     * 绘制画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Helpers draw through this field, so it has to be set before any of them runs.
        this.canvas = canvas;

        // An Exception thrown by any drawing step is caught and dropped, so a failing step ends
        // the frame early with whatever was already drawn.
        try {


            // Has to come first: it concatenates the tilt and shift onto the canvas, and only
            // drawing done after it is affected.
            applyCameraTransform();
            drawBackground();

            drawDial();
            drawTopMarker();


            // The needle is drawn last so it lies above the dial and the top marker.
            if (direction) {
                // 2D坐标系绘制航向指针
                drawHeadingNeedle();
            }

        } catch (Exception ignored) {

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //设置Y轴偏移量
        // Fixed 50 px, not scaled. It moves the dial centre down from radius to radius + 50.
        offsetY = 50;

        // The view is square: normally the smaller of width and height, but when one side is
        // UNSPECIFIED it carries no limit and the other side's size is used.
        viewSize = Math.min(widthSize, heightSize);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            viewSize = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            viewSize = widthSize;
        }

        halfSize = viewSize / 2;
        radius = 3 * viewSize / 7;
        innerRadius = radius * 4 / 5;
        // The shift scale is 2% of radius: 9.24 px for a 1080 px side.
        touchTranslateScale = radius * 0.02f;

        // Width and height are both set to viewSize, so getWidth()/2 used in drawDial and the
        // touch code matches halfSize when the parent keeps the measured size.
        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * 手势识别
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any spring-back in progress so the animator no longer
                // overwrites the values the finger sets.
                if (resetAnimator != null && resetAnimator.isRunning()) {
                    resetAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returns before the tilt update, so the lift-off point sets no new values and the
                // animation starts from those of the last move.
                startResetAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            // Other actions, such as multi-touch pointer actions, leave the tilt untouched and
            // start no spring-back.
            default:
                return true;
        }
        // DOWN and MOVE reach here, so the tilt follows the finger from first contact; nothing
        // here requests a redraw, so the change shows on the next invalidate, for example from
        // setMetric or setVal.
        setTiltFromTouch(event);
        setOffsetFromTouch(event);
        return true;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    /**
     * 接收Metric数值
     */
    public void setMetric(float[] data) {
        // Filters first, then recomputes the dot offsets from the filtered vector; the array
        // passed in must hold at least three values, since getInclinations reads indices 0 to 2.
        gravity = lowPassFilter(data, gravity, smoothingFactor);
        getInclinations();
        //平滑转换
        double[] newPitchRoll = new double[]{-pitch, -roll};
        // Negating again flips the signs: offsetX becomes g[0]·max and offsetYSmoothed becomes
        // -g[1]·max, which drawCenterDot subtracts from the centre.
        float pitchAlphaValue = (float) newPitchRoll[0];
        // Both offsets take the current reading.
        float rollAlphaValue = (float) newPitchRoll[1];
        offsetX = pitchAlphaValue;
        offsetYSmoothed = rollAlphaValue;
        //重新绘制
        invalidate();
    }

    /**
     * 接收航向指针的偏移值
     */
    public void setStateValue(float val) {

        // No invalidate here, so a new value shows on the next redraw, such as after setVal or
        // setMetric.
        stateValue = val;
    }

    /**
     * 接收要显示的航向数值
     */
    public void setVal(float val) {
        // Heading in degrees, used as is without wrapping; values past 360 or below 0 draw the
        // same as their wrapped equivalents because rotation is periodic.
        heading = val;
        invalidate();
    }
}
