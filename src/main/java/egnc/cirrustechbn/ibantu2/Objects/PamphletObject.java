package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One pamphlet of the posters feed: its id, title, cover image URL and PDF URL.
 */
public class PamphletObject {
    private String id;
    private String title;
    private String cover_url;
    private String poster_url;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }
}
