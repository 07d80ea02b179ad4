package com.welvoto.event;

/**
 * Asks the Search tab to search for a keyword.
 */
public class SearchKeywordEvent {

    private String keyword;

    /**
     * The keyword is kept as given, with no trimming and no check for empty.
     */
    public SearchKeywordEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
