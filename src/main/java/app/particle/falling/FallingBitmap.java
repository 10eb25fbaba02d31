/*
 * Moves one bitmap down under constant gravity, fading it over the lower half and respawning it
 * above the top at a random x; after finish it stops respawning and sets finished.
 */
package app.particle.falling;

import android.graphics.Bitmap;

import app.particle.Particle;
import app.common.util.DensityUtil;

import java.util.Random;

public class FallingBitmap implements Particle {
    public Bitmap bitmap;
    public int alpha;
    public float x;
    public float y;
    public float speed;
    public float initialSpeed;
    public float gravity = 0.25f * DensityUtil.getDensity();
    public Random random;
    public boolean stopping;
    public boolean finished;

    public FallingBitmap(Bitmap bitmap, int width, float initialSpeed) {
        this.bitmap = bitmap;
        random = new Random();
        stopping = false;
        finished = false;
        x = randomStartX(width);
        y = -bitmap.getHeight();
        alpha = 255;
        // 0 picks 0–12 dp per step; any other value picks 1–2 times it, in dp.
        if (initialSpeed == 0.0f) {
            this.initialSpeed = DensityUtil.dpToPx(random.nextFloat() * 12);
        } else {
            this.initialSpeed = DensityUtil.dpToPx((random.nextFloat() + 1) * initialSpeed);
        }
        this.speed = this.initialSpeed;
    }

    // Random x across the width; values that fall in the first bitmap width are mirrored to the left of 0.
    public final float randomStartX(int width) {
        int bitmapWidth = bitmap.getWidth();
        int totalWidth = width + bitmapWidth;
        float x = random.nextFloat() * totalWidth;
        // Width 1000, bitmap 50: draw 30 gives -30, draw 500 gives 450, so x spans -50 to 1000.
        if (x < bitmapWidth) {
            x = 0 - x;
        } else {
            x = x - bitmapWidth;
        }
        return x;
    }

    @Override
    public void finish() {
        stopping = true;
    }

    @Override
    public void advance(int width, int height) {
        y += speed;
        speed += gravity;
        if (y > height / 2.0f) {
            // Linear from 255 at mid-height to 0 at the bottom: height 1000, y 750 gives 127.
            alpha = (int) (255 * (1 - (y / (height / 2) - 1.0f)));
        }
        if (y > height) {
            x = randomStartX(width);
            alpha = 255;
            if (!stopping) {
                y = -bitmap.getHeight();
                speed = initialSpeed;
            } else {
                // A stopping bitmap stays below the bottom, so later steps return here and keep
                // finished true.
                finished = true;
            }
        }

    }
}
