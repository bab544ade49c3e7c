/*
 * Animates light effects in a custom Android view and picks the effect by the integer type: a
 * branching lightning bolt or a colour tint (31), three bouncing shapes (32, 33, 38, 39), twenty
 * rising shapes (34, 35, 36, 40) or up to three particle bursts (37). onMeasure stores the size,
 * then allocates and seeds the parallel per-item arrays for the current type, so the type must be
 * set before layout. onDraw then moves and paints one step per call through drawLightning,
 * drawSpinners, drawBubbles or drawFireworks. Within the class, only pause, setMode,
 * launchFirework and checkStatus call invalidate to request a frame. The paused and drawing flags,
 * the Path and the cube vertex buffer are static, so every instance shares them, and LedSavedState
 * carries type, colour, line size and the lightning scalars across a save and restore.
 */
package jp.co.prinenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Random;

import ui.BaseView;
import jp.co.prinenex.msgnotifypro.R;

/*
 * The View to pseudo-implement led lights effects on display
 * */

public class VirtualLed extends BaseView {
	private static String TAG = "DEBUG!";
	/**
	 * Effect selector read by onMeasure and onDraw; a value outside the handled set leaves only
	 * the black background.
	 */
	private int type = 31;
	private int ledColor = Color.YELLOW;
	private int lineSize = 1;
	private int width = 0;
	private int height = 0;
	/**
	 * Consulted only when type is 31: 1 draws a new lightning bolt, 0 and 2 tint the whole view,
	 * and any other value leaves just the black fill.
	 */
	private int mode = 0;
	private static Random random = new Random();
	private Paint paint = new Paint();
	/**
	 * Static, so pausing one instance pauses every instance; onDraw still paints the black
	 * background while it is set.
	 */
	private static boolean paused;
	private static PointF point = new PointF();
	private static Path path = new Path();
	/**
	 * Plain source-over compositing; onDraw creates it again if it is null before assigning it to
	 * the paint.
	 */
	private static PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
	/**
	 * Static re-entry guard: onDraw skips its body while another onDraw call is in progress, and
	 * because it is static this holds across instances.
	 */
	private static boolean drawing;
    /**
     * Lightning start point; onMeasure picks originX within the middle third of the width, and
     * originY stays 0, so the trunk starts at the top edge.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * Per-bolt buffers: index 0 is the trunk and 1 to 3 are the branches; drawLightning clears and
     * refills all of them on every call.
     */
    private int[] boltX = {0,0,0,0};
    private int[] boltY = {0,0,0,0};
    private int[] boltPrevX = {0,0,0,0};
    private int[] boltPrevY = {0,0,0,0};
    private int[] boltWidth = {1,1,1,1};
    /**
     * ARGB colours for the four drawing passes: index 0 is the core and 1 to 3 are fainter glows
     * painted progressively wider; the Alt set is used for branches.
     */
    private int[] glowColors = {0,0,0,0};
    private int[] glowColorsAlt = {0,0,0,0};
    /**
     * Scratch values of the lightning walk, rewritten for each bolt and copied into the saved
     * instance state.
     */
    private int deltaX = 0;
    private int progress = 0;
    private int segmentLength = 0;
    private int tick = 0;
    /**
     * boltSegments holds the y in pixels at which each branch forks off the trunk, and boltLengths
     * the y at which each stroke stops.
     */
    private int[] boltSegments = {0,0,0,0};
    private int[] boltLengths = {0,0,0,0};
    /**
     * Number of active slots in the per-item arrays: onMeasure sets 3 for bouncing shapes and
     * fireworks and 20 for rising shapes.
     */
    private int count = 3;
    private int[] xs = null; // array of X coordinate for all drop items
	private int[] ys = null; // array of Y coordinate for all drop items
	private int[] velocities = null; // array of horizontal (X axis) velocities
	private int[] fallSpeeds = null; // array of vertical (Y direction) speeds
	private int[] radii = null; // array of radii (of Circles)
    private int[] angles = null; // in case of rotation - spinning shapes
    private int[] tilts = null; // tilt angle
    private int[] spins = null; // array of speed of rotating in degrees
    private int[] tiltSpins = null; // array of speed of tilting in degrees
    /**
     * The eight corners of a cube with half-edge 1; the index bits give the signs of x, y and z,
     * so index 5 is {1,-1,1}.
     */
    private static final double[][] BASE_VERTICES = {{-1, -1, -1}, {-1, -1, 1}, {-1, 1, -1}, {-1, 1, 1}, {1, -1, -1}, {1, -1, 1}, {1, 1, -1}, {1, 1, 1}};
    /**
     * Static scratch array that the cube drawing overwrites each frame with scaled and rotated
     * corners, so all instances and items share it.
     */
    private static double[][] vertices = {{-1, -1, -1}, {-1, -1, 1}, {-1, 1, -1}, {-1, 1, 1}, {1, -1, -1}, {1, -1, 1}, {1, 1, -1}, {1, 1, 1}};
    /**
     * The twelve cube edges as index pairs into vertices; the two corners of each pair differ in
     * exactly one coordinate.
     */
    private static int[][] EDGES = {{0, 1}, {1, 3}, {3, 2}, {2, 0}, {4, 5}, {5, 7}, {7, 6}, {6, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
    /**
     * Its use depends on the type. For bouncing shapes it is both the shape radius and the inset
     * from each wall. For rising shapes onMeasure sets it to 0, and drawBubbles uses it as a
     * counter that wraps after nn and gives an item a new random drift whenever the counter is 0.
     */
    private int margin = 120;
    /**
     * Restitution factor multiplied into a velocity when it reverses; it is 0 until onMeasure
     * seeds a bouncing item and sets it to 1.
     */
    private double scale = 0;
    /**
     * Switches between 1 and 0 after every fireworks frame, so the particle heads flash between
     * the LED colour and a white or grey shade.
     */
    private int phase = 1;
    /**
     * One 150-particle buffer per burst slot, allocated in onMeasure for type 37; radii[j] holds
     * the age of slot j, and 0 means the slot is idle.
     */
    private Particles[] particles = null;

	/**
	 * @param ctx
	 * @param attrs
	 */
	public VirtualLed(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		// Clears the will-not-draw flag so the framework calls onDraw for this view.
		setWillNotDraw(false);
		initAttributes(ctx, attrs, 0);
	}

	/**
	 * Reads ledtype, ledcolor and linesize from the layout. If the attribute set is present but
	 * ledcolor is missing, the colour becomes 0, which is fully transparent; the YELLOW field
	 * default survives only when attrs is null.
	 */
	private void initAttributes(Context ctx, AttributeSet attrs, int defStyle) {
		if(attrs != null) {
			final TypedArray styled = ctx.obtainStyledAttributes(attrs, R.styleable.VirtualLed, defStyle, 0);
	        setType(styled.getInteger(R.styleable.VirtualLed_ledtype, 31));
			setLedcolor(styled.getInteger(R.styleable.VirtualLed_ledcolor, 0));
			setLineSz(styled.getInteger(R.styleable.VirtualLed_linesize, 1));
			// Returns the TypedArray to the framework pool; it must not be read after this call.
			styled.recycle();
		}
		// Both flags are static, so constructing a new instance also clears them for every
		// existing instance.
		drawing = false;
		paused = false;
	}

	/**
	 * Sets type.
	 * 
	 * @param type
	 *            the type
	 */
	public void setType(int type) {
		// Only stores the value; onMeasure allocates the arrays for a new type, so a change takes
		// effect after the next measure pass.
		this.type = type;
	}

	/**
	 * Sets ledcolor.
	 * 
	 * @param ledColor
	 *            the ledcolor
	 */
	public void setLedcolor(int ledColor) {
		// Expects an ARGB int; the draw methods AND it with masks such as 0x40ffffff to lower the
		// alpha byte, so a colour whose alpha is already low stays low.
		this.ledColor = ledColor;
	}

	/**
	 * Sets linesz.
	 * 
	 * @param lineSize
	 *            the linesz
	 */
	public void setLineSz(int lineSize) {
		// Used as a stroke width and folded into shape sizes: a value of 8 or more widens
		// lightning branches, and each firework particle starts at lineSize + 5.
		this.lineSize = lineSize;
	}

	/**
	 * Gets ledcolor.
	 * 
	 * @return the ledcolor
	 */
	public int getLedcolor() {
		return ledColor;
	}

	/**
	 * Gets linesz.
	 * 
	 * @return the linesz
	 */
	public int getLineSz() {
		return lineSize;
	}

	/**
	 * Gets type.
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

    /**
     * Set pause mode so nothing is drawn
     * 
     */
	public void pause() {
		// invalidate forces one more onDraw, so the view is repainted as plain black.
		paused = true;
		invalidate();
	}

    /**
     * Sets the drawing mode of type 31 (1 draws lightning, 0 and 2 tint the view) and resumes drawing
     * 
     * @param mode
     */
	public void setMode(int mode) {
		// Clearing paused here means any mode change also resumes every instance, because the flag
		// is static.
		this.mode = mode;
		paused = false;
		invalidate();
	}

    /**
     * Draw bolt of lightning
     * 
     * @param canvas
     * @param paint
     */
	private void drawLightning(Canvas canvas, Paint paint) {
    	// Each call builds a whole new random bolt from the top of the view, so all state from the
    	// previous bolt is cleared first.
    	for (int i = 0; i < boltSegments.length; i++) {
        	 boltX[i] = 0;
        	 boltY[i] = 0;
        	 boltPrevX[i] = 0;
        	 boltPrevY[i] = 0;
        	 boltWidth[i] = 0;
             glowColors[i] = 0;
             glowColorsAlt[i] = 0;
             boltSegments[i] = 0;
             boltLengths[i] = 0;
    	}
        deltaX = 0;
        progress = 0;
        segmentLength = 0;
        tick = 0;
        // The trunk's first segment starts at the origin point.
        boltPrevX[0] = originX;
        boltPrevY[0] = originY;
        boltWidth[0] = lineSize;

        // ANDing with 0xa0ffffff keeps the RGB bytes and caps alpha at 0xa0; for example, opaque
        // 0xffffff00 becomes 0xa0ffff00.
        glowColors[0] = ledColor;
        glowColorsAlt[0] = (ledColor & 0xa0ffffff);

        // The trunk stops between 90 and 100 percent of the height; a height of 1000 gives 900 to
        // 999 pixels.
        boltLengths[0] = (int)((double)height*(double)(90 + (random.nextDouble()*10))/100);
        for (int i = 1; i < boltSegments.length; i++) {
            // Branch i forks at i quarters of the height plus a jitter of -25..25 and runs a
            // further 30 to 40 percent of the height; with height 1000, branch 2 forks near
            // 475..525 and ends 300..399 pixels lower.
            boltSegments[i] = (int)(((double)height*(double)(i*0.25))+((random.nextInt(51)-25)));
            boltLengths[i] = boltSegments[i] + (int)(((double)height*(double)(30 + (random.nextDouble()*10))/100));
            // Branch core widths are 1 for lineSize below 3, 2..4 for lineSize below 8, and
            // otherwise 3 up to lineSize/2 - 1; lineSize 12 gives 3..5.
            if (lineSize<3) {
            	boltWidth[i] = 1;
			} else if (lineSize<8) {
				boltWidth[i] =  2 + random.nextInt(3);
            } else {
				boltWidth[i] =  3 + random.nextInt((lineSize/2)-3);
            }
        }
        // Trunk glow passes keep the LED RGB with alpha capped at 0x40, 0x20 and 0x08, each drawn
        // wider than the one before.
        glowColors[1] = (ledColor & 0x40ffffff);
        glowColors[2] = (ledColor & 0x20ffffff);
        glowColors[3] = (ledColor & 0x8ffffff);

        // Branch glows use lower alpha caps (0x2a, 0x10, 0x04), so branches look dimmer than the
        // trunk.
        glowColorsAlt[1] = (ledColor & 0x2affffff);
        glowColorsAlt[2] = (ledColor & 0x10ffffff);
        glowColorsAlt[3] = (ledColor & 0x4ffffff);

        // Any exception ends this bolt early and is only logged; whatever was already drawn stays.
        try {
            boltX[0] = originX;
            boltY[0] = 0;
            progress = 0;
            // Walks the trunk downward until its y passes its length; the last step can overshoot
            // that length by up to one segment.
            while (progress < boltLengths[0]) {
                // Each trunk step drops 25..50 pixels.
                segmentLength = 25 + random.nextInt(26);
                progress += segmentLength;
                boltY[0] = progress;
                // The horizontal shift runs from -segmentLength to segmentLength-1 with no bias.
                deltaX = random.nextInt(segmentLength*2)-segmentLength;
                // A step that would leave the range 0..width is mirrored instead; at x 10, a
                // deltaX of -30 becomes +30 and reaches x 40.
                if (((boltX[0]+deltaX) < 0) || ((boltX[0]+deltaX) > width)) {
                    deltaX *= -1;
                }
                boltX[0] += deltaX;
                
                // The widest, faintest stroke goes first and the narrow full-colour core last, so
                // the core is painted on top of its glow.
                drawLightLine(canvas,boltPrevX[0],boltPrevY[0],boltX[0],boltY[0],glowColors[3],4*boltWidth[0],paint,1);
                drawLightLine(canvas,boltPrevX[0],boltPrevY[0],boltX[0],boltY[0],glowColors[2],3*boltWidth[0],paint,1);
                drawLightLine(canvas,boltPrevX[0],boltPrevY[0],boltX[0],boltY[0],glowColors[1],2*boltWidth[0],paint,1);
                drawLightLine(canvas,boltPrevX[0],boltPrevY[0],boltX[0],boltY[0],glowColors[0],boltWidth[0],paint,1);

                // Branches advance in step with the trunk, one segment for each trunk step.
                for (int i = 1; i < boltSegments.length; i++) {
                	// A branch starts once the trunk's previous point has passed its fork y,
                	// copying that point. boltY[i] is still 0 only before the branch starts, so
                	// this happens at most once per branch.
                	if ((boltPrevY[0] > boltSegments[i]) && ((boltY[i]==0))) { 
                        boltX[i] = boltPrevX[0];
                        boltPrevX[i] = boltPrevX[0];
                        boltPrevY[i] = boltPrevY[0];
                	}
                    // Only started branches move; an unstarted branch still has boltPrevY of 0.
                    if (boltPrevY[i] > 0) {
                        // A branch's vertical step is 15..30 pixels, shorter than the trunk's.
                        segmentLength = 15 + random.nextInt(16);
                        boltY[i] = boltPrevY[i] + segmentLength;
                        // Once a branch reaches its length it stops drawing, but it is still
                        // checked on later trunk steps.
                        if (boltY[i] < boltLengths[i]) {
                            segmentLength = 25 + random.nextInt(26);
                        // Subtracting or adding half a segment biases the direction: branches 1
                        // and 3 drift left on average and branch 2 drifts right. A segmentLength
                        // of 40 gives deltaX in -60..19 for branch 1.
                        if (i==1) {
                            deltaX = random.nextInt(segmentLength*2) - segmentLength - (segmentLength/2);
                        } else if (i==2) {
                            deltaX = (random.nextInt(segmentLength*2) - segmentLength + (segmentLength/2));
                        } else {
                            deltaX = (random.nextInt(segmentLength*2) - segmentLength) - (segmentLength/2);
                        }
                        // Same mirroring at the side edges as the trunk uses.
                        if (((boltX[i]+deltaX) < 0) || ((boltX[i]+deltaX) > width)) {
                            deltaX *= -1;
                        }
                        boltX[i] += deltaX;
                        
                        // The three glow passes use layer 2, which adds round joints at a lower
                        // width threshold than the core pass.
                        drawLightLine(canvas,boltPrevX[i],boltPrevY[i],boltX[i],boltY[i],glowColorsAlt[3],4*boltWidth[i],paint,2);
                        drawLightLine(canvas,boltPrevX[i],boltPrevY[i],boltX[i],boltY[i],glowColorsAlt[2],3*boltWidth[i],paint,2);
                        drawLightLine(canvas,boltPrevX[i],boltPrevY[i],boltX[i],boltY[i],glowColorsAlt[1],2*boltWidth[i],paint,2);
                        drawLightLine(canvas,boltPrevX[i],boltPrevY[i],boltX[i],boltY[i],glowColorsAlt[0],boltWidth[i],paint,1);
                        // The end of this segment becomes the start of this branch's next segment.
                        boltPrevX[i] = boltX[i];
                        boltPrevY[i] = boltY[i];
                        }
                    }
                }
                // Updated only after the branch loop, because the fork test above compares against
                // the trunk's previous y.
                boltPrevX[0] = boltX[0];
                boltPrevY[0] = boltY[0];
            }
        } catch (Exception ex) {
			Log.e(TAG, "lightning:" + ex.getMessage());
        }
	}

    /**
     * Draw line of lightning or lightning glow
     * 
     * @param canvas
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param drawColor
     * @param drawWidth
     * @param paint
     * @param layer
     */
    private static final void drawLightLine(Canvas canvas, int startX, int startY, int endX, int endY, int drawColor, int drawWidth, Paint paint, int layer) {
		// A width of zero skips the stroke; widths come from boltWidth, which drawLightning zeroes
		// before refilling.
		if (drawWidth > 0) {
			try {
				paint.setStrokeWidth(drawWidth);
				paint.setColor(drawColor);
				paint.setStyle(Style.STROKE);
				canvas.drawLine(startX, startY, endX, endY, paint);
				// Wider strokes get a filled disc at the end point to round the joint with the
				// next segment: above 2 pixels for layer 2 and above 5 for layer 1. The radius
				// drawWidth/2 uses integer division, so width 7 gives radius 3.
				if (((layer == 2) && (drawWidth > 2)) || ((layer == 1) && (drawWidth > 5))) {
					paint.setStrokeWidth(1f);
					paint.setColor(drawColor);
					paint.setStyle(Style.FILL_AND_STROKE);
					canvas.drawCircle(endX, endY, drawWidth / 2, paint);
				}
			} catch (Exception ex) {
				Log.e(TAG, "drawLightLine:" + ex.getMessage());
			}
		}
	}

	/**
	 * 
	 * Launch firework item
	 * 
	 * @param instance
	 *            the instance
	 */
	public int launchFirework(int instance) {
	    // Starts at most one idle burst slot per call and returns a status. For any type other
	    // than 37 it returns 0; for type 37 it returns 1 if a slot is still idle afterwards,
	    // otherwise 2 when instance is not 1 and 0 when it is. For example, if the launch fills
	    // the last slot and instance is 0, the result is 2. It also clears the static paused flag
	    // and requests a redraw.
	    int retS = 0;
		paused = false;
		if (type == 37) {
			for (int j = 0; j < count; j++) {
				if (radii[j] == 0) {
	                // The width is split into count columns and slot j is placed in column j: with
	                // width 900 and 3 slots each column is 300 wide, margin is 150, and slot 1
	                // lands at x 450 plus a jitter of -74..74 after truncation.
	                double dimension = width / count;
	                int margin = (int)(dimension / 2);
	                int ySpan = (int)((double)height * 0.55d);
	                // The burst centre y lies between 10 and 65 percent of the height.
	                int yMargin = (int)(height * 0.1d);
					originX = (int)(dimension * j) + margin + (int)((random.nextDouble() * margin) - (double)(margin / 2));
					originY = yMargin + (int) (random.nextDouble() * (double) ySpan);
					// All particles of the burst start at the centre, each with a random direction
					// and a speed of 5..20 pixels per frame.
					for (int i = 0; i < particles[j].sizes.length; i++) {
		                float angle = random.nextFloat() * 2.0f * (float)Math.PI;
		                float speed = random.nextFloat() * 15.0f + 5.0f;
						// Every particle starts at the same size, so all of them shrink in
						// lockstep in drawFireworks.
						particles[j].sizes[i] = lineSize + 5;
						particles[j].posX[i] = originX;
						particles[j].posY[i] = originY;
						particles[j].velX[i] = (float) Math.cos(angle) * speed;
						particles[j].velY[i] = (float) Math.sin(angle) * speed;
						particles[j].prevX[i] = originX;
						particles[j].prevY[i] = originY;
						particles[j].olderX[i] = originX;
						particles[j].olderY[i] = originY;
					}
				    // A non-zero radius marks the slot active and serves as its age counter; the
				    // break limits this call to one launch.
				    radii[j] = 1;
				    break;
				}
			}
		    retS = 0;
			// Reports whether any slot is still free for the next launch.
			for (int j = 0; j < count; j++) {
				if (radii[j] == 0) {
					retS = 1;
					break;
				}
			}
			if ((instance != 1) && (retS == 0)) {
				retS = 2;
			}
		}
		invalidate();
		return retS;
	}

    /**
     * Check for animation status
     * 
     * @param instance
     * @return 
     */
    public int checkStatus(int instance) {
        // Returns the same status codes as launchFirework without launching: 1 if any slot is
        // idle, otherwise 2 unless instance is 1, otherwise 0. It reads radii, so onMeasure must
        // have allocated the arrays first; it also clears paused and requests a redraw.
        int retS = 0;
        paused = false;
        for (int j = 0; j < count; j++) {
            if (radii[j] == 0) {
                retS = 1;
                break;
            }
        }
        if ((instance != 1) && (retS == 0)) {
            retS = 2;
        }
        invalidate();
		return retS;
    }

	/**
	 * Creates rising items - for bubbles, drops, stars and cubes
	 * 
	 * @param canvas
	 * @param paint
	 */
    private void drawBubbles(Canvas canvas, Paint paint) {
		try {
			// nn is the period of the drift counter kept in margin: every 17th item processed, or
			// every 9th for type 34, gets a new random horizontal velocity.
			int nn = 16;
			if (type == 34) {
				nn = 8;
			}
			for (int j = 0; j < count; j++) {
			    // A counter value of 0 gives this item a new drift of -5..5 pixels per frame.
			    if (margin==0) {
				    velocities[j] = random.nextInt(11)-5;
				}
				// Horizontal drift reflects at bounds set by margin, which for rising shapes is
				// the counter, so the bounds shift as it counts.
				xs[j] = xs[j] + velocities[j];
                if (velocities[j] > 0) {
                	if (xs[j] > width-margin) {
						xs[j] = width-margin;
						velocities[j] *= -1;
					}
                } else {
                	if (xs[j] < margin) {
						xs[j] = margin;
						velocities[j] *= -1;
					}
                }
				// Shapes rise: y decreases by the item's speed every frame.
				ys[j] = ys[j] - fallSpeeds[j];
				// Once a shape is fully above the top edge, it is reborn at the bottom with a new
				// size, x and speed.
				if (ys[j] < -radii[j]) {
					if (type == 34) {
						radii[j] = lineSize + 10 + random.nextInt(100);
					} else if (type == 40) {
						radii[j] = lineSize + 15 + random.nextInt(100);
					} else {
						radii[j] = lineSize + 20 + random.nextInt(120);
					}
					// The new x lies in 100..width-101, which requires a width greater than 200.
					xs[j] = random.nextInt(width-200) + 100;
                    ys[j] = height - radii[j];
					// Bigger shapes rise faster: radius 60 gives 3 + 2*5 = 13 pixels per frame.
					fallSpeeds[j] = 3 + (2*(radii[j] / 12));
				}
				// Outline in the LED colour, then a black fill over the same circle; the fill
				// covers the inner half of the stroke and anything drawn earlier beneath it, so
				// later items hide earlier ones.
				if (type == 34) {
					paint.setStrokeWidth(lineSize);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					canvas.drawCircle(xs[j], ys[j], radii[j], paint);
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					canvas.drawCircle(xs[j], ys[j], radii[j], paint);
				} else if (type == 35) {
					// Stroke width is capped at an eighth of the diameter; radius 20 caps it at 5.
					int diam = 2 * radii[j];
					paint.setStrokeWidth(lineSize < diam / 8 ? lineSize : diam / 8);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					// Draw a teardrop
					path.reset();
					// The outline is built from six cubic curves on a 150-unit grid scaled by
					// diam/150, with (xs, ys) as the grid's top-left corner; integer division
					// truncates each offset.
					path.moveTo(xs[j] + ((diam * 75) / 150), ys[j] + ((diam * 40) / 150));
					path.cubicTo(
							xs[j] + ((diam * 75) / 150), 
							ys[j] + ((diam * 37) / 150), 
							xs[j] + ((diam * 70) / 150), 
							ys[j] + ((diam * 25) / 150), 
							xs[j] + ((diam * 50) / 150), 
							ys[j] + ((diam * 25) / 150));
					path.cubicTo(
							xs[j] + ((diam * 20) / 150), 
							ys[j] + ((diam * 25) / 150), 
							xs[j] + ((diam * 18) / 150), 
							(float) (ys[j] + ((diam * 62.5) / 150)), 
							xs[j] + ((diam * 20) / 150), 
							(float) (ys[j] + ((diam * 62.5) / 150)));
					path.cubicTo(
							xs[j] + ((diam * 20) / 150), 
							ys[j] + ((diam * 80) / 150), 
							xs[j] + ((diam * 40) / 150), 
							ys[j] + ((diam * 102) / 150), 
							xs[j] + ((diam * 75) / 150), 
							ys[j] + ((diam * 120) / 150));
					path.cubicTo(
							xs[j] + ((diam * 110) / 150), 
							ys[j] + ((diam * 102) / 150), 
							xs[j] + ((diam * 130) / 150), 
							ys[j] + ((diam * 80) / 150), 
							xs[j] + ((diam * 130) / 150), 
							(float) (ys[j] + ((diam * 62.5) / 150)));
					path.cubicTo(
							xs[j] + ((diam * 130) / 150), 
							(float) (ys[j] + ((diam * 62.5) / 150)), 
							xs[j] + ((diam * 134) / 150), 
							ys[j] + ((diam * 25) / 150), 
							xs[j] + ((diam * 100) / 150), 
							ys[j] + ((diam * 25) / 150));
					path.cubicTo(
							xs[j] + ((diam * 85) / 150), 
							ys[j] + ((diam * 25) / 150), 
							xs[j] + ((diam * 75) / 150), 
							ys[j] + ((diam * 37) / 150), 
							xs[j] + ((diam * 75) / 150), 
							ys[j] + ((diam * 40) / 150));
					path.close();
					// Same stroke-then-black-fill order as the circle.
					canvas.drawPath(path, paint);
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					canvas.drawPath(path, paint);
				} else if (type == 36) {
					// Spin is -10..9 degrees per frame, and the angle wraps within 1..359.
					angles[j] += spins[j];
					if (angles[j] < 1) {
						angles[j] = 359;
					}
					if (angles[j] > 359) {
						angles[j] = 1;
					}
					int diam = 2*radii[j];
					paint.setStrokeWidth(lineSize < diam / 8 ? lineSize : diam / 8);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					// Draw a star
					path.reset();
					// Five-pointed outline in units of the radius, measured from the top-left
					// corner of the bounding square (xs - r, ys - r), so the shape sits around
					// (xs, ys).
					path.moveTo((float)(xs[j] - radii[j] + (0.1d*radii[j])), (float)(ys[j] - radii[j] + (0.65d*radii[j])));
					path.lineTo((float)(xs[j] - radii[j] + (1.9d*radii[j])), (float)(ys[j] - radii[j] + (0.65d*radii[j])));
					path.lineTo((float)(xs[j] - radii[j] + (0.4d*radii[j])), (float)(ys[j] - radii[j] + (1.65d*radii[j])));
					path.lineTo(xs[j] - radii[j] + radii[j], ys[j] - radii[j]);
					path.lineTo((float)(xs[j] - radii[j] + (1.6d*radii[j])), (float)(ys[j] - radii[j] + (1.65d*radii[j])));
					path.lineTo((float)(xs[j] - radii[j] + (0.1d*radii[j])), (float)(ys[j] - radii[j] + (0.65d*radii[j])));
					path.close();
					// Rotating the canvas about the centre draws the path turned; the matching
					// rotate after drawing restores the matrix, so later items are not affected.
					canvas.rotate(-angles[j], xs[j], ys[j]);
					canvas.drawPath(path, paint);
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					canvas.drawPath(path, paint);
					canvas.rotate(angles[j], xs[j], ys[j]);
				} else if (type == 40) {
					// Both angles are in degrees and wrap within 1..359; onMeasure seeds spin and
					// tilt rates of -5..4, with 0 replaced by 1.
					angles[j] += spins[j];
					tilts[j] += tiltSpins[j];
					if (angles[j] < 1) {
						angles[j] = 359;
					}
					if (angles[j] > 359) {
						angles[j] = 1;
					}
					if (tilts[j] < 1) {
						tilts[j] = 359;
					}
					if (tilts[j] > 359) {
						tilts[j] = 1;
					}
					paint.setStrokeWidth(lineSize);
					// Draw a rotating cube
					for (int i = 0; i < BASE_VERTICES.length; i++) {
		    			// Scales the unit cube by the item radius, so each corner sits r pixels
		    			// from the centre on every axis.
		    			vertices[i][0] = radii[j] * BASE_VERTICES[i][0];
		    			vertices[i][1] = radii[j] * BASE_VERTICES[i][1];
		    			vertices[i][2] = radii[j] * BASE_VERTICES[i][2];
					}
			        // Multiplying by pi/180 converts degrees to radians.
			        double radianX = angles[j] * 0.017453292519943295;
			        double radianY = tilts[j] * 0.017453292519943295;
		    		double sinX = Math.sin(radianX);
		    		double cosX = Math.cos(radianX);
		    		double sinY = Math.sin(radianY);
		    		double cosY = Math.cos(radianY);
		    		// Rotates each corner about the vertical axis by the angle (mixing x and z),
		    		// then about the horizontal axis by the tilt (mixing y and z), and then drops
		    		// z as an orthographic projection. z is re-read between the two steps so the
		    		// second rotation uses the result of the first.
		    		for (double[] vertex: vertices) {
		    			double x = vertex[0];
		    			double y = vertex[1];
		    			double z = vertex[2];
		    			vertex[0] = x * cosX - z * sinX;
		    			vertex[2] = z * cosX + x * sinX;
		    			z = vertex[2];
		    			vertex[1] = y * cosY - z * sinY;
		    			vertex[2] = z * cosY + y * sinY;
		    		}
					// All six faces are filled black first so the cube hides whatever lies behind
					// its silhouette; the edges are then stroked on top.
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					//-----------------------
					path.reset();
					path.moveTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.lineTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.lineTo((float)(vertices[3][0] + xs[j]), (float)(vertices[3][1] + ys[j]));
					path.lineTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.lineTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//------------------------
					path.reset();
					path.moveTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.lineTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.lineTo((float)(vertices[5][0] + xs[j]), (float)(vertices[5][1] + ys[j]));
					path.lineTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.lineTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.lineTo((float)(vertices[3][0] + xs[j]), (float)(vertices[3][1] + ys[j]));
					path.lineTo((float)(vertices[7][0] + xs[j]), (float)(vertices[7][1] + ys[j]));
					path.lineTo((float)(vertices[5][0] + xs[j]), (float)(vertices[5][1] + ys[j]));
					path.lineTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.lineTo((float)(vertices[3][0] + xs[j]), (float)(vertices[3][1] + ys[j]));
					path.lineTo((float)(vertices[7][0] + xs[j]), (float)(vertices[7][1] + ys[j]));
					path.lineTo((float)(vertices[6][0] + xs[j]), (float)(vertices[6][1] + ys[j]));
					path.lineTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.lineTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.lineTo((float)(vertices[6][0] + xs[j]), (float)(vertices[6][1] + ys[j]));
					path.lineTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.lineTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.lineTo((float)(vertices[5][0] + xs[j]), (float)(vertices[5][1] + ys[j]));
					path.lineTo((float)(vertices[7][0] + xs[j]), (float)(vertices[7][1] + ys[j]));
					path.lineTo((float)(vertices[6][0] + xs[j]), (float)(vertices[6][1] + ys[j]));
					path.lineTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					paint.setStrokeWidth(lineSize);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					// Edge end points are rounded to whole pixels before the item's centre is
					// added.
					for (int[] edge: EDGES) {
						double[] v0 = vertices[edge[0]];
						double[] v1 = vertices[edge[1]];
						canvas.drawLine(Math.round(v0[0])+xs[j], Math.round(v0[1])+ys[j], Math.round(v1[0])+xs[j], Math.round(v1[1])+ys[j], paint);
					}
				}
				// The counter advances once per item, across frames, and wraps from nn+1 back to
				// 0.
				if (++margin > nn) {
					margin = 0;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "Bubbles:" + ex.getMessage());
		}
	}
	
    /**
     * The onDraw() method to handle drawing of child elements.
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until onMeasure has stored a positive height, and a call that arrives
		// while the static drawing flag is set draws nothing.
		if (!drawing && (height > 0)) {
			drawing = true;
			try {
				// DST_OVER places black behind whatever the canvas already holds, giving an opaque
				// background.
				canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
				if (!paused) {
					paint.setAntiAlias(true);
					paint.setStyle(Style.STROKE);
					// xfermode is static and is created again only if something has set it to
					// null.
					if (xfermode == null) {
						xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
					}
					paint.setXfermode(xfermode);
					if (type == 31) {
						if (mode==1) {
							drawLightning(canvas, paint);
						} else if (mode==0) {
							// Tints the view with the LED colour, alpha capped at 0x20 for mode 0
							// or 0x10 for mode 2.
							canvas.drawColor(ledColor & 0x20ffffff, Mode.SRC_OVER);
						} else if (mode==2) {
							canvas.drawColor(ledColor & 0x10ffffff, Mode.SRC_OVER);
						}
					} else if ((type == 32) || (type == 33) || (type == 38) || (type == 39)) {
						// The null check skips drawing until onMeasure has allocated the arrays
						// for a shape type.
						if (xs != null) {
							drawSpinners(canvas, paint);
						}
					} else if ((type == 34) || (type == 35) || (type == 36) || (type == 40)) {
						if (xs != null) {
							drawBubbles(canvas, paint);
						}
					} else if (type == 37) {
						drawFireworks(canvas, paint);
					}
				}
			} catch (Exception ex) {
				Log.e(TAG, "onDraw:" + ex.getMessage());
			}
			// Cleared after the try block so that an exception does not leave later frames
			// blocked.
			drawing = false;
		}
	}

	/**
	 * Creates bouncing items - for balls, eyes, stars and cubes
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawSpinners(Canvas canvas, Paint paint) {
		try {
			for (int j = 0; j < count; j++) {
                // x moves by its velocity and reflects at margin pixels from each side wall.
                xs[j] = xs[j] + velocities[j];
                if (velocities[j] > 0) {
                	if (xs[j] > width-margin) {
						xs[j] = width-margin;
						// The reversal multiplies by scale, which is 1 after seeding, so speed is
						// kept: 12 becomes -12; the int cast truncates for other scales.
						velocities[j] = (int)(scale*velocities[j])*-1;
					}
                } else {
                	if (xs[j] < margin) {
						xs[j] = margin;
						velocities[j] = (int)(scale*velocities[j])*-1;
					}
                }
                // Gravity: the vertical speed grows by one pixel per frame before y is moved.
                fallSpeeds[j]++;
				ys[j] = ys[j] + fallSpeeds[j];
                if (fallSpeeds[j] > 0) {
                	// Hitting the floor at height - margin reverses the vertical speed and nudges
                	// the horizontal velocity by -1, 0 or +1, so bounces drift over time.
                	if (ys[j] > height-margin) {
						ys[j] = height-margin;
						fallSpeeds[j] = (int)(scale*fallSpeeds[j])*-1;
						velocities[j] = velocities[j] + random.nextInt(3)-1;
					}
                } else {
                	if (ys[j] < margin) {
						ys[j] = margin;
						fallSpeeds[j] = (int)(scale*fallSpeeds[j])*-1;
					}
                }
				// A circle of radius margin, drawn like the rising circles: stroke, then black
				// fill.
				if (type == 32) {
					paint.setStrokeWidth(lineSize);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					canvas.drawCircle(xs[j], ys[j], margin, paint);
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					canvas.drawCircle(xs[j], ys[j], margin, paint);
				} else if (type == 33) {
					paint.setStrokeWidth(lineSize);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					canvas.drawCircle(xs[j], ys[j], margin, paint);
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					canvas.drawCircle(xs[j], ys[j], margin, paint);
					paint.setStrokeWidth(lineSize);
					// Face layout: qq is the eye offset from the centre, qq1 is the eye line a
					// fifth of the radius above the centre, and qq2 is the pupil size.
					int qq = margin / 4;
					int qq1 = ys[j]-(margin / 5);
					int qq2 = margin / 16 + lineSize / 4;
	                // Within two radii of the bottom, the eyes are drawn as two pairs of slanted
	                // lines instead of round eyes.
	                if (ys[j] > height - (margin*2)) {
	                	qq2 = margin / 16 + lineSize / 4;
	                	int qq3 = margin / 10;
						paint.setStrokeWidth(qq2);
						paint.setColor(ledColor);
						paint.setStyle(Style.STROKE);
						canvas.drawLine(xs[j]-qq+qq3, qq1, xs[j]-qq-qq3, qq1-qq2, paint);
						canvas.drawLine(xs[j]-qq+qq3, qq1, xs[j]-qq-qq3, qq1+qq2, paint);
						canvas.drawLine(xs[j]+qq-qq3, qq1, xs[j]+qq+qq3, qq1-qq2, paint);
						canvas.drawLine(xs[j]+qq-qq3, qq1, xs[j]+qq+qq3, qq1+qq2, paint);
	                } else {
	                	// With slow horizontal motion (|v| < 5), each eye is a circle whose lower
	                	// half is then covered by a black rectangle, leaving an arc.
	                	if ((velocities[j] > -5) && (velocities[j] < 5)) {
	                    	int qq3 = margin / 10 + lineSize / 4;
							paint.setStrokeWidth(1 + lineSize / 4);
							paint.setColor(ledColor);
							paint.setStyle(Style.STROKE);
							canvas.drawCircle(xs[j]-qq, qq1, qq3, paint);
							canvas.drawCircle(xs[j]+qq, qq1, qq3, paint);
							paint.setColor(Color.BLACK);
							paint.setStyle(Style.FILL_AND_STROKE);
							canvas.drawRect(xs[j]-qq-qq3, qq1, xs[j]-qq+qq3, qq1+qq3, paint);
							canvas.drawRect(xs[j]+qq-qq3, qq1, xs[j]+qq+qq3, qq1+qq3, paint);
	                	} else if (velocities[j] > 0) {
	                    	int qq3 = margin / 6;
							paint.setStrokeWidth(lineSize);
							paint.setColor(ledColor);
							paint.setStyle(Style.FILL);
							canvas.drawCircle(xs[j]-qq+qq3, qq1, qq2, paint);
							canvas.drawCircle(xs[j]+qq+qq3, qq1, qq2, paint);
	                	} else if (velocities[j] < 0) {
	                    	int qq3 = margin / 6;
							paint.setStrokeWidth(lineSize);
							paint.setColor(ledColor);
							paint.setStyle(Style.FILL);
							canvas.drawCircle(xs[j]-qq-qq3, qq1, qq2, paint);
							canvas.drawCircle(xs[j]+qq-qq3, qq1, qq2, paint);
	                	}
	                }
				} else if (type == 38) {
                	// Spin grows with y: y/(height-margin)*30, so y 540 with height 1200 and
                	// margin 120 gives 15 degrees per frame; the sign flips when moving left.
                	if ((velocities[j] > -5) && (velocities[j] < 5)) {
                		spins[j] = (int)(((float)ys[j]/(height-margin))*30);
                        angles[j] += spins[j];
                        if (angles[j] > 359) {
                        	angles[j] = 0;
                        }
                	} else if (velocities[j] > 0) {
                		spins[j] = (int)(((float)ys[j]/(height-margin))*30);
                        angles[j] += spins[j];
                        if (angles[j] > 359) {
                        	angles[j] = 0;
                        }
                	} else if (velocities[j] < 0) {
                		spins[j] = (int)((((float)ys[j]/(height-margin))*30))*-1;
                        angles[j] += spins[j];
                        if (angles[j] < 1) {
                        	angles[j] = 359;
                        }
                	}
					// The star is built as in drawBubbles but sized by margin and anchored at (x -
					// margin, y - margin).
					int qq = margin;
					int qq1 = xs[j]-qq;
					int qq2 = ys[j]-qq;
					paint.setStrokeWidth(lineSize);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					// Draw a star
					path.reset();
					path.moveTo((float)(qq1 + (0.1d*qq)), (float)(qq2 + (0.65d*qq)));
					path.lineTo((float)(qq1 + (1.9d*qq)), (float)(qq2 + (0.65d*qq)));
					path.lineTo((float)(qq1 + (0.4d*qq)), (float)(qq2 + (1.65d*qq)));
					path.lineTo(qq1 + qq, qq2);
					path.lineTo((float)(qq1 + (1.6d*qq)), (float)(qq2 + (1.65d*qq)));
					path.lineTo((float)(qq1 + (0.1d*qq)), (float)(qq2 + (0.65d*qq)));
					path.close();
					canvas.rotate(-angles[j], xs[j], ys[j]);
					canvas.drawPath(path, paint);
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					canvas.drawPath(path, paint);
					canvas.rotate(angles[j], xs[j], ys[j]);
				} else if (type == 39) {
                	// While moving slowly, the cube turns a fixed 3 degrees per frame and tilts by
                	// about 5 to 10 degrees depending on its height; otherwise both rates scale
                	// with position.
                	if ((velocities[j] > -5) && (velocities[j] < 5)) {
                		spins[j] = (int)(((float)xs[j]/(width-margin))*30);
                        angles[j] += 3;
                        if (angles[j] > 359) {
                        	angles[j] = 0;
                        }
	                    tiltSpins[j] = (int)(((float)ys[j]/(height-margin))*5)+5;
	                    tilts[j] += tiltSpins[j];
	                    if (tilts[j] > 359) {
	                    	tilts[j] = 0;
	                    }
                	} else if (velocities[j] > 0) {
                		spins[j] = (int)(((float)xs[j]/(width-margin))*7)+3;
                        angles[j] += spins[j];
                        if (angles[j] > 359) {
                        	angles[j] = 0;
                        }
	                    tiltSpins[j] = (int)(((float)ys[j]/(height-margin))*7)+3;
	                    tilts[j] += tiltSpins[j];
	                    if (tilts[j] > 359) {
	                    	tilts[j] = 0;
	                    }
                	} else if (velocities[j] < 0) {
                		spins[j] = (int)((1f-(((float)xs[j]/(width-margin))*7)))*-1+3;
                        angles[j] += spins[j];
                        if (angles[j] < 1) {
                        	angles[j] = 359;
                        }
	                    tiltSpins[j] = (int)(((float)ys[j]/(height-margin))*7)+3;
	                    tilts[j] += tiltSpins[j];
	                    if (tilts[j] < 1) {
	                    	tilts[j] = 359;
	                    }
                	}
					// Draw a rotating cube
					for (int i = 0; i < BASE_VERTICES.length; i++) {
		    			vertices[i][0] = margin * BASE_VERTICES[i][0];
		    			vertices[i][1] = margin * BASE_VERTICES[i][1];
		    			vertices[i][2] = margin * BASE_VERTICES[i][2];
					}
			        double radianX = angles[j] * 0.017453292519943295;
			        double radianY = tilts[j] * 0.017453292519943295;
		    		double sinX = Math.sin(radianX);
		    		double cosX = Math.cos(radianX);
		    		double sinY = Math.sin(radianY);
		    		double cosY = Math.cos(radianY);
		    		for (double[] vertex: vertices) {
		    			double x = vertex[0];
		    			double y = vertex[1];
		    			double z = vertex[2];
		    			vertex[0] = x * cosX - z * sinX;
		    			vertex[2] = z * cosX + x * sinX;
		    			z = vertex[2];
		    			vertex[1] = y * cosY - z * sinY;
		    			vertex[2] = z * cosY + y * sinY;
		    		}
					paint.setColor(Color.BLACK);
					paint.setStyle(Style.FILL);
					//-----------------------
					path.reset();
					path.moveTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.lineTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.lineTo((float)(vertices[3][0] + xs[j]), (float)(vertices[3][1] + ys[j]));
					path.lineTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.lineTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//------------------------
					path.reset();
					path.moveTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.lineTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.lineTo((float)(vertices[5][0] + xs[j]), (float)(vertices[5][1] + ys[j]));
					path.lineTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.lineTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.lineTo((float)(vertices[3][0] + xs[j]), (float)(vertices[3][1] + ys[j]));
					path.lineTo((float)(vertices[7][0] + xs[j]), (float)(vertices[7][1] + ys[j]));
					path.lineTo((float)(vertices[5][0] + xs[j]), (float)(vertices[5][1] + ys[j]));
					path.lineTo((float)(vertices[1][0] + xs[j]), (float)(vertices[1][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.lineTo((float)(vertices[3][0] + xs[j]), (float)(vertices[3][1] + ys[j]));
					path.lineTo((float)(vertices[7][0] + xs[j]), (float)(vertices[7][1] + ys[j]));
					path.lineTo((float)(vertices[6][0] + xs[j]), (float)(vertices[6][1] + ys[j]));
					path.lineTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.lineTo((float)(vertices[2][0] + xs[j]), (float)(vertices[2][1] + ys[j]));
					path.lineTo((float)(vertices[6][0] + xs[j]), (float)(vertices[6][1] + ys[j]));
					path.lineTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.lineTo((float)(vertices[0][0] + xs[j]), (float)(vertices[0][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					path.reset();
					path.moveTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.lineTo((float)(vertices[5][0] + xs[j]), (float)(vertices[5][1] + ys[j]));
					path.lineTo((float)(vertices[7][0] + xs[j]), (float)(vertices[7][1] + ys[j]));
					path.lineTo((float)(vertices[6][0] + xs[j]), (float)(vertices[6][1] + ys[j]));
					path.lineTo((float)(vertices[4][0] + xs[j]), (float)(vertices[4][1] + ys[j]));
					path.close();
					canvas.drawPath(path, paint);
					//-------------------------
					paint.setStrokeWidth(lineSize);
					paint.setColor(ledColor);
					paint.setStyle(Style.STROKE);
					for (int[] edge: EDGES) {
						double[] v0 = vertices[edge[0]];
						double[] v1 = vertices[edge[1]];
						canvas.drawLine(Math.round(v0[0])+xs[j], Math.round(v0[1])+ys[j], Math.round(v1[0])+xs[j], Math.round(v1[1])+ys[j], paint);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "bound:" + ex.getMessage());
		}
	}

    /**
     * Creates particles usually as a firework response to touch
     * 
     * @param canvas
     * @param paint
     */
	private void drawFireworks(Canvas canvas, Paint paint) {
		try {
			// A slot is active while radii[j] > 0, and each frame advances every particle of every
			// active slot.
			for (int j = 0; j < count; j++) {
				if (radii[j] > 0) {
					// Age counter, which also selects the minimum size floor below.
					radii[j]++;
					for (int i = 0; i < particles[j].sizes.length; i++) {
						// Sizes shrink by 10 percent a frame but cannot fall below 2 before age 40
						// or below 1 before age 50; after that they keep shrinking, and from 1
						// they pass below 0.5 after seven more frames, since 0.9^7 is about 0.48.
						particles[j].sizes[i] = (float) (particles[j].sizes[i] * 0.9d);
	                    if (radii[j] < 40) {
							if (particles[j].sizes[i] < 2) {
								particles[j].sizes[i] = 2;
							}
						} else if (radii[j] < 50) {
							if (particles[j].sizes[i] < 1) {
								particles[j].sizes[i] = 1;
							}
						}
						// Shifts the two-step position history so three trail segments can be
						// drawn: from the oldest point to the older one, from older to previous,
						// and from previous to current.
						float pointX = particles[j].olderX[i];
						float pointY = particles[j].olderY[i];
						particles[j].olderX[i] = particles[j].prevX[i];
						particles[j].olderY[i] = particles[j].prevY[i];
						particles[j].prevX[i] =  particles[j].posX[i];
						particles[j].prevY[i] =  particles[j].posY[i];
						// Euler step: position plus velocity, then the velocity is damped by 1
						// percent and pulled down by 0.6 pixels per frame.
						particles[j].posX[i] = particles[j].posX[i] + particles[j].velX[i];
						particles[j].posY[i] = particles[j].posY[i] + particles[j].velY[i];
						particles[j].velX[i] = (float) (particles[j].velX[i] * 0.99d);
						particles[j].velY[i] = (float) (particles[j].velY[i] * 0.99d);
						particles[j].velY[i] = (float) (particles[j].velY[i] + 0.6d);
						// All particles share one size, so the first one below 0.5 ends the slot:
						// its age resets to 0, which frees it for launchFirework, and its
						// remaining particles are skipped this frame.
						if (particles[j].sizes[i] < 0.5d) {
							radii[j] = 0;
							break;
						}
						paint.setStrokeWidth(particles[j].sizes[i]);
						paint.setColor(ledColor);
						paint.setStyle(Style.STROKE);
						canvas.drawLine(pointX, pointY, particles[j].olderX[i], particles[j].olderY[i], paint);
						canvas.drawLine(particles[j].olderX[i], particles[j].olderY[i], particles[j].prevX[i], particles[j].prevY[i], paint);
						canvas.drawLine(particles[j].prevX[i], particles[j].prevY[i], particles[j].posX[i], particles[j].posY[i], paint);
	                    // On alternate frames the head is drawn in the LED colour; on the others
	                    // it is grey, translucent white or white depending on its size.
	                    if (phase > 0) {
	                		paint.setColor(ledColor);
	                		paint.setStyle(Style.FILL);
	                		canvas.drawCircle(particles[j].posX[i], particles[j].posY[i], particles[j].sizes[i], paint);
	                    } else {
			            	// Size relative to the starting size lineSize + 5: above 0.66 gives
			            	// dark grey, 0.33..0.66 translucent white, and below 0.33 white; with
			            	// lineSize 1, a size of 3 gives 0.5, translucent white.
			            	double colorVal = particles[j].sizes[i]/(5 + lineSize);
	                        int background = Color.WHITE;
	                        if (colorVal < 0.33d) {
	                            background = Color.WHITE;
	                        } else if (colorVal < 0.66d) {
	                            background = 0xaaffffff;
	                        } else {
	                            background = 0xff555555;
	                        }
	                		paint.setColor(background);
	                		paint.setStyle(Style.FILL);
	                		canvas.drawCircle(particles[j].posX[i], particles[j].posY[i], particles[j].sizes[i], paint);
	                    }
					}
				}
			}
            // Toggles once per frame, not once per slot.
            if (++phase > 1) {
                phase = 0;
            }
		} catch (Exception ex) {
			Log.e(TAG, "Fireworks:" + ex.getMessage());
		}
	}

	/**
	 * Saving instance state.
	 * 
	 * @return the parcelable
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// Only scalar settings and lightning state are saved; the per-item arrays are not, so a
		// new view instance gets them from onMeasure.
		Parcelable pb = super.onSaveInstanceState();
		LedSavedState pbm = new LedSavedState(pb);
		pbm.type = getType();
        pbm.ledColor = getLedcolor();
        pbm.lineSize = getLineSz();
        pbm.width = width;
        pbm.height = height;
        pbm.paused = paused;
        pbm.originX = originX;
        pbm.originY = originY;
        pbm.deltaX = deltaX;
        pbm.progress = progress;
        pbm.segmentLength = segmentLength;
        pbm.tick = tick;
		return pbm;
	}

	/**
	 * Restoring instance state.
	 * 
	 * @param state
	 *            the state
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState; any other Parcelable type throws
        // ClassCastException here.
        LedSavedState pbm = (LedSavedState) state;
        // The superclass state is handed back before the fields are applied.
        super.onRestoreInstanceState(pbm.getSuperState());
        setType(pbm.type);
        setLedcolor(pbm.ledColor);
        setLineSz(pbm.lineSize);
        width = pbm.width;
        height = pbm.height;
        paused = pbm.paused;
        originX = pbm.originX;
        originY = pbm.originY;
        deltaX = pbm.deltaX;
        progress = pbm.progress;
        segmentLength = pbm.segmentLength;
        tick = pbm.tick;
        // Makes sure the helpers and lightning buffers exist; each missing lightning buffer gets
        // four slots, one trunk and three branches.
        if (paint == null) {
        	paint = new Paint();
        }
        if (random == null) {
        	random = new Random();
        }
        if (point == null) {
        	point = new PointF();
        }
        if (path == null) {
        	path = new Path();
        }
        if (boltX == null) {
        	boltX = new int[4];
        }
        if (boltY == null) {
        	boltY = new int[4];
        }
        if (boltPrevX == null) {
        	boltPrevX = new int[4];
        }
        if (boltPrevY == null) {
        	boltPrevY = new int[4];
        }
        if (boltWidth == null) {
        	boltWidth = new int[4];
        }
        if (glowColors == null) {
            glowColors = new int[4];
        }
        if (glowColorsAlt == null) {
            glowColorsAlt = new int[4];
        }
        if (boltSegments == null) {
            boltSegments = new int[4];
        }
        if (boltLengths == null) {
            boltLengths = new int[4];
        }
	}

	/**
	 * On measure.
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the full offered sizes whatever the measure mode, then seeds state for the current
		// type.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		if (type == 31) {
			// originY is only ever 0 here, so each measure pass picks a new originX: with width
			// 900 the third is 300 and x lands in 300..599.
			if (originY == 0) {
                double dimension = width / 3;
				originX = (int)(dimension * random.nextDouble() - (dimension / 2) + (width / 2));
				originY = 0;
			}
		} else if ((type == 32) || (type == 33) || (type == 38) || (type == 39)) {
			// The arrays are allocated once, and a slot is seeded again whenever its y is 0.
			count = 3;
			if (xs == null) {
				xs = new int[3];
				ys = new int[3];
				velocities = new int[3];
				fallSpeeds = new int[3];
				radii = new int[3];
                angles = new int[3];
				tilts = new int[3];
                spins = new int[3];
                tiltSpins = new int[3];
                for (int j = 0; j < count; j++) {
    				xs[j] = 0;
    				ys[j] = 0;
    				velocities[j] = 0;
    				fallSpeeds[j] = 0;
    				radii[j] = 0;
    				angles[j] = 0;
    				tilts[j] = 0;
    				spins[j] = 0;
    				tiltSpins[j] = 0;
				}
			}
			for (int j = 0; j < ys.length; j++) {
                if (ys[j]==0) {
                    double dimension = width / 3;
    				// Slots start along the top in thirds of the width, offset by margin; width
    				// 900 puts them at x 120, 420 and 720.
    				xs[j] = (int)(dimension * j) + margin;
    				ys[j] = 0;
                    // Horizontal speed is -15..15 plus 5 per slot index, with 0 replaced by 20 so
                    // every item starts moving sideways.
                    velocities[j] = (random.nextInt(31) - 15) + (5*j);
                    if (velocities[j]==0) {
                    	velocities[j] = 20;
                    }
                    // Initial downward speed is 1..10 plus 5 per slot index.
                    fallSpeeds[j] = (random.nextInt(10) + (5*j)) + 1;
                    // A restitution of 1 means bounces keep their speed.
                    scale = 1;
                }
			}
		} else if ((type == 34) || (type == 35) || (type == 36) || (type == 40)) {
			// Rising shapes use 20 slots; the arrays are allocated again whenever their length
			// differs, for example after a switch from a 3-slot type.
			count = 20;
			if ((xs == null) || (xs.length != count)) {
				xs = new int[count];
				ys = new int[count];
				velocities = new int[count];
				fallSpeeds = new int[count];
				radii = new int[count];
                angles = new int[count];
                tilts = new int[count];
                spins = new int[count];
                tiltSpins = new int[count];
				for (int j = 0; j < count; j++) {
    				radii[j] = 0;
    				xs[j] = 0;
    				ys[j] = 0;
    				velocities[j] = 0;
    				fallSpeeds[j] = 0;
    				angles[j] = 0;
    				tilts[j] = 0;
    				spins[j] = 0;
    				tiltSpins[j] = 0;
				}
			}
			// Turns margin into the drift counter used by drawBubbles.
			margin = 0;
			// Slots whose y is 0 get a random size, an x in 100..width-101, a random y within the
			// height and a rise speed of 3 + 2*(radius/12).
			for (int j = 0; j < count; j++) {
				if (ys[j]==0) {
					if (type == 34) {
						radii[j] = lineSize + 10 + random.nextInt(100);
					} else if (type == 40) {
						radii[j] = lineSize + 20 + random.nextInt(120);
					} else {
						radii[j] = lineSize + 20 + random.nextInt(120);
					}
					// Needs a width greater than 200 and a height greater than 0, or nextInt
					// throws.
					xs[j] = random.nextInt(width-200) + 100;
					ys[j] = random.nextInt(height);
					fallSpeeds[j] = 3 + (2 * (radii[j] / 12));
					// Stars get a spin of -10..9 degrees per frame; cubes get spin and tilt rates
					// of -5..4, with 0 replaced by 1 so they always turn.
					if (type == 36) {
						spins[j] = random.nextInt(20) - 10;
	                } else if (type == 40) {
						spins[j] = random.nextInt(10) - 5;
						tiltSpins[j] = random.nextInt(10) - 5;
                        if (spins[j]==0) {
                        	spins[j] = 1;
                        }
                        if (tiltSpins[j]==0) {
                        	tiltSpins[j] = 1;
                        }
					}
				}
			}
		} else if (type == 37) {
			// Fireworks use 3 slots; each missing one gets a 150-particle buffer and an idle age
			// of 0.
			count = 3;
			// Allocates a new 3-slot radii array together with the buffers.
			if (particles == null) {
				particles = new Particles[3];
				radii = new int[3];
			}
			for (int j = 0; j < count; j++) {
				if (particles[j] == null) {
					radii[j] = 0;
	                particles[j] = new Particles(150, ledColor);
				}
			}
	        // Starts the head colour toggle on the LED colour frame.
	        phase = 1;
		}
		// The draw methods use the width and height fields stored above, whatever the superclass
		// measures afterwards.
		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    /** 
     * Touch handling: down and move events are consumed
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction also carries pointer-index bits, so only primary down and move match here;
        // they return true so the view keeps receiving the gesture, and all other actions go to
        // the superclass.
        int action = event.getAction();
        boolean consumed = false;
        switch (action) {
        	case MotionEvent.ACTION_DOWN:
        		consumed = true;
        		break;
        	case MotionEvent.ACTION_MOVE:
        		consumed = true;
        		break;
        }
        if (consumed) {
            return true;
        }
        return super.onTouchEvent(event);
    }

	/**
	 * 
	 * The type Saved state.
	 */
	private static class LedSavedState extends BaseSavedState {
		/**
		 * Mirrors the view fields of the same names.
		 */
		private int type;
		private int ledColor;
		private int lineSize;
		private int width = 0;
		private int height = 0;
		private boolean paused;
		private int originX = 0;
		private int originY = 0;
		private int deltaX = 0;
		private int progress = 0;
		private int segmentLength = 0;
		private int tick = 0;

        /**
		 * Instantiates a new Saved state.
		 * 
		 * @param in
		 *            the in
		 */
		public LedSavedState(Parcel in) {
			// Reads in exactly the order writeToParcel writes; paused travels as an int, where 0
			// means false.
			super(in);
			type = in.readInt();
			ledColor = in.readInt();
			lineSize = in.readInt();
			width = in.readInt();
			height = in.readInt();
			paused = in.readInt()!=0;
	        originX = in.readInt();
	        originY = in.readInt();
	        deltaX = in.readInt();
	        progress = in.readInt();
	        segmentLength = in.readInt();
	        tick = in.readInt();
		}

		/**
		 * Instantiates a new Saved state.
		 * 
		 * @param superState
		 *            the super state
		 */
		public LedSavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Write to parcel.
		 * 
		 * @param dest
		 *            the dest
		 * @param flags
		 *            the flags
		 * @see android.view.View.BaseSavedState#writeToParcel(android.os.Parcel,
		 *      int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order must match the Parcel constructor, since Parcel reads are positional.
			super.writeToParcel(dest, flags);
			dest.writeInt(type);
			dest.writeInt(ledColor);
			dest.writeInt(lineSize);
			dest.writeInt(width);
			dest.writeInt(height);
			dest.writeInt((paused) ? 1 : 0);
	        dest.writeInt(originX);
	        dest.writeInt(originY);
	        dest.writeInt(deltaX);
	        dest.writeInt(progress);
	        dest.writeInt(segmentLength);
	        dest.writeInt(tick);
		}

		/** The Constant CREATOR. */
		public static final Parcelable.Creator<LedSavedState> CREATOR = new Parcelable.Creator<LedSavedState>() {
			// The framework uses it to rebuild the state from a Parcel.
			public LedSavedState createFromParcel(Parcel in) {
				return new LedSavedState(in);
			}

			public LedSavedState[] newArray(int size) {
				return new LedSavedState[size];
			}
		};
	}

    /**
     * Parallel arrays with one entry per particle: the current position plus two earlier positions
     * for drawing a short trail.
     */
    private static class Particles {
        public float[] sizes = null; // Size
        public int[] colors = null; // Color
        public float[] posX = null; // X Position
        public float[] posY = null; // Y Position
        public float[] velX = null; // X Velocity
        public float[] velY = null; // Y Velocity
        public float[] prevX = null; // Previous X Position
        public float[] prevY = null; // Previous Y Position
        public float[] olderX = null; // Second previous X Position
        public float[] olderY = null; // Second previous Y Position

        /**
         * Allocates num entries in each array; sizes start at 0 until launchFirework sets real
         * values, and colors gets the given colour for every particle.
         */
        public Particles(int num, int color) {
        	this.sizes = new float[num];
        	this.colors = new int[num];
        	this.posX = new float[num];
        	this.posY = new float[num];
        	this.velX = new float[num];
        	this.velY = new float[num];
        	this.prevX = new float[num];
        	this.prevY = new float[num];
        	this.olderX = new float[num];
        	this.olderY = new float[num];
            for (int i = 0; i < num; i++) {
            	this.sizes[i] = 0;
            	this.colors[i] = color;
            	this.posX[i] = 0;
            	this.posY[i] = 0;
            	this.velX[i] = 0;
            	this.velY[i] = 0;
            	this.prevX[i] = 0;
            	this.prevY[i] = 0;
            	this.olderX[i] = 0;
            	this.olderY[i] = 0;
            }
        }
    }
}
