package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One video of a guide's list: its title, which is also its file name, and its download URL.
 */
public class VideoObjects {
    private String title;
    private String url;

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
}
