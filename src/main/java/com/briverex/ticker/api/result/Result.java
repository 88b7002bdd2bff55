/*
 * Holds one Retrofit service answer, with the results always held as a list.
 */
package com.briverex.ticker.api.result;

import java.util.ArrayList;
import java.util.List;

/** The server's answer: code 0 is OK; data holds the results. */
public class Result<T> {
    private int code;
    private String message;
    private List<T> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        // Never null: if reflection sets the field to null, a new empty list is returned, and
        // anything added to it is lost.
        return data == null ? new ArrayList<>() : data;
    }

    public boolean isOK() {
        // An unset code is 0, so it counts as OK.
        return code == 0;
    }
}
