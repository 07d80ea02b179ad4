/*
 * Holds one visited page as an ObjectBox entity: its title, URL and the time of the visit. The
 * Explore tests show one row per URL even after a revisit, and list the rows newest first by date.
 */
package com.welvoto.model.data;

import java.util.Date;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class History {
    @Id
    long id;
    String title;
    /**
     * Indexed, so a query that matches a URL does not have to scan every row.
     */
    @Index
    String url;
    Date date;

    public History() {
    }

    public History(long id, String title, String url, Date date) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
