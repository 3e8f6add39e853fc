/*
 * Holds one history row: an int radif, a calorie total and a date that is kept as an unparsed
 * string.
 */
package com.Syviza.Slimir.model.json;

@SuppressWarnings("ALL")
public class ResultHistory {
    /**
     * No setter or constructor assigns radif, so the shown code leaves it at its default of 0.
     */
    private int radif;
    private int historycal;
    private String historydate;

    public int getRadif() {
        return radif;
    }

    public int getHistorycal() {
        return historycal;
    }

    public void setHistorycal(int historycal) {
        this.historycal = historycal;
    }

    public String getHistorydate() {
        return historydate;
    }

    public void setHistorydate(String historydate) {
        this.historydate = historydate;
    }
}
