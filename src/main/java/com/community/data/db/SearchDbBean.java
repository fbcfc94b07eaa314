package com.community.data.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search history entry.
 */
@Table(name = "search_history")
public class SearchDbBean {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "tittle")
    private String tittle;

    /**
     * The no-argument constructor lets the database layer build the rows it reads back.
     */
    public SearchDbBean() {
    }

    public SearchDbBean(String tittle) {
        this.tittle = tittle;
    }

    public String getTittle() {
        return tittle;
    }
}
