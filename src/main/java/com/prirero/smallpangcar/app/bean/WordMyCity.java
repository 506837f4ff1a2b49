/*
 * Pairs a word string with a list of MyCity objects in a serializable data object; the
 * two-argument constructor stores both references as given, and the no-argument one leaves both
 * null.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.util.List;

public class WordMyCity implements Serializable{
    private String word;
    private List<MyCity> myCities;

    public WordMyCity() {
        super();
    }

    public WordMyCity(String word, List<MyCity> myCities) {
        super();
        this.word = word;
        this.myCities = myCities;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public List<MyCity> getMyCities() {
        return myCities;
    }

    public void setMyCities(List<MyCity> myCities) {
        this.myCities = myCities;
    }
}
