/*
 * Holds a food's title, amount text and calorie count, all set once by the constructor.
 */
package com.Syviza.Slimir.model;

public class Food {

    private String title;
    private String amount;
    private int calorie;

    public Food(String title, String amount, int calorie) {
        this.title = title;
        this.amount = amount;
        this.calorie = calorie;
    }
}
