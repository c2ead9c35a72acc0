package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One niat: the title its group shows, or the Jawi text, translation and audio name of its child.
 */
public class NiatObjects {
    private String title, jawi, terjemahan, audio_url;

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

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
