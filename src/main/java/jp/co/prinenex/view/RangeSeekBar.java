/*
 * Draws and drives a horizontal range selector: a track covering [min, max], a highlighted segment
 * between a start and an end position with a knob at each, and a progress pointer above the track.
 * A touch-down picks the handle under the finger through pickTarget. Each later move turns the
 * pixel distance into value units with getWidthRatio, rounds it down to a multiple of step, passes
 * it to moveStartPos, moveEndPos or moveProgress, then redraws and notifies the listener. Hit
 * testing and drawing share one mapping: value v sits at (v - min) * ratio pixels, plus a left
 * margin of one knob width. centerY, set in onMeasure, splits the view, with the progress pointer
 * hit above it and the range knobs hit below it.
 */
package jp.co.prinenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jp.co.prinenex.msgnotifypro.R;

import ui.BaseView;

public class RangeSeekBar extends BaseView {

    /**
     * Carries the bounds, range, loop flag, progress, last touch point and knob width;
     * pressedTarget and centerY are not saved.
     */
    private static class SavedState extends BaseSavedState {
        private int max, min, step, startPos, endPos, progress;
        private boolean loop;
        private Point prevDownPoint;
        private int widthKnob;

        /**
         * Reads fields in exactly the order writeToParcel writes them, so both methods must change
         * together; the loop flag travels as an int where nonzero means true.
         */
        public SavedState(Parcel source) {
            super(source);
            max = source.readInt();
            min = source.readInt();
            step = source.readInt();
            startPos = source.readInt();
            endPos = source.readInt();
            loop = source.readInt() == 0 ? false : true;
            prevDownPoint = source.readParcelable(Point.class.getClassLoader());
            widthKnob = source.readInt();
            progress = source.readInt();
        }

        /**
         * Fields start at their defaults here and are filled in by onSaveInstanceState.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(max);
            dest.writeInt(min);
            dest.writeInt(step);
            dest.writeInt(startPos);
            dest.writeInt(endPos);
            dest.writeInt(loop ? 1 : 0);
            dest.writeParcelable(prevDownPoint, flags);
            dest.writeInt(widthKnob);
            dest.writeInt(progress);
        }

        /**
         * The Parcelable framework looks up this CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * The only call in this class comes from a touch move and passes fromUser as true.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(RangeSeekBar rangeSeekBar, int progress, int start, int end, boolean fromUser);
    }

    /**
     * Set on ACTION_DOWN and kept for every move until the next down.
     */
    private enum TouchTarget {
        None, First, Last, Play, Bar
    }

    /**
     * Field defaults apply when no attributes are given; with attributes, step falls back to 1
     * instead of 10.
     */
    private int progress = 0;
    private int max = 100;
    private int min = 0;
    private int step = 10;

    private int startPos = 0;
    private int endPos = 100;
    private boolean loop = false;

    /**
     * Reference point for the next move: the down point, then the finger position after each
     * applied step.
     */
    private Point prevDownPoint = null;
    private TouchTarget pressedTarget = TouchTarget.None;

    /**
     * Zero means not yet computed; getWidthKnob fills it with 10dp on first use.
     */
    private int widthKnob = 0;
    /**
     * Horizontal split line between the progress pointer area and the range knob area.
     */
    private int centerY = 0;

    private OnRangeSeekBarChangeListener onRangeSeekBarChangeListener = null;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so onDraw runs for this view.
        this.setWillNotDraw(false);
        readAttributes(context, attrs, 0);
    }

    /**
     * Zones are tested in order start, end, progress, so where the start and end zones overlap the
     * start knob wins. Example with width 300px, knob 10px, range 0..100: ratio is 2.8, start 50
     * gives a zone of 135..150 and end 70 gives 206..221. A touch exactly on centerY matches no
     * zone.
     */
    private TouchTarget pickTarget(int x, int y) {
        TouchTarget touchTarget = TouchTarget.None;
        // つまみの当たり判定を広げる余白
        int extra = dpToPx(5);

        // These are value positions turned into pixels inside the track, before the left margin of
        // one knob width is added. The start knob is drawn left of that margin, the end knob in
        // it.
        float StartX = (int) ((getStartPos() - getMin()) * getWidthRatio());
        float EndX = (int) ((getEndPos() - getMin()) * getWidthRatio());

        // Start
        int left = (int) StartX;
        int right = left + getWidthKnob();
        // The start zone grows only leftward and the end zone only rightward, so neither grows
        // toward the other, and only when there is room before the view edge.
        if(left > extra) left -= extra;
        if (y > centerY && x >= left && x <= right) {
            return TouchTarget.First;
        }
        // End
        left = (int) EndX + getWidthKnob();
        right = left + getWidthKnob();
        if(right < getWidth() - extra) right += extra;
        if (y > centerY && x >= left && x <= right) {
            return TouchTarget.Last;
        }
        // Play
        left = (int) ((progress - getMin()) * getWidthRatio() + getWidthKnob()) - getWidthKnob() / 2;
        right = left + getWidthKnob();
        if(left > extra) left -= extra;
        if(right < getWidth() - extra) right += extra;
        if (y < centerY && x >= left && x <= right) {
            return TouchTarget.Play;
        }

        return touchTarget;
    }

    /**
     * Point offsets are added to pos and joined in order; filling the path closes the shape, and
     * the paint style is forced to filled.
     */
    private void drawPolygon(Canvas canvas, PointF pos, PointF[] points, Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Path path = new Path();
        float px, py, fx = 0, fy = 0;
        for (int i = 0; i < points.length; i++) {
            px = pos.x + points[i].x;
            py = pos.y + points[i].y;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            // 最大座標を計算
            if (fx < px) fx = px;
            if (fy < py) fy = py;
        }
        canvas.drawPath(path, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar,
                    defStyle, 0);
            // Order matters because each setter checks against current values. Max is checked
            // against the default min 0. Start is checked against the default end 100 before the
            // new end is set, so startPos 120 with endPos 150 leaves start at 0 and end at 150.
            this.setMax(attributes.getInteger(R.styleable.RangeSeekBar_max, 100));
            this.setMin(attributes.getInteger(R.styleable.RangeSeekBar_min, 0));
            this.setStep(attributes.getInteger(R.styleable.RangeSeekBar_step, 1));
            this.setStartPos(attributes.getInteger(R.styleable.RangeSeekBar_startPos, 0));
            this.setEndPos(attributes.getInteger(R.styleable.RangeSeekBar_endPos, 100));
            this.setLoop(attributes.getBoolean(R.styleable.RangeSeekBar_loop, false));
            attributes.recycle();
        }
    }

    /**
     * `movePos` is in value units and positive for a leftward drag, so it is subtracted. If the
     * move would cross the end position or leave [min, max], it is dropped rather than clamped.
     * With loop on and start >= end, the range is treated as wrapped, so start must stay at or
     * above end.
     */
    private void moveStartPos(int movePos) {
        if (this.getLoop()) {
            // ループの場合
            if (getStartPos() < getEndPos()) {
                if (getStartPos() - movePos < getEndPos() && getStartPos() - movePos >= getMin()) {
                    this.setStartPos(getStartPos() - movePos);
                }
            } else {
                if (getStartPos() - movePos >= getEndPos() && getStartPos() - movePos <= getMax()) {
                    this.setStartPos(getStartPos() - movePos);
                }
            }
        } else {
            // ループじゃない場合
            if (getStartPos() - movePos < getEndPos() && getStartPos() - movePos >= getMin()) {
                this.setStartPos(getStartPos() - movePos);
            }
        }
    }

    /**
     * Mirrors moveStartPos: the new end is checked against start and the bounds and the move is
     * dropped on failure; without loop, the end must stay strictly above start, so dragging cannot
     * make it meet start.
     */
    private void moveEndPos(int movePos) {
        if (this.getLoop()) {
            // ループの場合
            if (getStartPos() < getEndPos()) {
                if (getEndPos() - movePos > getStartPos() && getEndPos() - movePos <= getMax()) {
                    this.setEndPos(getEndPos() - movePos);
                }
            } else {
                if (getEndPos() - movePos <= getStartPos() && getEndPos() - movePos >= getMin()) {
                    this.setEndPos(getEndPos() - movePos);
                }
            }
        } else {
            // ループじゃない場合
            if (getEndPos() - movePos > getStartPos() && getEndPos() - movePos <= getMax()) {
                this.setEndPos(getEndPos() - movePos);
            }
        }
    }

    /**
     * Unlike the range ends, progress is clamped to the nearest bound: with min 0, progress 5 and
     * a move of 10, the result is 0.
     */
    private void moveProgress(int movePos) {
        if (progress - movePos >= getMin() && progress - movePos <= getMax()) {
            this.setProgress(progress - movePos);
        }
        // 端を超える場合は端へ移動
        else if (progress - movePos < getMin()) {
            this.setProgress(getMin());
        } else if (progress - movePos > getMax()) {
            this.setProgress(getMax());
        }
    }

    public int getEndPos() {
        return endPos;
    }

    public boolean getLoop() {
        return loop;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public OnRangeSeekBarChangeListener getOnRangeSeekBarChangeListener() {
        return onRangeSeekBarChangeListener;
    }

    /**
     * Never returns null because the point is created on demand; callers change the returned
     * object in place with set().
     */
    public Point getPrevDownPoint() {
        if (prevDownPoint == null) {
            prevDownPoint = new Point();
            prevDownPoint.x = 0;
        }
        return prevDownPoint;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getStep() {
        return step;
    }

    /**
     * Because zero means unset, a restored width of zero is recomputed here.
     */
    public int getWidthKnob() {
        if (widthKnob == 0) {
            // 10dp固定
			widthKnob = dpToPx(10);
        }
        return widthKnob;
    }

    /**
     * max - min is at least 1 through setMax and setMin. Example: width 300px, knob 10px and range
     * 0..100 give 280 / 100 = 2.8 pixels per unit.
     */
    public float getWidthRatio() {
        // 1あたりのピクセル座標での値を算出
        return (float)(getWidth() - (getWidthKnob() * 2)) / (getMax() - getMin());
    }

    /**
     * Sets both ends directly, with no check against min, max or the one-sided rules of
     * setStartPos and setEndPos; setRange(80, 30) gives an empty range at 30.
     */
    public void setRange(int nstart, int nend){
    	if(nstart > nend) nstart = nend;
    	if(nend < nstart) nend = nstart;
    	startPos = nstart;
    	endPos = nend;
    	invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // アンチエイリアス
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // ゲージ表示用の横バーの色
        int[] barColor = {parseColor("#00034179"), parseColor("#ff034179"), parseColor("#ffffffff")};
        // 選択範囲表示用の色
        int[] selBarColor = {parseColor("#ffffffff"), parseColor("#FF40cfff"), parseColor("#ff40cddd")};
        // ツマミの色
        int[] knobColor = { parseColor("#FFddddff"), parseColor("#FF7777cc"), parseColor("#FF222288") };
        // バーの位置
        int ossetX = getStartPos(), ossetY = getMin();
        float pxPerUnit = getWidthRatio();

        //メインゲージ用バーを表示
        //上下のバー位置の決定
        int hh = dpToPx(3);
        // The track is inset by one knob width on each side and is 6dp tall, centred on centerY.
        RectF pos = new RectF(getWidthKnob(), centerY - hh, getWidth() - getWidthKnob() , centerY + hh);
        // 縦にグラデーション
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), barColor, null, android.graphics.Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRoundRect(pos, 5, 5, paint);

        //選択範囲のバーを表示
        if (getStartPos() <= getEndPos()) {
            hh = dpToPx(4);
            //上下のバー位置の決定
            ossetX = getStartPos();
            ossetY = getMin();
            pxPerUnit = getWidthRatio();
            float xx1 = (ossetX - ossetY) * pxPerUnit;
            ossetX = getEndPos();
            pxPerUnit = getWidthRatio();
            float xx2 = (ossetX - ossetY) * pxPerUnit;

            // Adding the knob width puts the selection on the same origin as the track.
            pos = new RectF(xx1 + getWidthKnob(), centerY - hh, xx2 + getWidthKnob(), centerY + hh);
            // 縦にグラデーション
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), selBarColor, null, android.graphics.Shader.TileMode.CLAMP));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRoundRect(pos, 5, 5, paint);
        }

        // 立体バーを表示
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), knobColor, null, android.graphics.Shader.TileMode.CLAMP));
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // ゲージのツマミを現在値で表示
        // 添え木
        float xx1 = (progress - getMin()) * getWidthRatio() + getWidthKnob();
        float yy1 = centerY;
        int offsetY = dpToPx(8);
        // Anchored 8dp above centerY, the offsets reach the top of the view: a 20dp-wide block
        // from y 0 to 15dp that tapers to a point at the anchor.
        drawPolygon(canvas, new PointF(xx1, yy1 - offsetY), new PointF[]{
            new PointF(0, 0),
                new PointF(getWidthSeekPoint() / 2, -centerY + offsetY + dpToPx(15)),
                new PointF(getWidthSeekPoint() / 2,-centerY + offsetY),
                new PointF(-getWidthSeekPoint() / 2, -centerY + offsetY),
                new PointF(-getWidthSeekPoint() / 2, -centerY + offsetY + dpToPx(15)),
                new PointF(0, 0),
        }, paint);

        // 球
        int rr = dpToPx(7);
        int[] multiColor = {0xff8888FF, 0xff5555AA, 0xff222288};
        RadialGradient gradient = new RadialGradient(xx1, yy1, rr, multiColor, null, android.graphics.Shader.TileMode.CLAMP);
        paint.setDither(true);
        paint.setShader(gradient);
        canvas.drawCircle(xx1, yy1, rr, paint);

        // 開始位置終了位置のつまみを描画
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), knobColor, null, android.graphics.Shader.TileMode.CLAMP));
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 開始位置のつまみ
        hh = getHeight()/4;
        xx1 = (getStartPos() - getMin()) * getWidthRatio();
        drawPolygon(canvas, new PointF(xx1, centerY), new PointF[]{
            new PointF(getWidthKnob(), 0),
            new PointF(getWidthKnob(), getHeight() - centerY),
            new PointF(0, getHeight() - centerY),
            new PointF(0, getHeight() - centerY - hh),
            new PointF(getWidthKnob(), 0),
        }, paint);
        // 終了位置のつまみ
        xx1 = (getEndPos() - getMin()) * getWidthRatio();
        // Mirrors the start knob: its left edge is at the end value's pixel and it extends one
        // knob width rightward.
        drawPolygon(canvas, new PointF(xx1 + getWidthKnob(), centerY), new PointF[]{
            new PointF(0, 0),
            new PointF(0, getHeight() - centerY),
            new PointF(getWidthKnob(), getHeight() - centerY),
            new PointF(getWidthKnob(), getHeight() - centerY - hh),
            new PointF(0, 0),
        }, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 横幅はそのまま
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The height is capped at 100dp; the width is taken from the spec as given.
        int height = Math.min(dpToPx(100), heightSize);
        setMeasuredDimension(widthSize, height);
        // Y座標をセット
        centerY = getHeight() / 2;
        // centerY is kept at least 40dp so the area above it can hold the progress pointer.
        if(centerY < dpToPx(40)) centerY = dpToPx(40);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Max is set before min because each clamps against the other; with a current max of 100
        // and a saved range of 150..200, setting min first would clamp it to 99.
        setMax(ss.max);
        setMin(ss.min);
        setStep(ss.step);

        // Both ends are set together, so the saved start is not checked against the end the
        // layout gave.
        this.setRange(ss.startPos, ss.endPos);
        this.setLoop(ss.loop);
        this.setProgress(ss.progress);

        // A null here is harmless because getPrevDownPoint creates a point when needed.
        this.prevDownPoint = ss.prevDownPoint;

        this.widthKnob = ss.widthKnob;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.max = this.getMax();
        ss.min = this.getMin();
        ss.step = this.getStep();

        ss.startPos = this.getStartPos();
        ss.endPos = this.getEndPos();
        ss.loop = this.getLoop();
        ss.progress = this.getProgress();

        // Going through the getter means the saved point is never null.
        ss.prevDownPoint = this.getPrevDownPoint();

        ss.widthKnob = this.getWidthKnob();

        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        boolean isActionEnd = false;

        // Coordinates are truncated to whole pixels.
        int moveX = (int) event.getX();
        int moveY = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getPrevDownPoint().set(moveX, moveY);
                this.pressedTarget = pickTarget(moveX, moveY);
                isActionEnd = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Seekbarっぽく増分表示
                int movePos = getPrevDownPoint().x - moveX;
                // The pixel distance is converted to whole value units; below one step nothing is
                // applied and prevDownPoint stays put, so small moves add up.
                int about = Math.abs((int) (movePos / getWidthRatio()));
                if(about >= getStep()){
                    // Example with ratio 2.8 and step 10: a leftward move of 40px gives 14 units,
                    // which integer division rounds down to 10.
                    movePos = (int) (movePos / getWidthRatio());
                    movePos = (int) (movePos / getStep()) * getStep();
                    switch(pressedTarget) {
                    case First:
                        // スタート位置
                        moveStartPos(movePos);
                        break;
                    case Last:
                        // エンド位置
                        moveEndPos(movePos);
                        break;
                    case Play:
                        moveProgress(movePos);
                        break;
                    default:
                        // 無視
                        break;
                    }
                    // Resetting the reference point drops any remainder, such as the 4 units in
                    // the example above.
                    getPrevDownPoint().set(moveX, moveY);
                    invalidate();
                    // The listener is called on every applied step with fromUser true, even when
                    // the move function rejected the change.
                    if (getOnRangeSeekBarChangeListener() != null) {
                        getOnRangeSeekBarChangeListener().onRangeChanged(this, progress, getStartPos(), getEndPos(), true);
                    }
                }
                isActionEnd = true;
                break;
            // Up is not consumed and goes to the superclass, while returning true for down keeps
            // the rest of the gesture coming to this view.
            case MotionEvent.ACTION_UP:
                break;
        }
        if (isActionEnd) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Rejects an end below start without any error, but still redraws; max is not checked.
     */
    public void setEndPos(int endPos) {
        if(endPos >= startPos){
            this.endPos = endPos;
        }
        invalidate();
    }

    /**
     * Does not redraw, since the loop flag only changes the checks in the move methods.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Keeps max above min, for example setMax(0) with min 0 gives 1.
     */
    public void setMax(int max) {
        if (max <= this.getMin()) {
            max = this.getMin() + 1;
        }
        this.max = max;
    }

    /**
     * Clamps below max first and then raises to 0, so setMin(-5) gives 0 and setMin(150) with max
     * 100 gives 99.
     */
    public void setMin(int min) {
        if (min >= this.getMax()) {
            min = this.getMax() - 1;
        }
        if (min < 0) {
            min = 0;
        }
        this.min = min;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener onRangeSeekBarChangeListener) {
        this.onRangeSeekBarChangeListener = onRangeSeekBarChangeListener;
    }

    /**
     * No clamping here; only moveProgress keeps progress within the bounds.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Rejects a start above end without any error, but still redraws.
     */
    public void setStartPos(int startPos) {
        if (startPos <= endPos){
            this.startPos = startPos;
        }
        invalidate();
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Sets the width of the progress stem when drawing; the progress hit zone uses the knob width
     * instead.
     */
    public int getWidthSeekPoint() {
        // 20dp
        return dpToPx(20);
    }

}
