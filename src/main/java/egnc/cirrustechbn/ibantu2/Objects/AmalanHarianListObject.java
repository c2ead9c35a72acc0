package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One entry of a daily practices category: its title, Jawi text and translation.
 */
public class AmalanHarianListObject {
    private String title, jawi, terjemahan;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
