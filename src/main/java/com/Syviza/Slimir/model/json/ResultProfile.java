/*
 * Holds a profile record: email, gender, age, height, weight-reduction text, activity, goal and
 * start dates as strings, and current weight. Only email and startdate1 have setters; every other
 * field only has a getter.
 */
package com.Syviza.Slimir.model.json;

@SuppressWarnings("ALL")
public class ResultProfile {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Nothing in this class assigns gender1 through current_weight1 apart from startdate1. Those
     * fields stay null or 0 unless they are filled without a setter.
     */
    private String gender1;

    public String getGender1() {
        return gender1;
    }

    private int age1;

    public int getAge1() {
        return age1;
    }

    private int height1;

    public int getHeight1() {
        return height1;
    }

    private String reduce_weight1;

    public String getReduce_weight1() {
        return reduce_weight1;
    }

    private String activity1;

    public String getActivity1() {
        return activity1;
    }

    /**
     * Both dates are held as raw strings, so no format is checked here.
     */
    private String goaldate1;

    public String getGoaldate1() {
        return goaldate1;
    }

    private String startdate1;

    public String getStartdate1() {
        return startdate1;
    }

    public void setStartdate1(String startdate1) {
        this.startdate1 = startdate1;
    }

    /**
     * Current weight is an int, so fractional values cannot be held.
     */
    private int current_weight1;

    public int getCurrent_weight1() {
        return current_weight1;
    }


}
