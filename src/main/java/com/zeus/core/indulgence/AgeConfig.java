package com.zeus.core.indulgence;

/**
 * One age range of the anti-addiction payment config with its single-payment and monthly caps.
 * An age bound that was not given stays -1, so the range is skipped.
 */
public class AgeConfig {
    /**
     * -1 marks an unset bound; setting it to -1 again reads the same as never given.
     */
    private int minAge = -1;
    private int maxAge = -1;
    /**
     * Both limits stay 0 until set.
     */
    private int singleLimit;
    private int monthLimit;

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(int singleLimit) {
        this.singleLimit = singleLimit;
    }

    public int getMonthLimit() {
        return monthLimit;
    }

    public void setMonthLimit(int monthLimit) {
        this.monthLimit = monthLimit;
    }

    @Override
    public String toString() {
        return "AgeConfig{" +
                "minAge=" + minAge +
                ", maxAge=" + maxAge +
                ", singleLimit=" + singleLimit +
                ", monthLimit=" + monthLimit +
                '}';
    }
}
