/*
 * Animates one or two double values from a start to an end over a fixed time measured by the wall
 * clock. A caller starts a run with start, startSecond or startDual, then polls update. Each
 * update recomputes the values from the elapsed time, and getValue and getValue2 read the results.
 * The class has no thread of its own, so the caller of update sets the step rate.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

public class FlipAnimator {
    /**
     * True when idle; update returns false without recomputing until a start method clears it.
     */
    private boolean isFinished=true;
    private long startTime;
    private final float easeSharpness=16f;
    private float inverseDuration;

    private double range, range2;
    private double startValue,startValue2;
    private double endValue,endValue2;
    private double currentValue,currentValue2;
    private int duration;

    /**
     * These flags choose which of the two values update advances; the other stays where its start
     * method put it until finish sets it to its end.
     */
    private boolean isSingle=false,isDual=false;

    private long now() {
        return System.currentTimeMillis();
    }

    public void start(double start, double end, int duration) {
        isFinished=false;

        currentValue=start;
        startValue=start;
        endValue=end;
        range=end-start;

        currentValue2=0;
        startValue2=0;
        endValue2=1;
        range2=endValue2-startValue2;

        this.duration=duration;
        this.startTime=now();
        // Float division: a zero duration gives infinity instead of an exception, and update then
        // finishes on its first call because elapsed is at least zero.
        inverseDuration=1f/this.duration;

        isSingle=true;
        isDual=false;
    }

    public void startSecond(double start, double end, int duration) {
        isFinished=false;

        currentValue=0;
        startValue=0;
        endValue=1;
        range=endValue-startValue;

        currentValue2=0;
        startValue2=start;
        endValue2=end;
        range2=end-start;

        this.duration=duration;
        this.startTime=now();
        inverseDuration=1f/this.duration;

        isSingle=false;
        isDual=true;
    }

    public double getValue() {
        return currentValue;
    }

    public double getValue2() {
        return currentValue2;
    }

    public double getEnd() {
        return endValue;
    }

    public double getStart() {
        return startValue;
    }

    public void startDual(double start, double start2,
                          double end, double end2,int duration) {
        isFinished=false;
        this.currentValue=start;
        startValue=start;
        endValue=end;
        range=end-start;
        this.currentValue2=start2;
        startValue2=start2;
        endValue2=end2;
        range2=end2-start2;
        this.duration=duration;
        this.startTime=now();
        inverseDuration=1f/this.duration;
        isSingle=true;
        if(0==range2){
            isDual=false;currentValue2=start2;startValue2=0;endValue2=1;range2=endValue2-startValue2;
        }else{
            isDual=true;
        }
    }

    public boolean update() {
        if (isFinished) {
            return false;
        }
        int elapsed=(int) (now()-startTime);
        // Reaching the end exactly also ends the run, so a start equal to its end finishes on the
        // first update. This call still returns true after finish, which gives callers one more
        // pass that reads the end values.
        if (elapsed >= duration || (isSingle && !(Math.abs(currentValue-endValue)>0)) || (isDual && !(Math.abs(currentValue2-endValue2)>0))) {
            finish();
        } else {
            float c=ease(elapsed * inverseDuration);
            if (isSingle) {
                // Math.round makes each step a whole number; e.g. 0 to 100 at ease 0.2493 gives
                // 25.
                currentValue=startValue + Math.round(c * range);
            }
            if (isDual) {
                currentValue2=startValue2+Math.round(c * range2);
            }
        }
        return true;
    }

    // exponential ease-out curve over the normalized time
    private float ease(float value) {
        // Scaled time below 1, the first sixteenth of the duration, follows v - 1 + e^-v, which
        // starts flat and reaches about 0.368 at v = 1, where the second branch joins it and rises
        // toward 1; e.g. 30 ms into 600 gives v = 0.8 and about 0.249.
        value*=easeSharpness;
        return (value < 1) ? value - (1 - (float)Math.exp(-value)) : (1 - (float)Math.exp(1 - value)) * 0.63212055f + 0.36787945f;
    }

    public void finish() {
        currentValue=endValue;
        currentValue2=endValue2;
        isFinished=true;
    }

}
