package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One numbered line of a wirid and its Jawi text.
 */
public class WiridObjects {
    private final String no, jawi;

    public WiridObjects(String no, String jawi) {
        this.no = no;
        this.jawi = jawi;
    }

    public String getNo() {
        return no;
    }

    public String getJawi() {
        return jawi;
    }
}
