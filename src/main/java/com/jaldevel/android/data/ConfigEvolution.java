package com.jaldevel.android.data;

/**
 * Evolution settings of the user: weighing day, goal weight, initial weight, height and diet
 * type. ConfigEvolutionMapper turns it into the ConfigEvolutionGson that is sent.
 */
public class ConfigEvolution {

    private int weighingDay;
    private float goal;
    private float initialWeight;
    private float height;
    private String dietType;

    public ConfigEvolution(int weighingDay, float goal, float initialWeight, float height, String dietType) {
        this.weighingDay = weighingDay;
        this.goal = goal;
        this.initialWeight = initialWeight;
        this.height = height;
        this.dietType = dietType;
    }

    public int getWeighingDay() {
        return weighingDay;
    }

    public float getGoal() {
        return goal;
    }

    public float getInitialWeight() {
        return initialWeight;
    }

    public float getHeight() {
        return height;
    }

    public String getDietType() {
        return dietType;
    }
}
