package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page navigation of a paged list: the current page, the page count and the item count. The
 * buttons are the pages around the current one.
 */
public class PageNav implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Pages shown on each side of the current page. */
    private static final int BUTTONS_AROUND_CURRENT = 2;

    private int pagenumber = 1;
    private int totalpages = 1;
    private int total;
    private List<NavButton> navButtons;

    public PageNav() {
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNavButtons(List<NavButton> navButtons) {
        this.navButtons = navButtons;
    }

    /**
     * The buttons set, or else one per page from the current page minus 2 to plus 2, within
     * 1..totalpages.
     */
    public List<NavButton> getNavButtons() {
        if (navButtons != null) {
            return navButtons;
        }
        List<NavButton> buttons = new ArrayList<NavButton>();
        int first = Math.max(1, pagenumber - BUTTONS_AROUND_CURRENT);
        int last = Math.min(Math.max(totalpages, 1), pagenumber + BUTTONS_AROUND_CURRENT);
        if (first > last) {
            first = last;
        }
        for (int page = first; page <= last; page++) {
            NavButton button = new NavButton();
            button.setCurpage(page);
            button.setTotal(totalpages);
            buttons.add(button);
        }
        return buttons;
    }

    @Override
    public String toString() {
        return "PageNav [pagenumber=" + pagenumber + ", totalpages=" + totalpages + ", total=" + total + "]";
    }

    /**
     * One page button; curpage -1 stands for an ellipsis.
     */
    public static class NavButton implements Serializable {

        private static final long serialVersionUID = 1L;

        private int curpage;
        private int total;

        public NavButton() {
        }

        public int getCurpage() {
            return curpage;
        }

        public void setCurpage(int curpage) {
            this.curpage = curpage;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
