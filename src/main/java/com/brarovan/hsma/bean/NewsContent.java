/*
 * Plain data holder for one article entry: a picture, a title, a link, a text field and a read
 * flag. Each field has its own getter and setter with no checks, so any string may stay null.
 * toString lists all five fields.
 */
package com.brarovan.hsma.bean;

/**
 *   Describe:文章。
 */

public class NewsContent {

    private String moviesay;
    private String titlepic;
    private String title;
    private String titleurl;
    /**
     * Starts false and changes only through setIsread; nothing here derives it from the other
     * fields.
     */
    private boolean isread;

    public String getMoviesay() {
        return moviesay;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleurl() {
        return titleurl;
    }

    public boolean isread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public void setMoviesay(String moviesay) {
        this.moviesay = moviesay;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, with moviesay last; null
        // fields appear as the text null.
        return "NewsContent{" +
                "titlepic='" + titlepic + '\'' +
                ", title='" + title + '\'' +
                ", titleurl='" + titleurl + '\'' +
                ", isread=" + isread +
                ", moviesay='" + moviesay + '\'' +
                '}';
    }
}
