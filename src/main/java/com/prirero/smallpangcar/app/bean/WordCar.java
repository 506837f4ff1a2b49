/*
 * Pairs a word with a list of Car entries as one list element. It is Serializable, so the whole
 * pair, list included, can be written out together, which also needs every Car entry to be
 * serializable.
 */
package com.prirero.smallpangcar.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs one word with its list of Car entries. The list is stored as passed and is null after
 * the no-arg constructor.
 */
public class WordCar implements Serializable{
    private String word;
    private List<Car> myCars;

    public WordCar() {
        super();
    }

    public WordCar(String word, List<Car> myCars) {
        super();
        this.word = word;
        this.myCars = myCars;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public List<Car> getMyCars() {
        return myCars;
    }

    public void setMyCars(List<Car> myCars) {
        this.myCars = myCars;
    }
}
