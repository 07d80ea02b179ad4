/*
 * Carries one position, fixed at construction and read back through getShowCasePos.
 */
package com.welvoto.event;

public class ShowcaseEvent {

    private int showCasePos=-1;


    public ShowcaseEvent(int showCasePos) {
        this.showCasePos = showCasePos;
    }


    public int getShowCasePos() {
        return showCasePos;
    }



}
