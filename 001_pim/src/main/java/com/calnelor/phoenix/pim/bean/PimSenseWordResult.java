/*
 * Holds a hasSenseWord flag and a result string, with plain getters and setters plus chainable
 * setters.
 */
package com.calnelor.phoenix.pim.bean;

public class PimSenseWordResult {
    private boolean hasSenseWord;

    private String result;

    public boolean getHasSenseWord() {
        return hasSenseWord;
    }

    public void setHasSenseWord(boolean hasSenseWord) {
        this.hasSenseWord = hasSenseWord;
    }

    /**
     * Fluent setter that returns this, so calls chain, e.g. new
     * PimSenseWordResult().hasSenseWord(true).result(text).
     */
    public PimSenseWordResult hasSenseWord(boolean hasSenseWord) {
        this.hasSenseWord = hasSenseWord;
        return this;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public PimSenseWordResult result(String result) {
        this.result = result;
        return this;
    }
}
