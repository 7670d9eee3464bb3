package com.jaldevel.android.data;

/**
 * Daily points recommended to the user, as answered after a diet mode change.
 */
public class RecomendationPoints {

    private int points;

    public RecomendationPoints(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
