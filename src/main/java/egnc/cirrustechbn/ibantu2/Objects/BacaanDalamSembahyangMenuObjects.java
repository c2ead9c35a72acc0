package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One recitation of the prayer list, or the single child of a "short" one: its title, its type
 * ("list", "long" or "short"), its url (a key or a PDF path), its audio name, and its Jawi text
 * with translation.
 */
public class BacaanDalamSembahyangMenuObjects {
    private String title, type, url, audioUrl, jawi, terjemahan;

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

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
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
