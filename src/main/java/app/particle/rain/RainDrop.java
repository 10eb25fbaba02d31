/*
 * Moves one drop straight down by a fixed speed per step; past the bottom it takes a new random x
 * and returns to the top until finish is called, after which it keeps falling.
 */
package app.particle.rain;

import android.graphics.Bitmap;

import app.particle.Particle;

import java.util.Random;

public class RainDrop implements Particle {
    public float x;
    public float y;
    public float speed;
    public Bitmap bitmap;
    public boolean stopped;
    public Random random;

    public RainDrop(float x, float y, float speed, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.bitmap = bitmap;
        this.stopped = false;
        random = new Random();
    }

    @Override
    public void finish() {
        this.stopped = true;
    }

    @Override
    public void advance(int width, int height) {
        y += speed;
        if (y > height) {
            x = width * random.nextFloat();
            // Keeps the drop inside the width: width 1000, bitmap 40, x 980 becomes 940.
            if (x > width - bitmap.getWidth()) {
                x -= bitmap.getWidth();
            }
            if (!stopped) {
                y = 0.0f;
            }
        }
    }
}
