package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One entry of the daily practices menu: its title, its type ("long" or "list") and its url.
 */
public class AmalanHarianObject {
    private String title, type, url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
