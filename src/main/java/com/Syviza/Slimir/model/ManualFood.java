/*
 * Adds no members of its own; the constructor hands title, amount and calorie to Food.
 */
package com.Syviza.Slimir.model;

public class ManualFood extends Food {

    public ManualFood(String title, String amount, int calorie) {
        super(title, amount, calorie);
    }
}
