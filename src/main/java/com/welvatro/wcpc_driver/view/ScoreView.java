/*
 * Draws an animated circular score gauge: a gradient arc, a ring of 51 dots with the lit ones
 * tracking the score, a pointer bitmap and a drop bitmap rotated to the score's angle, and the
 * number with a rating label under it. setScore stores the target and restarts two 3-second
 * animators. The float animator drives mCurrentScore, which sets the dots, pointer and drop; the
 * int animator drives mCurrentNum and the label. onSizeChanged derives the radius, arc bounds and
 * pointer offset from the width and the drop bitmap's width, which init loaded in the constructor.
 * The angle math divides by 100, so scores are treated as 0 to 100.
 */
package com.welvatro.wcpc_driver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.welvatro.wcpc_driver.R;

public class ScoreView extends View {

    //自定义View的宽度
    private int width;
    //自定义View的高度
    private int height;
    //外弧半径
    private int radius;
    //指针长度
    private float pointerOffset;
    //变化的点的数字
    private int mCurrentNum = 0;
    //内部外加弧度的最小角度
    private static final float mStartAngle = 55f;
    //内部外加弧度的最大角度
    private static final float mSweepAngle = 250f;
    //进度的当前分数
    private float mCurrentScore = 0.0f;
    //中间点的paint
    private Paint mRingPaint;
    //进度点的paint
    private Paint mProgressPaint;
    //自定义View默认大小
    private int defaultSize;
    //画笔
    private Paint mTextPaint;
    //画笔
    private Paint mBitmapPaint;
    //渐变画笔
    private Paint mGradientPaint;
    //进度点bitmap
    private Bitmap pointer;
    //水滴bitmap
    private Bitmap drop;
    //渐变色的数组
    private final int[] mColors = {0x00FFFFFF, 0xFFFFFFFF, 0x00FFFFFF};
    //内部外加弧度的范围
    private RectF mOuterArc;
    //抗锯齿性Paint
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    //分数值
    private int score;
    //正在运行的指针和数字动画
    private ValueAnimator valueAnimator, numAnim;
    //文字内容
    private String content = "";

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * dp转px
     */
    private int dp2px(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 3, 1.5dp gives 4.5
        // + 0.5 = 5px.
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }

    /**
     * sp转px
     */
    private int sp2px(float value) {
        return (int) (getResources().getDisplayMetrics().scaledDensity * value + 0.5f);
    }

    /**
     * 初始化
     */
    private void init() {
        //默认显示宽高为200dp
        defaultSize = dp2px(200f);
        //初始化Paint
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        //创建扫描渐变，这里使用ATOP，即只显示底层及上层与底层相交部分的上层图像，相交部分透明度由底层与上层决定
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // radius is still 0 when this runs from the constructor, so the gradient is centred on the
        // origin, which onDraw moves to the view centre. The stops 0.125, 0.5 and 0.875 fall at
        // 45°, 180° and 315°; with the 90° rotation they show on screen at 135°, 270° and 45°, so
        // the arc is brightest at the top and fades to clear toward both ends.
        mGradientPaint.setShader(new SweepGradient(radius, radius, mColors, new float[]{0.125f, 0.5f, 0.875f}));
        mGradientPaint.setStrokeCap(Paint.Cap.ROUND);
        mGradientPaint.setStyle(Paint.Style.STROKE);
        mGradientPaint.setStrokeWidth(dp2px(1.5f));
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setColor(0x80FFFFFF);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(0xFFFFFFFF);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //获取指针bitmap
        pointer = BitmapFactory.decodeResource(getResources(), R.mipmap.score_pointer);
        //获取水滴bitmap
        drop = BitmapFactory.decodeResource(getResources(), R.mipmap.score_drop);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveMeasure(widthMeasureSpec, defaultSize);
        int height = resolveMeasure(heightMeasureSpec, defaultSize);
        setMeasuredDimension(width, height);
    }

    /**
     * Example with a 200dp default: wrap_content inside a 150dp parent (AT_MOST) gives 150dp, an
     * exact 300dp gives 300dp, and UNSPECIFIED keeps 200dp.
     */
    private int resolveMeasure(int measureSpec, int defaultSize) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST://WRAP_CONTENT:设置宽或高为wrap_content
                defaultSize = Math.min(size, defaultSize);//或等于size
                break;
            case MeasureSpec.UNSPECIFIED://不指定大小测量模式，view可以任意选择需要的大小，这个罕见不讨论
                break;
            case MeasureSpec.EXACTLY://MATCH_PARENT:具体的dp或px值;或MATCH_PARENT
                defaultSize = size;
                break;
        }
        return defaultSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        //需要减去水滴的宽度
        radius = width / 2 - drop.getWidth() / 2;
        //新建内部外加弧度的范围
        mOuterArc = new RectF(-radius, -radius, radius, radius);
        // Integer arithmetic: radius 280 gives 280*3/4 = 210, minus 5dp (15px at density 3) = 195.
        pointerOffset = radius * 3 / 4 - dp2px(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        //画布移动到中心
        canvas.save();
        canvas.translate(width / 2, height / 2);
        //内弧旋转角度
        canvas.rotate(90);
        //绘制内部外加弧度
        canvas.drawArc(mOuterArc, mStartAngle, mSweepAngle, false, mGradientPaint);
        canvas.restore();
        //绘制中间点背景
        canvas.save();
        //画布移动到中心
        canvas.translate(width / 2, height / 2);
        //内弧旋转角度
        canvas.rotate(145);
        //绘制背景点
        float cx = radius * 7 / 8;
        float cy = 0;
        // 51 dots, 5° apart after the 145° rotation, cover 0° to 250°, matching the arc's 250°
        // sweep.
        for (int i = 0; i < 51; i++) {
            canvas.drawCircle(cx, cy, dp2px(2f), mRingPaint);
            canvas.rotate(5);
        }
        canvas.restore();
        //绘制中间点进度
        canvas.save();
        //画布移动到中心
        canvas.translate(width / 2, height / 2);
        //内弧旋转角度
        canvas.rotate(145);
        //绘制中间点进度
        int num = (int) mCurrentScore;
        // Each dot covers 2 points, so a score of 100 lights all 51 dots. A score of 0 still lights
        // one dot.
        for (int i = 0; i < num / 2 + 1; i++) {
            canvas.drawCircle(cx, cy, dp2px(2f), mProgressPaint);
            canvas.rotate(5);
        }
        canvas.restore();
        //绘制进度指针
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // 当前进度占用的角度
        float dotAngle = (mCurrentScore + 0.8f) / 100 * mSweepAngle;
        //指针旋转角度
        canvas.rotate(140 + dotAngle);
        // The bitmap's top-left corner is placed at pointerOffset on the rotated x-axis, so it
        // extends outward from there and to the clockwise side of the ray.
        canvas.drawBitmap(pointer, pointerOffset, 0, mBitmapPaint);
        canvas.restore();
        //绘制水滴
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // 当前进度占用的角度
        dotAngle = mCurrentScore / 100 * mSweepAngle;
        //水滴旋转角度
        canvas.rotate(140 + dotAngle);
        // Starting at radius minus half its width centres the drop horizontally on the arc's
        // radius.
        canvas.drawBitmap(drop, radius - drop.getWidth()/2, 0, mBitmapPaint);
        canvas.restore();
        //绘制当前数字
        canvas.save();
        // Both texts share mTextPaint, so size and typeface must be set again before each
        // drawText.
        mTextPaint.setTextSize(sp2px(40f));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // With centred alignment, x is the view centre; the number's baseline sits 10dp above the
        // centre and the label's 20dp below it.
        canvas.drawText(String.valueOf(mCurrentNum), width / 2, height / 2 - dp2px(10f), mTextPaint);
        canvas.restore();
        //绘制当前数字描述
        canvas.save();
        mTextPaint.setTextSize(sp2px(18f));
        mTextPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawText(content, width / 2, height / 2 + dp2px(20f), mTextPaint);
        canvas.restore();
    }

    //开启动画 指针轻微旋转 水滴上升 数字增长
    private void startRotateAnim() {
        //旋转
        if (valueAnimator != null)
            valueAnimator.cancel();
        // Starting from the current mCurrentScore lets a new score continue from the value already
        // on screen instead of jumping back to 0.
        valueAnimator = ValueAnimator.ofFloat(mCurrentScore, score);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentScore = (float) animation.getAnimatedValue();
                // Each frame only updates the field and requests a redraw; onDraw does all the
                // angle math.
                postInvalidate();
            }
        });
        valueAnimator.start();
        //点的变化
        if (numAnim != null)
            numAnim.cancel();
        // This animator is linear while the pointer one eases in and out, so the number and the
        // pointer can differ mid-animation; both reach score after 3000ms.
        numAnim = ValueAnimator.ofInt(mCurrentNum, score);
        numAnim.setDuration(3000);
        numAnim.setInterpolator(new LinearInterpolator());
        numAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentNum = (int) animation.getAnimatedValue();
                // Bands: below 60, 60 to 79, 80 to 89, and 90 or more each get their own label, so
                // 75 picks the second. A negative value leaves the label unchanged, and it starts
                // as "".
                if (mCurrentNum >= 0) {
                    if (mCurrentNum < 60) {
                        content = "服务略差";
                    } else if (mCurrentNum < 80) {
                        content = "有待提升";
                    } else if (mCurrentNum < 90) {
                        content = "服务良好";
                    } else {
                        content = "服务极好";
                    }
                }
                postInvalidate();
            }
        });
        numAnim.start();
    }

    public void setScore(int score){
        this.score = score;
        // Each call cancels the running animators and starts new ones from the current values.
        startRotateAnim();
    }
}
