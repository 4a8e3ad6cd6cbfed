/*
 * Eases a value towards a target using the real time since the last call, so the result does not
 * depend on frame rate. Each update solves the spring exactly over the elapsed seconds; the target
 * passed in takes effect on the next call.
 */
package org.zenmerio.vehicle.util;

/**
 * Critically damped spring that eases a value towards a moving target using wall-clock time.
 */
public final class ZoomSmoother {
    private static final double RESPONSE = 32.0;
    private double value;
    private double velocity;
    private double target;
    private long lastUpdateNanos;

    public ZoomSmoother(double initialValue) {
        this.target = initialValue;
        this.value = initialValue;
        this.lastUpdateNanos = System.nanoTime();
    }

    public double update(double target) {
        long now = System.nanoTime();
        double dt = Math.max(0.0, (now - lastUpdateNanos) * 1.0e-9);
        lastUpdateNanos = now;

        // Closed form for the offset x and velocity after dt at rate 32/s; at dt = 1/60 s the
        // decay factor is about 0.587.
        double x = value - this.target;
        double b = velocity + RESPONSE * x;
        double decay = Math.exp(-RESPONSE * dt);
        double nextValue = this.target + (x + b * dt) * decay;
        velocity = (velocity - RESPONSE * b * dt) * decay;

        // Snap to the target once the step would cross it
        if ((this.target - value) * (this.target - nextValue) <= 0.0) {
            value = this.target;
            velocity = 0.0;
        } else {
            value = nextValue;
        }

        this.target = target;
        return value;
    }
}
