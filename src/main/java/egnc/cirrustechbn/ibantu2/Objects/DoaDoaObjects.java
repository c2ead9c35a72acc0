package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One doa entry: its title, its type ("long", "list" or a plain entry that expands), its url
 * (a list key), the url of its meaning, and its Jawi text with translation.
 */
public class DoaDoaObjects {
    private String title, type, url, urlErti, jawi, terjemahan;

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

    public void setUrlErti(String urlErti) {
        this.urlErti = urlErti;
    }

    public String getJawi() {
        return jawi;
    }

    public void setJawi(String jawi) {
        this.jawi = jawi;
    }

    public String getTerjemahan() {
        return terjemahan;
    }

    public void setTerjemahan(String terjemahan) {
        this.terjemahan = terjemahan;
    }
}
