/*
 * Plain data holder for one slideshow entry: a title, a slide picture, a title picture, a link and
 * a text field. Each field has a getter and setter that store and return the value unchanged, with
 * no checks, so any field may stay null.
 */
package com.brarovan.hsma.bean;

/**
 *   Describe:幻灯片
 */

public class NewsSlidBean {

    private String title;
    /**
     * The slide picture and the title picture are separate fields with nothing linking them, so
     * setting one leaves the other unchanged.
     */
    private String slidepic;
    private String titleurl;
    private String titlepic;
    private String moviesay;

    public String getMoviesay() {
        return moviesay;
    }

    public String getSlidepic() {
        return slidepic;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public String getTitleurl() {
        return titleurl;
    }

    public void setMoviesay(String moviesay) {
        this.moviesay = moviesay;
    }

    public void setSlidepic(String slidepic) {
        this.slidepic = slidepic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order; null values print as null.
        return "NewsSlidBean{" +
                "title='" + title + '\'' +
                ", slidepic='" + slidepic + '\'' +
                ", titleurl='" + titleurl + '\'' +
                ", titlepic='" + titlepic + '\'' +
                ", moviesay='" + moviesay + '\'' +
                '}';
    }
}
