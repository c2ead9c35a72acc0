/*
 * Carries one day's prayer-time record as ten independent string fields, each with a plain getter
 * and setter; nothing is parsed, checked or derived, so a field stays null until its setter runs
 * and callers must parse the times themselves.
 */
package egnc.cirrustechbn.ibantu2.Objects;

/**
 * One day of prayer times, as the server sends it and the prayer-time table stores it. Times are
 * "H.mm" strings and tarikh_masihi has the format of iBantu.GetTodayDate().
 */
public class WaktuSembahyangObject {
    /**
     * The two dates and eight times are stored exactly as given; setting one never touches
     * another, so a partly filled record simply returns null for the fields it lacks.
     */
    private String tarikh_hijrah;
    private String tarikh_masihi;
    private String imsak;
    private String subuh;
    private String syuruk;
    private String doha;
    private String zohor;
    private String asar;
    private String maghrib;
    private String isyak;

    public String getTarikh_hijrah() {
        return tarikh_hijrah;
    }

    /**
     * The two date setters are named setTarikhHijrah and setTarikhMasihi while their getters keep
     * the underscore form, so callers must use each name exactly as written.
     */
    public void setTarikhHijrah(String tarikh_hijrah) {
        this.tarikh_hijrah = tarikh_hijrah;
    }

    public String getTarikh_masihi() {
        return tarikh_masihi;
    }

    public void setTarikhMasihi(String tarikh_masihi) {
        this.tarikh_masihi = tarikh_masihi;
    }

    public String getImsak() {
        return imsak;
    }

    public void setImsak(String imsak) {
        this.imsak = imsak;
    }

    public String getSubuh() {
        return subuh;
    }

    public void setSubuh(String subuh) {
        this.subuh = subuh;
    }

    public String getSyuruk() {
        return syuruk;
    }

    public void setSyuruk(String syuruk) {
        this.syuruk = syuruk;
    }

    public String getDoha() {
        return doha;
    }

    public void setDoha(String doha) {
        this.doha = doha;
    }

    public String getZohor() {
        return zohor;
    }

    public void setZohor(String zohor) {
        this.zohor = zohor;
    }

    public String getAsar() {
        return asar;
    }

    public void setAsar(String asar) {
        this.asar = asar;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getIsyak() {
        return isyak;
    }

    public void setIsyak(String isyak) {
        this.isyak = isyak;
    }
}
