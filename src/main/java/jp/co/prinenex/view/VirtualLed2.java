/*
 * Draws an animated LED effect on a black background, chosen by type: 51 a fading glowing disc, 52
 * a fading ring, 53 concentric rings lit outward one per step that then fade, and 54 a dot with a
 * trail circling the centre. Each onDraw call renders one step and advances frame. An outside
 * caller drives the loop through updateFrame, which requests the next draw and reports whether the
 * effect is running, still fading or finished; pause and restart gate that loop. When setting is
 * true, a one-finger drag moves the LED and a two-finger pinch resizes it, and any active touch
 * freezes the animation at full brightness. onMeasure must run before drawing, since it sets
 * width, height and ledCount and, for type 53, allocates the intensity array.
 */
package jp.co.prinenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import jp.co.prinenex.msgnotifypro.R;
import ui.BaseView;

public class VirtualLed2 extends BaseView {
  private static PointF tmpPoint = new PointF();
  private static Path tmpPath = new Path();
  /**
   * drawing and paused are static, so every VirtualLed2 instance shares one re-entry guard and one
   * pause flag; pausing one view pauses them all.
   */
  private static boolean drawing = false;
  private static String TAG = "DEBUG!";
  private static boolean paused = false;

  static {
    new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
  }

  private boolean setting = false;
  /**
   * Effect selector: 51 blink, 52 blink ring, 53 waves, 54 ripples. Any other value makes onDraw
   * paint only the black background.
   */
  private int type = 51;
  private int ledColor = Color.YELLOW;
  private int radius = 10;
  private int lineSize = 1;
  private float posX = 100;
  private float posY = 100;
  private int width = 0;
  private int height = 0;
  /**
   * Animation step counter advanced by the draw routines: by 1 per draw for types 51 to 53, and by
   * 20 degrees per draw for type 54. The animation counts as finished once frame reaches ledCount.
   */
  private int frame = 0;
  /**
   * Number of extra revolutions already started in type 54. updateFrame allows two restarts, so
   * the dot circles three times.
   */
  private int rippleCount = 0;
  /**
   * End value for frame. onMeasure sets it to 20 for types 51 and 52, to radius/10 clamped to
   * 5..30 for type 53 (where it is also the ring count), and to 360 for type 54.
   */
  private int ledCount = 30;
  /**
   * Fade level of each ring in type 53, from 8 just after lighting down to 0. The array holds 30
   * entries to cover the largest ledCount.
   */
  private int ledIntensities[] = null;
  private Paint paint = new Paint();
  private PorterDuffXfermode srcInMode;
  private PorterDuffXfermode srcOverMode;
  /**
   * Only saved and restored; drawWaves computes its own local of the same name for the ring
   * spacing.
   */
  private float ratio = 0.1f;

  // Touch.
  private int primaryPointerId;
  private float touchStartX;
  private float touchStartY;
  private int secondaryPointerId;
  private float secondTouchStartX;
  private float secondTouchStartY;
  private static final int PRIMARY_MOVE = 1;
  private static final int SECOND_MOVE = 2;
  private static final int PINCH = 3;
  private static final int PINCH_RADIUS = 4;
  /**
   * Kept squared so distances can be compared with dx*dx + dy*dy without a square root.
   */
  private static final float MOVE_THRESHOLD_SQ = 15.0f * 15.0f;
  /**
   * 0 when no gesture is active, otherwise one of the four constants above. Any non-zero value
   * stops frame from advancing and draws at full brightness.
   */
  private int touchState;
  private float pinchSpacing = 0;

  public VirtualLed2(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Clears the framework's skip-drawing flag so that onDraw is called.
    setWillNotDraw(false);
    readAttributes(context, attrs, 0);
  }

  /**************************************************************************
   * Private methods.
   **************************************************************************/
  private void drawBlink(Canvas canvas, Paint paint) {
    int alpha;
    int stepCount;
    try {
      // Zeroes the lineSize field, so the radii below ignore the configured line width, and the
      // value stays 0 afterwards for getLineSz and the saved state.
      lineSize = 0;
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.FILL);
      // Paints the disc and its glow area black to erase the previous step before redrawing.
      canvas.drawCircle(posX, posY, (radius + lineSize + 40), paint);

      // After the last frame nothing is drawn unless a touch is active, so the disc stays erased.
      if (frame >= ledCount && touchState == 0) {
        return;
      }
      // 表示アルファ値設定.
      if (touchState != 0) {
        alpha = 255;
      } else if (frame < 10) {
        // Ramps up 25 per frame: frame 0 gives 25 and frame 9 gives 250.
        alpha = 25 * (frame + 1);
      } else {
        // Equals 25 * (20 - frame): frame 10 gives 250 and frame 19 gives 25, so with ledCount 20
        // the fade-out mirrors the fade-in.
        alpha = 25 * (10 - (frame - 10));
      }

      // ぼかし段数.
      stepCount = (int) (radius / 5f);
      // One glow ring per 5 px of radius, but never fewer than 10; radius 100 gives 20.
      if (stepCount < 10) {
        stepCount = 10;
      }

      // 円を描画する.
      for (int i = stepCount; i >= 0; i--) {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ledColor);
        // The outermost ring (i = stepCount) gets alpha 0 and the innermost (i = 0) the full
        // alpha, with each ring 2 px further out, so the glow fades outward.
        paint.setAlpha((int) ((float) alpha * ((float) (stepCount - i) / stepCount)));
        canvas.drawCircle(posX, posY, (radius + (lineSize / 2f) + 1 + i * 2), paint);
      }

      paint.setAntiAlias(true);
      paint.setStrokeWidth(lineSize);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(ledColor);
      paint.setAlpha(alpha);
      canvas.drawCircle(posX, posY, radius, paint);
      // frame advances only while untouched, which holds the animation still during a gesture.
      if (touchState == 0) {
        frame = frame + 1;
      }
    } catch (Exception e) {
      Log.e(TAG, "Blink:" + e.getMessage());
    }
  }

  /**
   * Draws one stroked ring on the same 20-step fade-in and fade-out schedule as drawBlink, but
   * keeps the configured lineSize.
   */
  private void drawBlinkRing(Canvas canvas, Paint paint) {
    int alpha;
    try {

      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(posX, posY, (radius + lineSize + 40), paint);

      if (frame >= ledCount && touchState == 0) {
        return;
      }
      // 表示アルファ値設定.
      if (touchState != 0) {
        alpha = 255;
      } else if (frame < 10) {
        alpha = 25 * (frame + 1);
      } else {
        alpha = 25 * (10 - (frame - 10));
      }
      paint.setAntiAlias(true);
      paint.setStrokeWidth(lineSize);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(ledColor);
      paint.setAlpha(alpha);
      // Centring the stroke at radius + lineSize/2 puts its inner edge on radius; radius 10 with
      // lineSize 4 strokes from 10 to 14.
      canvas.drawCircle(posX, posY, (radius + (lineSize / 2f)), paint);
      if (touchState == 0) {
        frame = frame + 1;
      }
    } catch (Exception e) {
      Log.e(TAG, "BlinkRing:" + e.getMessage());
    }
  }

  /**
   * 描画位置更新for Ripples.
   */
  private void drawRipples(Canvas canvas, Paint paint) {
    float alphaRatio;
    int alpha;
    
    /** アニメーション1パターン分の照度変更. */
    int shaderCount = 10;

    double rad;
    double radBase = Math.PI / 180;

    try {
      // Dots are four times the line width and are centred radius + dotRadius from the LED centre;
      // lineSize 2 gives dot radius 8.
      float dotRadius = lineSize * 4;
      if (frame >= ledCount && touchState == 0) {
        return;
      } else if (touchState != 0) {
        // While touched, draws fixed outline dots for i = 0, 20, ... below ledCount (18 of them
        // when ledCount is 360) without advancing frame.
        for (int i = 0; i < ledCount; i += 20) {
          rad = i * radBase - 90;
          if (rad < 0) {
            rad += 360;
          }
          float posX_ = posX + (float) (Math.cos(rad) * (radius + dotRadius));
          float posY_ = posY + (float) (Math.sin(rad) * (radius + dotRadius));
          paint.setDither(true);
          paint.setAntiAlias(true);
          paint.setStrokeWidth(1f);
          paint.setStyle(Paint.Style.STROKE);
          paint.setColor(ledColor);
          canvas.drawCircle(posX_, posY_, dotRadius, paint);
        }
      } else {
        if (frame >= ledCount) {
          return;
        }
        // 円を描画する.
        for (int i = shaderCount - 1; i >= 0; i--) {
          // alphaRatio grows from 0 for the oldest trail circle (i = shaderCount-1) to 0.9 for i = 0.
          alphaRatio = (float) (shaderCount - 1 - i) / shaderCount;
          // Each trail dot lags the head by 10 degrees, and adding 360 to negative values keeps
          // the angle positive. For example, frame 40 puts i = 9 at 310 degrees and the head at
          // 40.
          int frme = frame - i * 10;
          if (frme < 0) {
            frme += 360;
          }
          // frame counts in degrees; radBase converts it to radians for cos and sin.
          rad = frme * radBase;
          float posX_ = posX + (float) (Math.cos(rad) * (radius + dotRadius));
          float posY_ = posY + (float) (Math.sin(rad) * (radius + dotRadius));

          // 最初のみ明るく. 後ろ明るくならないように.
          if (i == 0) {
            paint.setXfermode(srcOverMode);
            // A gradient centre offset up and to the right by two thirds of the dot radius, white
            // fading to ledColor, gives the head a shaded look.
            Shader shader = new RadialGradient(
                posX_ + (dotRadius / 3f * 2f),
                posY_ - (dotRadius / 3f * 2f),
                dotRadius, Color.WHITE, ledColor,
                Shader.TileMode.CLAMP);

            paint.setDither(true);
            paint.setShader(shader);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
          } else {
            // 内部を黒く塗りつぶし.
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Each trail dot is first filled black with SRC_IN, then outlined in ledColor with
            // SRC_OVER at alphaRatio * 242; i = 1 gives alpha 193 and i = 9 gives 0.
            paint.setXfermode(srcInMode);
            paint.setColor(Color.BLACK);
            paint.setAlpha(255);
            // 縁取り.
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1f);
            canvas.drawCircle(posX_, posY_, dotRadius, paint);

            paint.setXfermode(srcOverMode);
            paint.setColor(ledColor);
            alpha = (int) (alphaRatio * 242f);
            paint.setAlpha(alpha);
          }
          // 縁取り.
          paint.setAntiAlias(true);
          paint.setStrokeWidth(1f);
          canvas.drawCircle(posX_, posY_, dotRadius, paint);
        }
        // Moves the head 20 degrees per draw, so with ledCount 360 one revolution takes 18 draws.
        frame = (int) (frame + 20f);
      }

    } catch (Exception e) {
      Log.e(TAG, "Ripples:" + e.getMessage());
    }
  }

  /**
   * 描画位置更新for Waves.
   */
  private void drawWaves(Canvas canvas, Paint paint) {
    try {
      // 描画幅.
      float ratio = (float) radius / ledCount;

      // Spacing between rings is radius divided by the ring count, at least 1; radius 100 with
      // ledCount 10 puts rings 10 px apart.
      if (ratio < 1) {
        ratio = 1;
      }

      float lsz = lineSize;
      // Caps the stroke width at the spacing so neighbouring rings do not overlap.
      if (lineSize > ratio) {
        lsz = ratio;
      }

      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(posX, posY, (radius + 5), paint);

      // Three cases: finished and untouched lights nothing new, touched draws every ring at full
      // strength, otherwise the ring numbered frame is lit.
      if (frame >= ledCount && touchState == 0) {
        // 終了後は新たに点灯させない.
      } else if (touchState != 0) {
        // 表示アルファ値設定.
        for (int i = 0; i < ledCount; i++) {
          // 影を描きこむ.
          paint.setAntiAlias(true);
          paint.setStrokeWidth(lsz);
          paint.setStyle(Paint.Style.STROKE);

          // 白色の枠線. 
          paint.setColor(Color.WHITE);
          paint.setAlpha(210);
          canvas.drawCircle(posX + 1, posY - 1, (i * ratio), paint);

          // 本用のLED色の影を少し外側に描き込み. 線より底になるように少し斜めに.
          paint.setColor(ledColor);
          paint.setAlpha(64);
          canvas.drawCircle(posX - 1, posY + 1, (i * ratio), paint);
          // LEDランプ本体.
          paint.setAlpha(255);
          canvas.drawCircle(posX, posY, (i * ratio), paint);
        }
      } else {
        //表示枚数分の初期化.
        if (frame < ledCount) {
          // 初回アルファ値セット.
          if (ledIntensities[frame] == 0) {
            // A newly reached ring starts at intensity 8; a ring that is still fading keeps its
            // current level.
            ledIntensities[frame] = 8;
          }
          frame = frame + 1;
        }
      }
      // This loop runs in all three cases, so rings keep fading after the last one is lit and even
      // during a touch. Each draw lowers a lit ring by 1, so it shows at 8/8, 7/8 ... 1/8 of full
      // alpha over eight draws.
      for (int i = 0; i < ledCount; i++) {
        // このLEDの照度値が0以下なら無視.
        if (ledIntensities[i] <= 0) {
          continue;
        }

        // 照度値の割合.
        float alphaRatio = (float) ledIntensities[i] / 8;
        // 影を描きこむ.
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lsz);
        paint.setStyle(Paint.Style.STROKE);

        // 白色の枠線. 
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (alphaRatio * 210));
        // A white copy shifted right and up, and a colour shadow shifted left and down, around the
        // main ring give it a raised edge.
        canvas.drawCircle(posX + 1, posY - 1, (i * ratio), paint);

        // 本用のLED色の影を少し外側に描き込み. 線より底になるように少し斜めに.
        paint.setColor(ledColor);
        paint.setAlpha((int) (alphaRatio * 64));
        canvas.drawCircle(posX - 1, posY + 1, (i * ratio), paint);
        // LEDランプ本体.
        paint.setAlpha((int) (alphaRatio * 255));
        canvas.drawCircle(posX, posY, (i * ratio), paint);
        // 照度値を１減らす.
        ledIntensities[i]--;
      }
    } catch (Exception e) {
      Log.e(TAG, "Ripples:" + e.getMessage());
    }
  }
  /**
   * 2点間の距離の半分を返す.
   */
  private final float spacing(final MotionEvent event) {
    // Uses pointer indexes 0 and 1, not the tracked pointer ids. scaleRadius applies changes in
    // this half distance directly to the radius, so spreading the fingers 20 px further apart
    // grows the radius by 10.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.hypot(x, y) * 0.5f;
  }

  /**
   * タッチ移動判定. 開始位置から閾値以上動いていればtrue.
   */
  private final boolean isMoveOutside(final MotionEvent event) {
    int index1 = event.findPointerIndex(primaryPointerId);
    // beginTouch sets secondaryPointerId to -1, which finds no index, so a single touch checks
    // only the primary pointer.
    int index2 = event.findPointerIndex(secondaryPointerId);

    // Returns false only when the primary pointer is found within 15 px of its start and the
    // secondary is either absent or also within 15 px. A missing primary pointer counts as moved.
    if (index1 >= 0) {
      float dx1 = event.getX(index1) - touchStartX;
      float dy1 = event.getY(index1) - touchStartY;
      // Exactly 15 px counts as moved: dx 9 and dy 12 give 225, which is not below the threshold.
      if (dx1 * dx1 + dy1 * dy1 < MOVE_THRESHOLD_SQ) {
        if (index2 >= 0) {
          float dx2 = event.getX(index2) - secondTouchStartX;
          float dy2 = event.getY(index2) - secondTouchStartY;
          if (!(dx2 * dx2 + dy2 * dy2 < MOVE_THRESHOLD_SQ)) {
            return true;
          }
        }
        return false;
      }
    }
    return true;
  }

  /**
   * 初期パラメータ読み込み.
   * @param context
   * @param attrs
   * @param defStyle
   */
  private void readAttributes(Context context,
      AttributeSet attrs,
      int defStyle) {
    // Without attributes, the field initialisers stay in effect.
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs,
          R.styleable.VirtualLed,
          defStyle, 0);
      TypedArray b = context.obtainStyledAttributes(attrs,
          R.styleable.VirtualLed2,
          defStyle, 0);
      // setValue.
      setType(a.getInteger(R.styleable.VirtualLed_ledtype, 51));
      // The default 0 replaces the initial yellow with colour 0 whenever attributes are present
      // but ledcolor is not set.
      setLedcolor(a.getInteger(R.styleable.VirtualLed_ledcolor, 0));
      setLineSz(a.getInteger(R.styleable.VirtualLed_linesize, 1));
      setRadius(b.getInteger(R.styleable.VirtualLed2_radius, 10));
      setPosx(b.getFloat(R.styleable.VirtualLed2_posx, 100));
      setPosy(b.getFloat(R.styleable.VirtualLed2_posy, 100));
      setSetting(b.getBoolean(R.styleable.VirtualLed2_setting, false));

      a.recycle();
      b.recycle();
    }
    // 描画中.
    drawing = false;
    // 一時停止オフ.
    paused = false;
  }

  private final boolean moveLed(final MotionEvent event) {
    // Moves by the change since the last event rather than since the gesture start, because
    // touchStart is reset to the current point at the end.
    float dx = event.getX() - touchStartX;
    float dy = event.getY() - touchStartY;
    posX = posX + dx;
    posY = posY + dy;

    // Keeps the centre within 1..width and 1..height, using the size taken from onMeasure.
    if (posX < 1) {
      posX = 1;
    }
    if (posX > width) {
      posX = width;
    }
    if (posY < 1) {
      posY = 1;
    }
    if (posY > height) {
      posY = height;
    }
    touchStartX = event.getX();
    touchStartY = event.getY();
    // Always true, so onTouchEvent consumes every drag move.
    return true;
  }

  private final boolean scaleRadius(final MotionEvent event) {

    // ピンチアウト、インを検知.
    float nowSpacing = spacing(event);
    // A zero spacing marks a new pinch: the first call only records the baseline and returns
    // without resizing.
    if (pinchSpacing == 0.0f) {
      pinchSpacing = nowSpacing;
    }

    // 前回からの距離が変化していないならリターン.
    if (pinchSpacing == nowSpacing) {
      return true;
    }

    // 前回からの距離の変化による半径の変化.
    radius -= (pinchSpacing - nowSpacing);

    // The compound subtraction above truncates to int: a spacing change from 50 to 55.5 turns
    // radius 100 into 105. The clamps below match onMeasure for each type.
    if (type == 51) {
      if (radius < 5) {
        radius = 5;
      }
      if (radius > 200) {
        radius = 200;
      }
    } else if (type == 52) {
      if (radius < 5) {
        radius = 5;
      }
      if (radius > 200) {
        radius = 200;
      }
    } else if (type == 53) {
      // 円の半径による長さ変化.
      if (radius < 20) {
        radius = 20;
      }
      if (radius > 300) {
        radius = 300;
      }
      // 表示ＬＥＤ数.
      ledCount = (int) (radius / 10f);
      if (ledCount > 30) {
        ledCount = 30;
      }
      if (ledCount < 5) {
        ledCount = 5;
      }
      // 表示アルファ値設定.
      for (int i = 0; i < ledIntensities.length; i++) {
        ledIntensities[i] = 0;
      }
      // Clearing the intensities and frame restarts the wave with the new ring count and spacing.
      frame = 0;
    } else if (type == 54) {
      if (radius < 5) {
        radius = 5;
      }
      if (radius > 200) {
        radius = 200;
      }
    }

    // The next move compares against this event, so each resize step is incremental.
    pinchSpacing = nowSpacing;
    return true;
  }

  private final void beginPinch(final MotionEvent event) {
    if (event.getPointerCount() > 1) {
      // Each pinch takes its own first spacing as the baseline.
      pinchSpacing = 0;
      primaryPointerId = event.getPointerId(0);
      touchStartX = event.getX(0);
      touchStartY = event.getY(0);
      secondaryPointerId = event.getPointerId(1);
      secondTouchStartX = event.getX(1);
      secondTouchStartY = event.getY(1);

      // Fingers closer than 15 px leave the state unchanged, so the gesture keeps dragging instead
      // of pinching.
      if ((float) Math.hypot(secondTouchStartX - touchStartX,
          secondTouchStartY - touchStartY) < 15.0f) {
        return;
      }
      // PINCH waits for a 15 px move, checked by isMoveOutside, before switching to PINCH_RADIUS.
      setState(PINCH);
    }
  }

  private final void beginTouch(final MotionEvent event) {
    // Pointer id 0 is taken as primary and -1 marks no secondary. Both start points are set to the
    // touch, so later distance checks start from zero.
    primaryPointerId = 0;
    secondaryPointerId = -1;
    secondTouchStartX = touchStartX = event.getX();
    secondTouchStartY = touchStartY = event.getY();
    setState(PRIMARY_MOVE);
  }

  private final void setState(final int state) {
    if (touchState != state) {
      touchState = state;
    }
  }

  /**************************************************************************
   * getter, setter.
   **************************************************************************/
  /**
   * LED色.
   * @return ledColor
   */
  public int getLedcolor() {
    return ledColor;
  }

  /**
   * ReDrawルーチン呼び出して良いか.
   * 
   * @return 0:通常時、1:波紋の残りあり、2:終端時.
   */
  public int updateFrame() {
    // Does not advance frame itself; it reports status from the last draw and requests the next
    // one through invalidate.
    int rtn = 0;

    // 再描画ONに。・
    this.paused = false;

    // 最終描画フレームを迎えている場合は
    if (this.type == 51) {
      if (frame >= ledCount) {
        rtn = 2;
      }
    } else if (this.type == 52) {
      if (frame >= ledCount) {
        rtn = 2;
      }
    } else if (this.type == 53) {
      if (frame >= ledCount) {
        rtn = 2;
        // Type 53 reports 1 while any ring is still fading after the last one is lit, and 2 only
        // once all intensities reach 0.
        for (int i = 0; i < ledCount; i++) {
          if (ledIntensities[i] > 0) {
            rtn = 1;
            break;
          }
        }
      }
    } else if (this.type == 54) {
      if (frame >= ledCount) {
        // Type 54 restarts the orbit while rippleCount is 0 or 1, so it runs three revolutions,
        // reporting 0 in between, before returning 2.
        if (rippleCount <= 1) {
          frame = 0;
          rippleCount++;
        } else {
          rtn = 2;
        }
      }
    }

    invalidate();
    return rtn;

  }

  /**
   * 動作中かどうか（タッチ発生による停止中か）を返す.
   */
  public boolean isActive() {
    return (touchState != 0) ? true : false;
  }

  /**
   * 描画を一時停止する.
   */
  public void pause() {
    // onDraw then skips the effect unless a touch is active, leaving only the black fill.
    paused = true;
    invalidate();
  }

  /**
   * 描画を再開する.
   */
  public void restart() {
    // Only a finished animation is rewound; calling restart mid-animation just resumes from the
    // current frame.
    if (frame >= ledCount) {
      frame = 0;
      rippleCount = 0;
      // Allocated here as well, in case onMeasure has not yet created the array.
      if (ledIntensities == null) {
        // 波打ち表示用に最大枚数分領域を用意.
        ledIntensities = new int[30];
      }
      for (int i = 0; i < ledIntensities.length; i++) {
        ledIntensities[i] = 0;
      }
    }
    paused = false;
    invalidate();
  }

  /**
   * (non-Javadoc)
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 再入防止.
    if (!drawing && height > 0) {
      // The guard is shared by all instances through the static field. height > 0 skips drawing
      // until onMeasure has run.
      drawing = true;
      try {
        // 後ろは黒塗り.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
        if (srcInMode == null) {
          srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
        if (srcOverMode == null) {
          srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        }
        // A touch overrides pause, so the LED stays visible while it is moved or resized.
        if (!paused || touchState != 0) {
          // 線・色定義の保存.
          paint.setAntiAlias(true);
          paint.setStyle(Paint.Style.STROKE);
          if (type == 51) {
            // Blink描画.
            paint.setXfermode(srcOverMode);
            drawBlink(canvas, paint);
          } else if (type == 52) {
            // BlinkRing 描画.
            paint.setXfermode(srcOverMode);
            drawBlinkRing(canvas, paint);
          } else if (type == 53) {
            // Waves 描画.
            paint.setXfermode(srcOverMode);
            drawWaves(canvas, paint);
          } else if (type == 54) {
            // Ripples 描画.
            drawRipples(canvas, paint);
          }
        }
      } catch (Exception e) {
        Log.e(TAG, "onDraw:" + e.getMessage());
      }
      // Reset after the catch, so an Exception in drawing does not leave the guard set.
      drawing = false;
    }
  }

  /**
   * (non-Javadoc)
   * @see android.view.View#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the spec sizes as given, whatever the measure mode; these values also bound moveLed.
    width = MeasureSpec.getSize(widthMeasureSpec);
    height = MeasureSpec.getSize(heightMeasureSpec);
    // Every measure pass rewinds the animation to frame 0.
    frame = 0;
    setMeasuredDimension(width, height);

    // 表示枚数.
    if (type == 51) {
      // 20 frames: 10 fading in and 10 fading out.
      ledCount = 20;
      if (radius < 5) {
        radius = 5;
      }
      if (radius > 200) {
        radius = 200;
      }
    } else if (type == 52) {
      ledCount = 20;
      if (radius < 5) {
        radius = 5;
      }
      if (radius > 200) {
        radius = 200;
      }
    } else if (type == 53) {
      // 円の半径による長さ変化.
      if (radius < 20) {
        radius = 20;
      }
      if (radius > 300) {
        radius = 300;
      }
      ledCount = (int) (radius / 10f);
      if (ledCount > 30) {
        ledCount = 30;
      }
      if (ledCount < 5) {
        ledCount = 5;
      }
      // Allocated once at the maximum of 30 rings; later measure passes keep the existing levels.
      if (ledIntensities == null) {
        // 波打ち表示用に最大枚数分領域を用意.
        ledIntensities = new int[30];
        // 照度値用領域初期化.
        for (int i = 0; i < ledIntensities.length; i++) {
          ledIntensities[i] = 0;
        }
      }
    } else if (type == 54) {
      // 360 frames make one revolution in degrees.
      ledCount = 360;
      if (radius < 5) {
        radius = 5;
      }
      if (radius > 200) {
        radius = 200;
      }
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * (non-Javadoc)
   * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The state must be the SavedState built by onSaveInstanceState, or the cast throws
    // ClassCastException.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    // setting is not part of the saved state, so it keeps its value from the layout attributes.
    setType(savedState.type);
    setLedcolor(savedState.ledColor);
    setLineSz(savedState.lineSize);
    width = savedState.width;
    height = savedState.height;
    paused = savedState.paused;
    frame = savedState.frame;
    radius = savedState.radius;
    posX = savedState.posX;
    posY = savedState.posY;
    touchState = savedState.touchState;
    ratio = savedState.ratio;
    if (paint == null) {
      paint = new Paint();
    }
    if (tmpPoint == null) {
      tmpPoint = new PointF();
    }
    if (tmpPath == null) {
      tmpPath = new Path();
    }
  }

  /**
   * (non-Javadoc)
   * @see android.view.View#onSaveInstanceState()
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState savedState = new SavedState(superState);
    savedState.type = getType();
    savedState.ledColor = getLedcolor();
    savedState.lineSize = getLineSz();
    savedState.radius = getRadius();
    savedState.posX = getPosx();
    savedState.posY = getPosy();
    savedState.width = width;
    savedState.height = height;
    savedState.paused = paused;
    savedState.frame = frame;
    savedState.touchState = touchState;
    savedState.ratio = ratio;
    return savedState;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // Gestures are handled only when setting is true; otherwise events go straight to the
    // superclass.
    if (setting == true) {

      int action = event.getActionMasked();
      float x = event.getX();
      float y = event.getY();

      switch (action) {
        case MotionEvent.ACTION_MOVE:
          // DOWN starts PRIMARY_MOVE. A 15 px move turns it into SECOND_MOVE, which drags the LED.
          // A second finger starts PINCH, and a 15 px move from there switches to PINCH_RADIUS,
          // which resizes.
          switch (touchState) {
            case 0: // 非接触中.
              break;
            case PRIMARY_MOVE:
              if (isMoveOutside(event)) {
                setState(SECOND_MOVE);
                return true;
              }
              break;
            case SECOND_MOVE:
              if (moveLed(event)) {
                return true;
              }
              break;
            case PINCH:
              if (isMoveOutside(event)) {
                setState(PINCH_RADIUS);
                return true;
              }
              break;
            case PINCH_RADIUS:
              if (scaleRadius(event)) {
                return true;
              }
              break;
          }
          break;
        case MotionEvent.ACTION_DOWN:
          beginTouch(event);
          return true;
        // Lifting the finger or a cancel ends the gesture, which lets frame advance again.
        case MotionEvent.ACTION_UP:
          setState(0);
          break;
        case MotionEvent.ACTION_CANCEL:
          setState(0);
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          switch (touchState) {
            case PRIMARY_MOVE:
            case SECOND_MOVE:
              // A pinch can start only from a one-finger state and needs at least two pointers in
              // the event.
              if (event.getPointerCount() > 1) {
                beginPinch(event);
                return true;
              }
          }
          break;
        // A second finger lifting also ends the whole gesture, so the remaining finger does not
        // drag until it is pressed again.
        case MotionEvent.ACTION_POINTER_UP:
          setState(0);
          break;
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * LED色.
   */
  public void setLedcolor(int ledcolor) {
    this.ledColor = ledcolor;
  }

  public void setLineSz(int lineSz) {
    this.lineSize = lineSz;
  }

  public void setPosx(float posx) {
    this.posX = posx;
  }

  public void setPosy(float posy) {
    this.posY = posy;
  }

  /**
   * No clamping here; onMeasure and scaleRadius apply the per-type limits.
   */
  public void setRadius(int radius) {
    this.radius = radius;
  }

  public void setSetting(boolean s) {
    setting = s;
  }

  /**
   * ledCount and the radius limits follow the new type only after the next onMeasure.
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * Parcel record of the view's drawing state. The read order in the Parcel constructor must match
   * the write order in writeToParcel, and that order differs from the field declaration order.
   */
  private static class SavedState extends BaseSavedState {
    private int type;
    private int ledColor;
    private int lineSize;
    private int width = 0;
    private int height = 0;
    private boolean paused;
    private int frame;
    private int radius;
    private float posX;
    private float posY;
    private int touchState;
    private float ratio;

    public SavedState(Parcel in) {
      super(in);
      this.type = in.readInt();
      this.ledColor = in.readInt();
      this.lineSize = in.readInt();
      this.width = in.readInt();
      this.height = in.readInt();
      // paused is stored as an int, with any non-zero value meaning true.
      this.paused = (in.readInt() != 0);
      this.posX = in.readFloat();
      this.posY = in.readFloat();
      this.radius = in.readInt();
      this.frame = in.readInt();
      this.touchState = in.readInt();
      this.ratio = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(this.type);
      out.writeInt(this.ledColor);
      out.writeInt(this.lineSize);
      out.writeInt(this.width);
      out.writeInt(this.height);
      out.writeInt(this.paused ? 1 : 0);
      out.writeFloat(this.posX);
      out.writeFloat(this.posY);
      out.writeInt(this.radius);
      out.writeInt(this.frame);
      out.writeInt(this.touchState);
      out.writeFloat(this.ratio);
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * The framework uses CREATOR to rebuild this state from a Parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }

  public float getPosx() {
    return posX;
  }

  public float getPosy() {
    return posY;
  }

  public int getRadius() {
    return radius;
  }

  public boolean getSetting() {
    return setting;
  }

  public int getLineSz() {
    return lineSize;
  }

  public int getType() {
    return type;
  }
}
