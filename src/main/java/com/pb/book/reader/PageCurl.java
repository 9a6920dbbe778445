/*
 * Renders one frame of a page turn onto a canvas and starts the Scroller run that drives the
 * frames. setAnimationMode picks one of four modes, and both drawPage and startAnimation branch on
 * it, so it must be set before either is called. In the curl mode, drawPage first runs calcCurl,
 * which fills the shared point fields and the curl outline path from the touch position. The draw
 * helpers then clip against that outline, reusing one scratch path and a stored shadow angle, in a
 * fixed order. The slide modes only translate and draw the two bitmaps by the offset dx.
 */
package com.pb.book.reader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.widget.Scroller;

/**
 * Page turn animation helper. Draws the pages for the current animation mode
 * and starts the matching scroll animation.
 */
class PageCurl {

    /** Constants for mAnimationMode. */
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;
    private static final int NONE = 2;
    //The curl.
    private static final int VERTICAL_ROTATION = 3;

    /**
     * One of VERTICAL, HORIZONTAL, NONE or VERTICAL_ROTATION; drawPage and startAnimation do
     * nothing for any other value.
     */
    private int mAnimationMode;

    /** Full size of curlable page view in pixels. */
    private int mViewWidth, mViewHeight;

    /** Current touch position. Used to calculate curl position. */
    private final PointF mTouch = new PointF();

    /** Page corner that is being curled (top right or bottom right). */
    private final PointF mCorner = new PointF();

    /** Start of the first curve on the horizontal edge of the corner. */
    private final PointF mCurveStart = new PointF();

    /** First Bezier Curve Point: P1. */
    private final PointF mCurve1Bezier = new PointF();

    /**
     * Intersection of the line through mTouch and mCurve1Bezier with the line
     * through mCurveStart and mCurve2End.
     */
    private final PointF mCurve1Line = new PointF();
    /** Middle point of the first Bezier curve. */
    private final PointF mCurve1Outer = new PointF();

    /** End of the second curve on the vertical edge of the corner. */
    private final PointF mCurve2End = new PointF();
    /** Second Bezier Curve Point: P2. */
    private final PointF mCurve2Bezier = new PointF();

    /**
     * Intersection of the line through mTouch and mCurve2Bezier with the line
     * through mCurveStart and mCurve2End.
     */
    private final PointF mCurve2Line = new PointF();
    /** Middle point of the second Bezier curve. */
    private final PointF mCurve2Outer = new PointF();

    /**
     * Page diagonal, recomputed on each calcCurl; shadow strips are made this long so that after
     * rotation they still span the whole page.
     */
    private float mViewDiagonal;

    /**
     * Used to check if mCorner is the top or bottom corner for
     * calculating Bezier curves.
     */
    private boolean mCornerTop;

    /** Distance from the touch point to the corner. Only used for curl animations. */
    private float mDragDistance;

    /** Angle in degrees of the page shadow rotations. */
    private float shadowRotationAngle;

    /**
     * Closed outline of the curled area built by calcCurl: from the curve start along the first
     * curve to the touch point, then back along the second curve to the corner. Helpers clip
     * inside it for the flap and outside it for the page beneath.
     */
    private final Path mPageCw1 = new Path();

    /**
     * Scratch path rebuilt at the start of each draw helper, so what one helper leaves in it is
     * never read by the next.
     */
    private final Path mPageCw2 = new Path();

    /**
     * Width of the edge shadows: 8 density-independent pixels converted with the system display
     * density, e.g. 24 px at density 3.
     */
    private float mShadowSize = Resources.getSystem().getDisplayMetrics().density * 8.0F;

    /**
     * Backing values for mMatrixMirror in Matrix order; drawCornerHighlight overwrites entries 0,
     * 1, 3 and 4 each frame, while the translation and perspective entries stay 0 and the last
     * stays 1.
     */
    private final float[] mMatrixPreMirror = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };

    private final Matrix mMatrixMirror = new Matrix();

    /**
     * Paint that dims the mirrored back side of the curled page.
     */
    private final Paint mPaintBitmap = new Paint();

    /**
     * Opaque-to-clear strips laid along the fold on the front page; the left-to-right one is used
     * for a top corner, the other for a bottom corner.
     */
    private final GradientDrawable mPageShadowLeftToRight;
    private final GradientDrawable mPageShadowRightToLeft;

    /**
     * Half-transparent strips cast on the page beneath along the flap's two edges; the direction
     * again follows whether the corner is at the top or the bottom.
     */
    private final GradientDrawable mBackShadowColorsOutsideLeftToRight;
    private final GradientDrawable mBackShadowColorsOutsideRightToLeft;
    private final GradientDrawable mBackShadowOutsideTopToBottom;
    private final GradientDrawable mBackShadowOutsideBottomToTop;

    /**
     * Drawn on the flap next to the fold in drawCornerHighlight; oriented left-right and
     * right-left, and picked by mCornerTop.
     */
    private final GradientDrawable mBackLightTopToBottom;
    private final GradientDrawable mBackLightBottomToTop;

    PageCurl() {
        // Shadows
        final int[] shadowPageOutsideColors = { 0xff111111, 0x00111111, };
        mPageShadowLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowPageOutsideColors);
        mPageShadowLeftToRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mPageShadowRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowPageOutsideColors);
        mPageShadowRightToLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        final int[] shadowPageBackColors = { 0x80111111, 0x00111111, };
        mBackShadowColorsOutsideLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowPageBackColors);
        mBackShadowColorsOutsideLeftToRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mBackShadowColorsOutsideRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowPageBackColors);
        mBackShadowColorsOutsideRightToLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mBackShadowOutsideTopToBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowPageBackColors);
        mBackShadowOutsideTopToBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mBackShadowOutsideBottomToTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowPageBackColors);
        mBackShadowOutsideBottomToTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Backlight
        final int[] backLightColors = { 0x00333333, 0xb0333333 };
        mBackLightTopToBottom = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backLightColors);
        mBackLightTopToBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mBackLightBottomToTop = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backLightColors);
        mBackLightBottomToTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        ColorMatrix cm = new ColorMatrix();

        float px = 0.55f;
        float offset = 80;
        // Scales each RGB channel by 0.55, adds 80 and keeps a fifth of alpha: a white pixel
        // becomes about 220 with alpha 51, and a black one becomes 80, so the mirrored flap looks
        // faded.
        cm.set(new float[] { px, 0, 0, 0, offset, 0, px, 0, 0, offset, 0, 0, px, 0, offset, 0, 0, 0, 0.2f, 0 });
        mPaintBitmap.setStyle(Paint.Style.FILL);
        mPaintBitmap.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Takes one of the mode constants; it is read on every later drawPage and startAnimation call.
     */
    void setAnimationMode(final int mode) {
        mAnimationMode = mode;
    }

    /**
     * Draw curl pages.
     */
    void drawPage(final Canvas canvas, final Bitmap frontBitmap, final Bitmap backBitmap, final Rect src, final Rect dst,
                  final PointF center, final PointF touch, float dx) {
        switch (mAnimationMode) {
            case NONE:// no curl animation
                canvas.drawBitmap(frontBitmap, src, dst, null);
                break;
            case HORIZONTAL:
                canvas.drawBitmap(frontBitmap, src, dst, null);

                canvas.save();

                // The front page stays in place and the back page slides over it: with width 1080
                // and dx 300 the back page is shifted by -780, so its right edge sits at x 300; a
                // negative dx shifts it left from its normal place.
                if (dx > 0) {
                    canvas.translate(dx - canvas.getWidth(), 0);
                } else {
                    canvas.translate(dx, 0);
                }
                canvas.drawBitmap(backBitmap, src, dst, null);
                canvas.restore();
                break;
            case VERTICAL:
                canvas.save();

                // Both pages move together and meet at one edge: for dx 300 the front starts at x
                // 300 and the back ends there; for dx -300 on width 1080 the front starts at 780
                // and the back, shifted by -300, ends at 780.
                if (dx > 0) {
                    canvas.translate(dx, 0);
                } else {
                    canvas.translate(canvas.getWidth() + dx, 0);
                }
                canvas.drawBitmap(frontBitmap, src, dst, null);
                canvas.restore();

                canvas.save();
                if (dx > 0) {
                    canvas.translate(dx - canvas.getWidth(), 0);
                } else {
                    canvas.translate(dx, 0);
                }
                canvas.drawBitmap(backBitmap, src, dst, null);
                canvas.restore();
                break;
            case VERTICAL_ROTATION:
                // calcCurl receives center.y as y, touch.x as x and touch.y as centerX; it must
                // run first because every helper below reads the points it stores.
                calcCurl(canvas.getWidth(), canvas.getHeight(), center.y, touch.x, touch.y, dx);

                // drawFrontFold also stores shadowRotationAngle, which drawCornerHighlight reuses,
                // so it has to come first.
                drawFrontFold(canvas, frontBitmap, src, dst);
                drawUnderPage(canvas, backBitmap, src, dst);

                drawCornerHighlight(canvas, backBitmap, src, dst);
                drawFoldShadows(canvas);
                break;
        }
    }

    private void calcCurl(int width, int height, float y, float x, float centerX, final float dx) {
        // Derives the curl geometry from the touch. The fold line is the perpendicular bisector of
        // touch and corner; mCurve1Bezier and mCurve2Bezier are where it cuts the corner's
        // horizontal and vertical edges. Each curve then extends half that distance again, away
        // from the corner. Example with a 1000x1600 page, touch (600, 200) and top corner (1000,
        // 0): middle (800, 100), mCurve1Bezier.x 750, mCurve2Bezier.y 500, mCurveStart.x 625,
        // mCurve2End.y 750.
        mViewWidth = width;
        mViewHeight = height;
        mViewDiagonal = (float) Math.hypot(width, height);

        mTouch.x = x;
        // A touch left of the page is pushed 20 percent further out.
        if (x < 0.0f) {
            mTouch.x *= 1.2f;
        }
        // For dx > 0 the touch y is pinned near the top, so the top corner curls. Otherwise y
        // decides: below 30 percent of the height, the touch y is capped at 0.3*height; above 70
        // percent, it is raised to at least 0.7*height; in the middle band, it is pinned near the
        // top.
        if (dx > 0) {
            mTouch.y = 0.1f;
        } else {
            if (y < 0.3 * height) {
                mTouch.y = (float) Math.min(centerX, 0.3 * height);
            } else if (y > 0.7 * height) {
                mTouch.y = (float) Math.max(centerX, 0.7 * height);
            } else {
                mTouch.y = 0.1f;
            }
        }

        mCorner.x = width;

        // height / 2 is integer division; the corner is always on the right edge, at the top or
        // bottom depending on which half the touch is in, and mCornerTop steers the direction
        // choices in every draw helper.
        if (mTouch.y < height / 2) {
            mCorner.y = 0;
            mCornerTop = true;
        } else {
            mCorner.y = height;
            mCornerTop = false;
        }

        float middleX = (mTouch.x + mCorner.x) / 2;// Middle of bezier control
        // points in x value
        float middleY = (mTouch.y + mCorner.y) / 2;// Middle of bezier control
        // points in y value

        mCurve1Bezier.x = middleX - (mCorner.y - middleY) * (mCorner.y - middleY) / (mCorner.x - middleX);// First Bezier Control Point
        mCurve1Bezier.y = mCorner.y;

        mCurve2Bezier.x = mCorner.x;
        mCurve2Bezier.y = middleY - (mCorner.x - middleX) * (mCorner.x - middleX) / (mCorner.y - middleY);// Second Bezier Control Point

        mCurveStart.x = mCurve1Bezier.x - (mCorner.x - mCurve1Bezier.x) / 2;
        mCurveStart.y = mCorner.y;

        // Keep the curve start inside the page by pulling the touch point back
        if (mTouch.x > 0 && mTouch.x < width) {
            if (mCurveStart.x < 0 || mCurveStart.x > width) {
                // A negative start is first mirrored to width minus itself, so it exceeds width.
                // Then the touch's horizontal and vertical offsets from the corner are both scaled
                // by width / mCurveStart.x, which moves the touch straight toward the corner, and
                // the control points and curve start are recomputed from it.
                if (mCurveStart.x < 0) {
                    mCurveStart.x = width - mCurveStart.x;
                }

                float f1 = Math.abs(mCorner.x - mTouch.x);
                float f2 = width * f1 / mCurveStart.x;
                mTouch.x = Math.abs(mCorner.x - f2);
                float f3 = Math.abs(mCorner.x - mTouch.x) * Math.abs(mCorner.y - mTouch.y) / f1;
                mTouch.y = Math.abs(mCorner.y - f3);
                middleX = (mTouch.x + mCorner.x) / 2;
                middleY = (mTouch.y + mCorner.y) / 2;

                mCurve1Bezier.x = middleX - (mCorner.y - middleY) * (mCorner.y - middleY) / (mCorner.x - middleX);
                mCurve1Bezier.y = mCorner.y;

                mCurve2Bezier.x = mCorner.x;
                mCurve2Bezier.y = middleY - (mCorner.x - middleX) * (mCorner.x - middleX) / (mCorner.y - middleY);

                mCurveStart.x = mCurve1Bezier.x - (mCorner.x - mCurve1Bezier.x) / 2;
            }
        }
        // mCurve2End extends past mCurve2Bezier along the right edge by half its distance from the
        // corner, mirroring mCurveStart.
        mCurve2End.x = mCorner.x;
        mCurve2End.y = mCurve2Bezier.y - (mCorner.y - mCurve2Bezier.y) / 2;

        // Uses the touch after any pull-back; drawFrontFold caps its shadow width at a quarter of
        // this.
        mDragDistance = (float) Math.hypot(mTouch.x - mCorner.x, mTouch.y - mCorner.y);

        // mCurve1Line and mCurve2Line are where the lines from the touch to each control point
        // meet the chord from mCurveStart to mCurve2End; they end the two curves.
        computeIntersection(mTouch, mCurve1Bezier, mCurveStart, mCurve2End, mCurve1Line);
        computeIntersection(mTouch, mCurve2Bezier, mCurveStart, mCurve2End, mCurve2Line);

        // A quadratic Bezier at t = 0.5 is (P0 + 2*P1 + P2) / 4, so these are the midpoints of the
        // two curves.
        mCurve1Outer.x = (mCurveStart.x + mCurve1Bezier.x * 2 + mCurve1Line.x) / 4;
        mCurve1Outer.y = (mCurve1Bezier.y * 2 + mCurveStart.y + mCurve1Line.y) / 4;

        mCurve2Outer.x = (mCurve2End.x + mCurve2Bezier.x * 2 + mCurve2Line.x) / 4;
        mCurve2Outer.y = (mCurve2Bezier.y * 2 + mCurve2End.y + mCurve2Line.y) / 4;

        mPageCw1.reset();
        mPageCw1.moveTo(mCurveStart.x, mCurveStart.y);
        mPageCw1.quadTo(mCurve1Bezier.x, mCurve1Bezier.y, mCurve1Line.x, mCurve1Line.y);
        mPageCw1.lineTo(mTouch.x, mTouch.y);
        mPageCw1.lineTo(mCurve2Line.x, mCurve2Line.y);
        mPageCw1.quadTo(mCurve2Bezier.x, mCurve2Bezier.y, mCurve2End.x, mCurve2End.y);
        mPageCw1.lineTo(mCorner.x, mCorner.y);
        mPageCw1.close();
    }

    // Function to calculate the point of intersection of two lines
    private void computeIntersection(final PointF s1, final PointF e1, final PointF s2, final PointF e2, final PointF point) {
        // Writes the result into point. Each line is taken as y = a*x + b from its two points,
        // with b the y intercept, and x solves a1*x + b1 = a2*x + b2. So each line's two points
        // need different x values, and the two slopes must differ.
        float a1 = (e1.y - s1.y) / (e1.x - s1.x);
        float b1 = (s1.x * e1.y - e1.x * s1.y) / (s1.x - e1.x);

        float a2 = (e2.y - s2.y) / (e2.x - s2.x);
        float b2 = (s2.x * e2.y - e2.x * s2.y) / (s2.x - e2.x);

        point.x = (b2 - b1) / (a1 - a2);
        point.y = a1 * point.x + b1;
    }

    private void drawFrontFold(final Canvas canvas, final Bitmap bitmap, final Rect src, final Rect dst) {
        // Draws the bitmap only where the curl outline overlaps the shape from mCurveStart through
        // both curve midpoints to mCurve2End and the corner, then draws a fold shadow inside the
        // same clip.
        mPageCw2.reset();
        mPageCw2.moveTo(mCurveStart.x, mCurveStart.y);
        mPageCw2.lineTo(mCurve1Outer.x, mCurve1Outer.y);
        mPageCw2.lineTo(mCurve2Outer.x, mCurve2Outer.y);
        mPageCw2.lineTo(mCurve2End.x, mCurve2End.y);
        mPageCw2.lineTo(mCorner.x, mCorner.y);
        mPageCw2.close();

        // Angle of the fold line from the vertical; it is kept in a field because
        // drawCornerHighlight rotates by it too. For the example geometry, atan2(-250, 500) gives
        // about -26.6 degrees.
        shadowRotationAngle = (float) Math.toDegrees(Math.atan2(mCurve1Bezier.x - mCorner.x, mCurve2Bezier.y - mCorner.y));
        GradientDrawable mFolderShadowDrawable;

        int leftShadow;
        int rightShadow;
        // The cast applies before the multiply, so the smaller curve-midpoint x is truncated and
        // then quadrupled. The cap casts mDragDistance first, so a drag of 447.2 becomes 447, and
        // integer division gives 111.
        int folderShadowSize = (int) (mCurve1Outer.x < mCurve2Outer.x ? mCurve1Outer.x : mCurve2Outer.x) * 4;
        if (folderShadowSize > mDragDistance / 4) {
            folderShadowSize = (int) mDragDistance / 4;
        }

        // The strip starts at the curve start and extends right for a top corner or left for a
        // bottom corner. It runs a diagonal's length downward, and the rotation below turns it
        // onto the fold line.
        if (mCornerTop) {
            leftShadow = (int) mCurveStart.x;
            rightShadow = (int) (mCurveStart.x + folderShadowSize);
            mFolderShadowDrawable = mPageShadowLeftToRight;
        } else {
            leftShadow = (int) (mCurveStart.x - folderShadowSize);
            rightShadow = (int) mCurveStart.x;
            mFolderShadowDrawable = mPageShadowRightToLeft;
        }
        mFolderShadowDrawable.setBounds(leftShadow, (int) mCurveStart.y, rightShadow, (int) (mCurveStart.y + mViewDiagonal));

        canvas.save();
        canvas.clipPath(mPageCw1);
        canvas.clipPath(mPageCw2, Region.Op.INTERSECT);
        // The bitmap is drawn before the rotate, so only the shadow is rotated; restore undoes
        // both clips and the rotation.
        canvas.drawBitmap(bitmap, src, dst, null);
        canvas.rotate(shadowRotationAngle, mCurveStart.x, mCurveStart.y);
        mFolderShadowDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawUnderPage(final Canvas canvas, final Bitmap bitmap, final Rect src, final Rect dst) {
        // Fills everything outside the curl outline with the given bitmap; the DIFFERENCE clip
        // removes the curled area.
        canvas.save();
        canvas.clipPath(mPageCw1, Region.Op.DIFFERENCE);
        canvas.drawBitmap(bitmap, src, dst, null);
        canvas.restore();
    }

    private void drawFoldShadows(final Canvas canvas) {
        // Casts two shadows on the page beneath, along the flap's edges from the touch to each
        // control point; both are clipped to lie outside the curl outline.
        double angle;
        if (mCornerTop) {
            // 45 degrees minus the slope of the flap edge from mCurve1Bezier to the touch, with y
            // flipped for a bottom corner so both cases measure it the same way.
            angle = Math.PI / 4 - Math.atan2(mCurve1Bezier.y - mTouch.y, mTouch.x - mCurve1Bezier.x);
        } else {
            angle = Math.PI / 4 - Math.atan2(mTouch.y - mCurve1Bezier.y, mTouch.x - mCurve1Bezier.x);
        }

        // Offset of the shadow tip from the touch point, length mShadowSize * sqrt(2)
        float leftShadow = (float) (mShadowSize * 1.4142135623 * Math.cos(angle));
        float topShadow = (float) (mShadowSize * 1.4142135623 * Math.sin(angle));

        float shadowTopX = mTouch.x + leftShadow;
        float shadowTopY;
        if (mCornerTop) {
            shadowTopY = mTouch.y + topShadow;
        } else {
            shadowTopY = mTouch.y - topShadow;
        }

        // The shape from the shadow tip through the touch, mCurve1Bezier and mCurveStart bounds
        // the shadow along the first edge.
        mPageCw2.reset();
        mPageCw2.moveTo(shadowTopX, shadowTopY);
        mPageCw2.lineTo(mTouch.x, mTouch.y);
        mPageCw2.lineTo(mCurve1Bezier.x, mCurve1Bezier.y);
        mPageCw2.lineTo(mCurveStart.x, mCurveStart.y);
        mPageCw2.close();

        int leftShadowInt;
        int rightShadowInt;
        final GradientDrawable mFolderShadowDrawableRL;

        // Rotation that turns a vertical strip anchored at mCurve1Bezier onto the line toward the
        // touch.
        float rotateDegrees = (float) Math.toDegrees(Math.atan2(mTouch.x - mCurve1Bezier.x, mCurve1Bezier.y - mTouch.y));
        if (mCornerTop) {
            leftShadowInt = (int) mCurve1Bezier.x;
            rightShadowInt = (int) (mCurve1Bezier.x + mShadowSize);
            mFolderShadowDrawableRL = mBackShadowColorsOutsideLeftToRight;
        } else {
            leftShadowInt = (int) (mCurve1Bezier.x - mShadowSize);
            rightShadowInt = (int) mCurve1Bezier.x + 1;
            mFolderShadowDrawableRL = mBackShadowColorsOutsideRightToLeft;
        }
        // The strip is mShadowSize wide beside mCurve1Bezier.x and reaches a diagonal's length
        // upward from mCurve1Bezier.y, so it covers the edge after rotating.
        mFolderShadowDrawableRL.setBounds(leftShadowInt, (int) (mCurve1Bezier.y - mViewDiagonal), rightShadowInt, (int) mCurve1Bezier.y);

        canvas.save();
        canvas.clipPath(mPageCw1, Region.Op.DIFFERENCE);
        canvas.clipPath(mPageCw2, Region.Op.INTERSECT);
        canvas.rotate(rotateDegrees, mCurve1Bezier.x, mCurve1Bezier.y);
        mFolderShadowDrawableRL.draw(canvas);
        canvas.restore();

        mPageCw2.reset();
        mPageCw2.moveTo(shadowTopX, shadowTopY);
        mPageCw2.lineTo(mTouch.x, mTouch.y);
        mPageCw2.lineTo(mCurve2Bezier.x, mCurve2Bezier.y);
        mPageCw2.lineTo(mCurve2End.x, mCurve2End.y);
        mPageCw2.close();
        final GradientDrawable mBackShadowDrawableTB;

        // Distance from the origin to mCurve2Bezier, using y minus the view height when y is
        // negative. Above the diagonal, the strip is shifted left by this amount; otherwise it
        // ends at mCurve2Bezier.x and reaches a diagonal's length to the left.
        int c3 = (int) Math.hypot(mCurve2Bezier.x, mCurve2Bezier.y < 0 ? mCurve2Bezier.y - mViewHeight : mCurve2Bezier.y);

        // This strip is horizontal: mShadowSize tall below mCurve2Bezier.y for a top corner, and
        // above it for a bottom corner.
        if (mCornerTop) {
            leftShadowInt = (int) mCurve2Bezier.y;
            rightShadowInt = (int) (mCurve2Bezier.y + mShadowSize);
            mBackShadowDrawableTB = mBackShadowOutsideTopToBottom;
        } else {
            leftShadowInt = (int) (mCurve2Bezier.y - mShadowSize);
            rightShadowInt = (int) (mCurve2Bezier.y + 1);
            mBackShadowDrawableTB = mBackShadowOutsideBottomToTop;
        }

        if (c3 > mViewDiagonal) {
            mBackShadowDrawableTB.setBounds((int) (mCurve2Bezier.x - mShadowSize) - c3, leftShadowInt, (int) (mCurve2Bezier.x + mViewDiagonal) - c3, rightShadowInt);
        } else {
            mBackShadowDrawableTB.setBounds((int) (mCurve2Bezier.x - mViewDiagonal), leftShadowInt, (int) mCurve2Bezier.x, rightShadowInt);
        }
        // Turns the horizontal strip about mCurve2Bezier to follow the line from the touch.
        rotateDegrees = (float) Math.toDegrees(Math.atan2(mCurve2Bezier.y - mTouch.y, mCurve2Bezier.x - mTouch.x));
        canvas.save();
        canvas.clipPath(mPageCw1, Region.Op.DIFFERENCE);
        canvas.clipPath(mPageCw2, Region.Op.INTERSECT);
        canvas.rotate(rotateDegrees, mCurve2Bezier.x, mCurve2Bezier.y);
        mBackShadowDrawableTB.draw(canvas);
        canvas.restore();
    }

    private void drawCornerHighlight(final Canvas canvas, final Bitmap bitmap, final Rect src, final Rect dst) {
        // Draws the back side of the flap: the given bitmap reflected across the fold line and
        // dimmed by mPaintBitmap, clipped to the region between the curve midpoints and the touch,
        // then a light gradient along the fold.
        mPageCw2.reset();
        mPageCw2.moveTo(mCurve2Outer.x, mCurve2Outer.y);
        mPageCw2.lineTo(mCurve1Outer.x, mCurve1Outer.y);
        mPageCw2.lineTo(mCurve1Line.x, mCurve1Line.y);
        mPageCw2.lineTo(mTouch.x, mTouch.y);
        mPageCw2.lineTo(mCurve2Line.x, mCurve2Line.y);
        mPageCw2.close();

        // Half the smaller of the two curve overhangs; in the example they are 125 and 250, giving
        // 62.5.
        float folderShadowDragDistance = Math.min(Math.abs((mCurveStart.x - mCurve1Bezier.x) / 2), Math.abs((mCurve2End.y - mCurve2Bezier.y) / 2));

        // Fold length from mCurve1Bezier to mCurve2Bezier, because mCurve2Bezier.x is the corner x
        // and mCurve1Bezier.y is the corner y. Dividing by it gives the unit direction (xBezier,
        // yBezier), e.g. (250, 500) / 559 = (0.447, 0.894).
        float folderShadowSize = (float) Math.hypot((mCorner.x - mCurve1Bezier.x), (mCurve2Bezier.y - mCorner.y));
        float xBezier = (mCorner.x - mCurve1Bezier.x) / folderShadowSize;
        float yBezier = (mCurve2Bezier.y - mCorner.y) / folderShadowSize;

        // Reflection of the back bitmap across the fold line
        mMatrixPreMirror[0] = 1 - 2 * yBezier * yBezier;
        // For a unit direction (x, y) the reflection is [1-2y², 2xy; 2xy, 1-2x²]; with (0.447,
        // 0.894) that is about [-0.6, 0.8; 0.8, 0.6].
        mMatrixPreMirror[3] = mMatrixPreMirror[1] = 2 * yBezier * xBezier;
        mMatrixPreMirror[4] = 1 - 2 * xBezier * xBezier;
        mMatrixMirror.reset();
        mMatrixMirror.setValues(mMatrixPreMirror);
        // The pre-translate and post-translate make mCurve1Bezier the fixed point of the
        // reflection.
        mMatrixMirror.preTranslate(-mCurve1Bezier.x, -mCurve1Bezier.y);
        mMatrixMirror.postTranslate(mCurve1Bezier.x, mCurve1Bezier.y);

        final float scaleX = dst.width() / (float) src.width();
        final float scaleY = dst.height() / (float) src.height();

        // Applied first, so the bitmap is scaled from src size to dst size before it is mirrored;
        // this draw uses the matrix instead of the src and dst rectangles.
        mMatrixMirror.preScale(scaleX, scaleY);

        GradientDrawable mCurrentPageShadow;
        int leftShadow;
        int rightShadowExtended;

        // Gradient strip from the curve start, folderShadowDragDistance wide plus one pixel on
        // each side, extending right for a top corner and left for a bottom one.
        if (mCornerTop) {
            leftShadow = (int) (mCurveStart.x - 1);
            rightShadowExtended = (int) (mCurveStart.x + folderShadowDragDistance + 1);
            mCurrentPageShadow = mBackLightTopToBottom;
        } else {
            leftShadow = (int) (mCurveStart.x - folderShadowDragDistance - 1);
            rightShadowExtended = (int) (mCurveStart.x + 1);
            mCurrentPageShadow = mBackLightBottomToTop;
        }
        mCurrentPageShadow.setBounds(leftShadow, (int) mCurveStart.y, rightShadowExtended, (int) (mCurveStart.y + mViewDiagonal));

        canvas.save();
        canvas.clipPath(mPageCw1);
        canvas.clipPath(mPageCw2, Region.Op.INTERSECT);
        canvas.drawBitmap(bitmap, mMatrixMirror, mPaintBitmap);
        // Reuses the fold angle that drawFrontFold stored for this frame.
        canvas.rotate(shadowRotationAngle, mCurveStart.x, mCurveStart.y);
        mCurrentPageShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Starts the page turn animation to the specified direction.
     *
     * @param fullScreenPage the page width
     * @param dur            the page height
     * @param dir            the direction of the animation: if >0, will start to the right,
     *                       otherwise to the left
     */
    void startAnimation(Scroller scroller, int fullScreenPage, int dur, PointF mCurl, PointF mTouch, int dir) {
        // Starts the scroller at the touch point. NONE and HORIZONTAL scroll x to fullScreenPage
        // when dir > 0, or to 0 otherwise; e.g. touch x 300 on a width of 1080 gives dx 780. Those
        // modes use Scroller's default duration.
        int dx, dy;
        int duration;

        switch (mAnimationMode) {
            case NONE:
                dx = (int) (dir > 0 ? fullScreenPage - mTouch.x : -mTouch.x);
                scroller.startScroll((int) mTouch.x, 0, dx, 0);
                break;
            case HORIZONTAL:
                dx = (int) (dir > 0 ? fullScreenPage - mTouch.x : -mTouch.x);
                scroller.startScroll((int) mTouch.x, 0, dx, 0);
                break;
            case VERTICAL:
                // The target x is fullScreenPage + mCurl.x when dir > 0, or mCurl.x -
                // fullScreenPage otherwise.
                dx = (int) (dir > 0 ? fullScreenPage - mTouch.x + mCurl.x : mCurl.x - mTouch.x - fullScreenPage);
                scroller.startScroll((int) mTouch.x, 0, dx, 0);
                break;
            case VERTICAL_ROTATION:
                float xRange = (dir > 0 ? fullScreenPage - mTouch.x : 0 - mTouch.x);

                // Turning back ends at -fullScreenPage / 2 rather than at 0.
                if (dir <= 0) {
                    xRange -= (fullScreenPage / 2);
                }

                // y moves to 1 when the touch is in the top half of dur, otherwise to dur - 1; dur
                // / 2 is integer division.
                dy = (int) (mTouch.y < dur / 2 ? 1 - mTouch.y : dur - mTouch.y - 1);

                // Duration in milliseconds scales 250 by the share of the width travelled: touch x
                // 800, dir <= 0 and width 1080 give xRange -1340, and 250 * 1340 / 1080 = 310
                // after integer division.
                duration = 250 * Math.abs((int) xRange) / fullScreenPage;
                scroller.startScroll((int) mTouch.x, (int) mTouch.y, (int) xRange, dy, duration);
                break;
        }
    }
}
