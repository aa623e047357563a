/*
 * Gets countdown ticks carrying the milliseconds left until the countdown finishes.
 */
package com.zeus.core.api;

public interface OnIndulgenceTimeListener {
    void onTick(long millisUntilFinished);
}
