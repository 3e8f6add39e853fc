package com.Syviza.Slimir.model.json;

/**
 * The server's reply to login, register and the uploads: whether it worked, the user's id and a
 * message to show.
 */
public class Result {

    private boolean result;
    private int id;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
