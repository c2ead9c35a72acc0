package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One numbered line of a recitation: its number, its Jawi text and its Rumi text.
 */
public class BacaanSembahyangObjects {
    private final String id, jawi, rumi;

    public BacaanSembahyangObjects(String id, String jawi, String rumi) {
        this.id = id;
        this.jawi = jawi;
        this.rumi = rumi;
    }

    public String getId() {
        return id;
    }

    public String getJawi() {
        return jawi;
    }

    public String getRumi() {
        return rumi;
    }
}
