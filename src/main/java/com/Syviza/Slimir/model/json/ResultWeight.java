/*
 * Holds three int values for goal weight, fixed weight and spent calories. Each has a getter and a
 * setter and no other logic, and each defaults to 0 until it is set.
 */
package com.Syviza.Slimir.model.json;

@SuppressWarnings("ALL")

public class ResultWeight {
    private int goalweight_number;
    /**
     * The spelling fixedwight is repeated in the accessor names, so renaming the field means
     * renaming the getter and setter too.
     */
    private int fixedwight_number;
    private int spendcal_number;

    public int getSpendcal_number() {
        return spendcal_number;
    }

    public void setSpendcal_number(int spendcal_number) {
        this.spendcal_number = spendcal_number;
    }


    public int getGoalweight_number() {
        return goalweight_number;
    }

    public void setGoalweight_number(int goalweight_number) {
        this.goalweight_number = goalweight_number;
    }


    public int getFixedwight_number() {
        return fixedwight_number;
    }

    public void setFixedwight_number(int fixedwight_number) {
        this.fixedwight_number = fixedwight_number;
    }


}
