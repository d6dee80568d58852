/*
 * Checks the picture helpers of BitmapUtil on real pixel data: decoding a PNG stream at its own or
 * an asked size, cutting a round picture, filling a vertical gradient and blurring an edge. The
 * halves helper builds a known test picture from getPureColorBitmap, and the decode and blur tests
 * read it back pixel by pixel.
 */
package com.selmetor.sangnabao.imgutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes setPixel, compress, decode and getPixel work on real pixel buffers,
 * which every assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    //a picture whose left half is black and right half white
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = BitmapUtil.getPureColorBitmap(width, height, Color.WHITE);
        // Only columns 0 to width/2 - 1 are painted, so a 100 px picture turns black up to x = 49
        // and stays white from x = 50.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    @Test
    public void decodesToTheAskedSizeOrItsOwnAndNothingForANonPicture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        halves(40, 20).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Bounds of 0 and 0 give the picture at its own 40 by 20.
        Bitmap own = BitmapUtil.getReboundedBitmap(new ByteArrayInputStream(png.toByteArray()), 0f, 0f);
        assertEquals(40, own.getWidth());
        assertEquals(20, own.getHeight());
        // The stream is rebuilt from the bytes because the first decode has already read the
        // previous one.
        Bitmap sized = BitmapUtil.getReboundedBitmap(new ByteArrayInputStream(png.toByteArray()), 60, 30);
        assertEquals(60, sized.getWidth());
        assertEquals(30, sized.getHeight());
        // Bytes that are no image give null rather than an exception.
        assertNull(BitmapUtil.getReboundedBitmap(new ByteArrayInputStream("no picture".getBytes()), 60, 60));
    }

    @Test
    public void roundKeepsTheSizeWithClearCornersAndGradientRunsTopToBottom() {
        Bitmap round = BitmapUtil.getRoundBitmap(BitmapUtil.getPureColorBitmap(40, 30, Color.RED));
        assertEquals(40, round.getWidth());
        assertEquals(30, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        // On the middle row, x = 4 must still be clear, so the round cut does not reach the full
        // 40 px width; a centred circle of diameter 30 would start at x = 5.
        assertEquals(0, Color.alpha(round.getPixel(4, 15)));
        assertEquals(Color.RED, round.getPixel(20, 15));
        assertNull(BitmapUtil.getRoundBitmap(null));

        Bitmap gradient = BitmapUtil.getGradientBitmap(0, 0, 10, 80, 0xA0000000, 0x00000000);
        assertEquals(10, gradient.getWidth());
        // The gradient runs from alpha 0xA0 down to 0, so the top row must stay above 0x90 and the
        // last of the 80 rows below 0x10.
        assertTrue(Color.alpha(gradient.getPixel(5, 0)) > 0x90);
        assertTrue(Color.alpha(gradient.getPixel(5, 79)) < 0x10);
    }

    @Test
    public void blurSpreadsAnEdgeAndLeavesFlatAreas() {
        // A radius of 20 over a black-to-white boundary at x = 50 must blur only near that
        // boundary.
        Bitmap blurred = BitmapUtil.gaussianBlur(halves(100, 10), 20);
        assertEquals(100, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(50, 5));
        // The red channel at x = 50 must be a mid grey, strictly between 60 and 200, so both sides
        // have been mixed.
        assertTrue("edge " + edge, edge > 60 && edge < 200);
        assertTrue(Color.red(blurred.getPixel(45, 5)) < edge);
        // x = 0 and x = 99 lie about 50 px from the boundary, beyond the radius of 20, so they
        // must keep their pure colours.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(99, 5));
    }
}
