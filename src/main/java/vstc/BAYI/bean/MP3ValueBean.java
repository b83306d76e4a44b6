/*
 * A plain holder with one getter and one setter per field and no checks. Every value is kept as
 * the raw string, sensor readings included, so callers parse any numbers themselves. A field stays
 * null until its setter runs, so a camera that never reported a reading leaves that reading null.
 */
package vstc.BAYI.bean;

/**
 * Last known state of a music (MP3) or baby camera: volume, play state, night light and the
 * sensor values it reports.
 */
public class MP3ValueBean {
    private String volume;
    private String playstatus;
    private String nightLight;
    /**
     * Temperature, humidity, power and charge readings stay text as given, and no unit or range is
     * enforced here.
     */
    private String current_temp;
    private String current_rh;
    private String current_power;
    private String current_charge;

    public String getVolume() { return volume; }
    public void setVolume(String volume) { this.volume = volume; }
    public String getPlaystatus() { return playstatus; }
    public void setPlaystatus(String playstatus) { this.playstatus = playstatus; }
    public String getNightLight() { return nightLight; }
    public void setNightLight(String nightLight) { this.nightLight = nightLight; }
    public String getCurrent_temp() { return current_temp; }
    public void setCurrent_temp(String current_temp) { this.current_temp = current_temp; }
    public String getCurrent_rh() { return current_rh; }
    public void setCurrent_rh(String current_rh) { this.current_rh = current_rh; }
    public String getCurrent_power() { return current_power; }
    public void setCurrent_power(String current_power) { this.current_power = current_power; }
    public String getCurrent_charge() { return current_charge; }
    public void setCurrent_charge(String current_charge) { this.current_charge = current_charge; }
}
