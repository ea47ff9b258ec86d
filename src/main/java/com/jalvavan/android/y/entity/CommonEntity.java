package com.jalvavan.android.y.entity;

/**
 * Server answer with a result code and an error text.
 */
public class CommonEntity extends BaseEntity {
    private int result;
    private String error;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
