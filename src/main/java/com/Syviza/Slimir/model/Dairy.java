/*
 * Adds no members of its own; the constructor hands title, amount and calorie to Food.
 */
package com.Syviza.Slimir.model;

public class Dairy extends Food {

    public Dairy(String title, String amount, int calorie) {
        super(title, amount, calorie);
    }


}
