/*
 * Holds one ad placement's frequency settings: a switch, an interval and a showTime. Each instance
 * is built either by AdConfigLoader's defaults or by Gson from stored JSON.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads2;

public class AdFrequencyConfig {
    private boolean enable;
    private long interval;
    private long showTime;

    /**
     * The two-argument form leaves showTime at 0.
     */
    public AdFrequencyConfig(boolean enable, long interval) {
        this.enable = enable;
        this.interval = interval;
    }

    public AdFrequencyConfig(boolean enable, long interval, long showTime) {
        this.enable = enable;
        this.interval = interval;
        this.showTime = showTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getInterval() {
        return interval;
    }

    public long getShowTime() {
        return showTime;
    }
}
