// Stand-in for com.plattysoft.leonids.ParticleSystem of Leonids (LeonidsLib), which Maven Central does not serve.
// Only the members the app calls. emit() lays a view over the activity's content and animates up to maxParticles
// copies of the drawable thrown from the emitter's centre: speed (dp per ms) and angle (degrees, 0 = right, 90 = down)
// drawn from the given ranges, a constant acceleration, a random scale and spin; each lives timeToLive ms. The view
// is removed when the last particle dies.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final ViewGroup parentView;
    private final int maxParticles;
    private final long timeToLive;
    private final Drawable drawable;
    private final float dpToPxScale;
    private final Random random = new Random();

    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    private float acceleration;
    private int accelerationAngle;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        // The drawable is drawn as a still image, even an AnimationDrawable; Leonids plays an
        // AnimationDrawable's frames through its particles.
        this.drawable = activity.getResources().getDrawable(drawableRedId);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.dpToPxScale = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin * dpToPxScale;
        this.speedMax = speedMax * dpToPxScale;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Spin in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    /** Acceleration in dp per ms², towards the angle in degrees. */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration * dpToPxScale;
        this.accelerationAngle = angle;
        return this;
    }

    /**
     * Emits particlesPerSecond particles from the centre of the emitter view for emittingTime ms.
     */
    public void emit(View emitter, final int particlesPerSecond, final int emittingTime) {
        int[] emitterLocation = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        parentView.getLocationInWindow(parentLocation);
        final float originX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        final float originY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        final ParticleField field = new ParticleField(parentView.getContext());
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofInt(0, (int) (emittingTime + timeToLive));
        animator.setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int emitted;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = (Integer) animation.getAnimatedValue();
                int due = (int) (particlesPerSecond * Math.min(now, emittingTime) / 1000);
                while (emitted < due && field.particles.size() < maxParticles) {
                    field.particles.add(newParticle(originX, originY, now));
                    emitted++;
                }
                field.advance(now);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(field);
            }
        });
        animator.start();
    }

    private Particle newParticle(float originX, float originY, long now) {
        Particle p = new Particle();
        p.startTime = now;
        p.initialX = originX;
        p.initialY = originY;
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        double angle = Math.toRadians(angleMin + random.nextInt(angleMax - angleMin + 1));
        p.speedX = (float) (speed * Math.cos(angle));
        p.speedY = (float) (speed * Math.sin(angle));
        double accelerationRadians = Math.toRadians(accelerationAngle);
        p.accelerationX = (float) (acceleration * Math.cos(accelerationRadians));
        p.accelerationY = (float) (acceleration * Math.sin(accelerationRadians));
        p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        p.rotationSpeed = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
        return p;
    }

    private static final class Particle {
        long startTime;
        float initialX;
        float initialY;
        float speedX;
        float speedY;
        float accelerationX;
        float accelerationY;
        float scale;
        float rotationSpeed;
        float x;
        float y;
        float rotation;
    }

    private final class ParticleField extends View {
        final List<Particle> particles = new ArrayList<>();

        ParticleField(Context context) {
            super(context);
        }

        void advance(long now) {
            for (int i = particles.size() - 1; i >= 0; i--) {
                Particle p = particles.get(i);
                long t = now - p.startTime;
                if (t > timeToLive) {
                    particles.remove(i);
                    continue;
                }
                p.x = p.initialX + p.speedX * t + p.accelerationX * t * t;
                p.y = p.initialY + p.speedY * t + p.accelerationY * t * t;
                p.rotation = p.rotationSpeed * t / 1000f;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfWidth = drawable.getIntrinsicWidth() / 2;
            int halfHeight = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            for (Particle p : particles) {
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation);
                canvas.scale(p.scale, p.scale);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
