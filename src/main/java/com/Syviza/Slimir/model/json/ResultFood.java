/*
 * A plain holder for one food entry: its name, its amount as free text and its calorie count. The
 * constructor fills all three fields, and getters and setters read or replace them afterwards.
 */
package com.Syviza.Slimir.model.json;

public class ResultFood {

    public ResultFood(String foodName, String foodAmount, Integer foodCal) {
        foodname = foodName;
        foodamount = foodAmount;
        // foodCal arrives as an Integer and is unboxed into the int field, so passing null throws
        // a NullPointerException.
        foodcal = foodCal;
    }

    private String foodamount;

    public String getFoodamount() {
        return foodamount;
    }

    public void setFoodamount(String foodamount) {
        this.foodamount = foodamount;
    }

    private int foodcal;

    public int getFoodcal() {
        return foodcal;
    }

    public void setFoodcal(int foodcal) {
        this.foodcal = foodcal;
    }

    private String foodname;

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

}
