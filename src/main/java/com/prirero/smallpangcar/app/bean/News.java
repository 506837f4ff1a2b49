/*
 * Holds one pushed message as strings: the ids of the push, order and item, a link, title,
 * content, time and status. HomeFragment keeps lists of these and checks each push_id against its
 * read-message table to set the unread marks.
 */
package com.prirero.smallpangcar.app.bean;

public class News {
    /**
     * The key HomeFragment looks up in the news table. An id absent there counts as unread, so two
     * messages that share an id also share one read state.
     */
    private String push_id;
    private String type;
    private String order_id;
    private String item_id;
    private String push_url;
    private String title;
    private String content;
    private String push_time;
    /**
     * Set-only; no getter returns it.
     */
    private String status;

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
