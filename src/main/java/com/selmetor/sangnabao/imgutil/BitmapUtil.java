/*
 * Static helpers that return new Bitmaps: scaled decoding, a circular crop, solid and gradient
 * fills, and a Gaussian blur. gaussianBlur builds a normalized kernel and runs blurPass twice,
 * first along rows and then along the columns of that result. A radius r then costs 2(2r+1)
 * samples per pixel instead of (2r+1) squared.
 */
package com.selmetor.sangnabao.imgutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.InputStream;

/**
 * 图片处理工具：按尺寸解码、裁剪成圆形、纯色图片、渐变图片和高斯模糊
 */
public class BitmapUtil {

    //解码输入流并缩放到 width*height 像素，0,0 表示原始大小；无法解码时返回null
    //流由调用者关闭
    public static Bitmap getReboundedBitmap(InputStream in, float width, float height) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Sizes round to whole pixels, so 99.6 by 50.4 becomes 100 by 50; a zero or negative size
        // returns early without scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.round(height), true);
    }

    //裁剪成圆形：大小不变，直径为宽高中较小者，四角透明
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader maps source pixels to their own positions. A 200x100 source gives centre
        // (100,50) and radius 50, which keeps the circle inscribed in the middle square and leaves
        // the rest transparent.
        new Canvas(output).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return output;
    }

    //纯色图片
    public static Bitmap getPureColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    //从上到下由 startColor 渐变到 endColor 的图片，(x,y)为渐变起点
    public static Bitmap getGradientBitmap(int x, int y, int width, int height, int startColor, int endColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // CLAMP gives rows above y the startColor. With y=50 and height=200, rows 0 to 50 are
        // startColor and the last row is only about three quarters of the way to endColor.
        paint.setShader(new LinearGradient(x, y, x, y + height, startColor, endColor, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    //高斯模糊，先横向再纵向，返回模糊后的副本
    public static Bitmap gaussianBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // sigma is a third of the radius but at least 1. Radius 0 gives a one-weight kernel, which
        // copies the image.
        float sigma = Math.max(radius / 3f, 1f);
        float[] kernel = new float[2 * radius + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        // Normalizing keeps flat areas unchanged. For radius 3 the raw weights sum to about 2.506,
        // so the centre weight becomes about 0.399.
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blurPass(blurPass(pixels, width, height, kernel, 1, width), width, height, kernel, width, 1);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    //沿一个方向卷积：step为相邻像素的下标间隔，lineStep为相邻行的下标间隔
    private static int[] blurPass(int[] in, int width, int height, float[] kernel, int step, int lineStep) {
        int[] out = new int[in.length];
        int radius = kernel.length / 2;
        int length = step == 1 ? width : height;
        int lines = step == 1 ? height : width;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Reads past either end are clamped to the edge pixel, so i=0 with k=-2 reads
                    // the first pixel again and edges do not fade toward transparent black.
                    int p = in[start + Math.min(length - 1, Math.max(0, i + k)) * step];
                    float w = kernel[k + radius];
                    a += w * (p >>> 24);
                    r += w * ((p >> 16) & 0xFF);
                    g += w * ((p >> 8) & 0xFF);
                    b += w * (p & 0xFF);
                }
                out[start + i * step] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
        return out;
    }
}
