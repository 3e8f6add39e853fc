/*
 * Adds no members of its own; the constructor passes title, amount and calorie to Food.
 */
package com.Syviza.Slimir.model;

public class Sweets extends Food{

    public Sweets(String title, String amount, int calorie) {
        super(title, amount, calorie);
    }
}
