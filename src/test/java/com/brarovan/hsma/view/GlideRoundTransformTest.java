/*
 * Checks that GlideRoundTransform gives a bitmap of the requested size with transparent corners
 * while edges and middle keep their color. Native graphics mode makes Robolectric really draw, so
 * the pixels read back are the ones the transform painted.
 */
package com.brarovan.hsma.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideRoundTransformTest {

    @Test
    public void cutsTheCornersRound() {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // BitmapPoolAdapter keeps no bitmaps, so every bitmap the transform asks for is newly
        // made.
        Bitmap round = new GlideRoundTransform(RuntimeEnvironment.getApplication(), 5)
                .transform(new BitmapPoolAdapter(), picture, 40, 40);
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(39, 39)));
        assertEquals(Color.RED, round.getPixel(20, 20));
        // The middle of the top edge stays red, so only the corners are cut, not the whole border.
        assertEquals(Color.RED, round.getPixel(20, 0));
    }

    @Test
    public void cropsAnotherShapeToTheOutSizeBeforeCuttingTheCorners() {
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Bitmap round = new GlideRoundTransform(RuntimeEnvironment.getApplication(), 5)
                .transform(new BitmapPoolAdapter(), picture, 30, 30);
        // The 80 by 40 source comes out 30 by 30 and still blue at the top middle, so it is fitted
        // to the out size before the corners are cut.
        assertEquals(30, round.getWidth());
        assertEquals(30, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(29, 29)));
        assertEquals(Color.BLUE, round.getPixel(15, 0));
    }
}
