/*
 * Plain data holder for one evaluation: the goods id, a float score and the text content, each set
 * and read through its own setter and getter with no checks or conversion.
 */
package com.prirero.smallpangcar.app.bean;

public class Evaluation {
    private String goods_id;
    private float score;
    private String content;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
