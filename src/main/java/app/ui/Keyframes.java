/*
 * Maps an animation fraction to a value across an ordered list of keyframes. getValue() finds the
 * two keyframes around the fraction, applies the later keyframe's interpolator to the whole
 * fraction, rescales the result to that interval, and asks the evaluator for the in-between value.
 * The evaluator field must be assigned before getValue() is used. copy() builds a new set from
 * copies of each keyframe, and that new set starts without an evaluator.
 */
package app.ui;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class Keyframes {
    ArrayList<Keyframe> keyframes;
    int count;
    TypeEvaluator evaluator;
    Interpolator interpolator;
    private Keyframe last;
    private Keyframe first;

    /**
     * At least one keyframe is required, since get(0) and get(count - 1) run here; the first and
     * last keyframes are cached.
     */
    public Keyframes(Keyframe... keyframes) {
        count = keyframes.length;
        this.keyframes = new ArrayList<>();
        this.keyframes.addAll(Arrays.asList(keyframes));
        this.first = this.keyframes.get(0);
        this.last = this.keyframes.get(count - 1);
        // Used only by the two-keyframe shortcut in getValue().
        this.interpolator = last.interpolator;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Keyframes copy() {
        ArrayList<Keyframe> keys = keyframes;
        int numKeys = keyframes.size();
        Keyframe[] newKeys = new Keyframe[numKeys];
        for (int i = 0; i < numKeys; ++i) {
            newKeys[i] = keys.get(i).copy();
        }
        return new Keyframes(newKeys);
    }

    public Object getValue(float fraction) {
        // Only two keyframes: interpolate between first and last
        if (count == 2) {
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            return evaluator.evaluate(fraction, first.getValue(), last.getValue());
        }
        // Fractions at or below 0 extrapolate along the first interval, and fractions at or above
        // 1 along the last one.
        if (fraction <= 0f) {
            final Keyframe nextKeyframe = keyframes.get(1);
            final Interpolator interpolator = nextKeyframe.interpolator;
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            final float prevFraction = first.fraction;
            float intervalFraction = (fraction - prevFraction) /
                    (nextKeyframe.fraction - prevFraction);
            return evaluator.evaluate(intervalFraction, first.getValue(), nextKeyframe.getValue());
        } else if (fraction >= 1f) {
            final Keyframe prevKeyframe = keyframes.get(count - 2);
            final Interpolator interpolator = last.interpolator;
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            final float prevFraction = prevKeyframe.fraction;
            float intervalFraction = (fraction - prevFraction) /
                    (last.fraction - prevFraction);
            return evaluator.evaluate(intervalFraction, prevKeyframe.getValue(), last.getValue());
        }
        Keyframe prevKeyframe = first;
        // Example: with keyframes at 0, 0.5 and 1 and a fraction of 0.75, i = 1 fails 0.75 < 0.5
        // and i = 2 matches. The interval fraction is then (0.75 - 0.5) / 0.5 = 0.5 between the
        // second and third values.
        for (int i = 1; i < count; ++i) {
            Keyframe nextKeyframe = keyframes.get(i);
            if (fraction < nextKeyframe.fraction) {
                final Interpolator interpolator = nextKeyframe.interpolator;
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                final float prevFraction = prevKeyframe.fraction;
                float intervalFraction = (fraction - prevFraction) /
                        (nextKeyframe.fraction - prevFraction);
                return evaluator.evaluate(intervalFraction, prevKeyframe.getValue(),
                        nextKeyframe.getValue());
            }
            prevKeyframe = nextKeyframe;
        }
        // Fraction lies beyond the last keyframe
        return last.getValue();
    }

    @Override
    public String toString() {
        String returnVal = " ";
        for (int i = 0; i < count; ++i) {
            returnVal += keyframes.get(i).getValue() + "  ";
        }
        return returnVal;
    }
}
