package com.github.tvbox.osc.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * A live channel: its number and place in its group, and its sources (one URL per source, with
 * the source's name); sourceIndex is the source playing. The playlist's per-channel attributes
 * (EPG id and name, logo, catch-up, request headers, parse, DRM) go with it.
 */
public class LiveChannelItem {
    private int channelIndex;
    private int channelNum;
    private String channelName;
    private ArrayList<String> channelSourceNames = new ArrayList<>();
    private ArrayList<String> channelUrls = new ArrayList<>();
    private int sourceIndex;
    /** The source is a time-shift (catch-up) stream. */
    private boolean include_back;
    private String userAgent;
    private String origin;
    private String referer;
    private Map<String, String> httpHeaders;
    private String click;
    private int parse;
    private String epg;
    private String logo;
    private String tvgId;
    private String tvgName;
    private String number;
    private String format;
    private boolean forceKey;
    private String catchup;
    private String drm;

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public ArrayList<String> getChannelSourceNames() {
        return channelSourceNames;
    }

    public void setChannelSourceNames(ArrayList<String> channelSourceNames) {
        this.channelSourceNames = channelSourceNames;
    }

    public ArrayList<String> getChannelUrls() {
        return channelUrls;
    }

    public void setChannelUrls(ArrayList<String> channelUrls) {
        this.channelUrls = channelUrls;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public int getSourceNum() {
        return channelUrls == null ? 0 : channelUrls.size();
    }

    /** The playing source's URL ("" when there is none). */
    public String getUrl() {
        if (channelUrls == null || sourceIndex < 0 || sourceIndex >= channelUrls.size()) return "";
        String url = channelUrls.get(sourceIndex);
        return url == null ? "" : url;
    }

    /** Steps to the previous source, from the first to the last. */
    public void preSource() {
        int n = getSourceNum();
        if (n > 0) sourceIndex = (sourceIndex - 1 + n) % n;
    }

    /** Steps to the next source, from the last to the first. */
    public void nextSource() {
        int n = getSourceNum();
        if (n > 0) sourceIndex = (sourceIndex + 1) % n;
    }

    public boolean getinclude_back() {
        return include_back;
    }

    public void setinclude_back(boolean include_back) {
        this.include_back = include_back;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public int getParse() {
        return parse;
    }

    public void setParse(int parse) {
        this.parse = parse;
    }

    public String getEpg() {
        return epg;
    }

    public void setEpg(String epg) {
        this.epg = epg;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTvgId() {
        return tvgId;
    }

    public void setTvgId(String tvgId) {
        this.tvgId = tvgId;
    }

    public String getTvgName() {
        return tvgName;
    }

    public void setTvgName(String tvgName) {
        this.tvgName = tvgName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isForceKey() {
        return forceKey;
    }

    public void setForceKey(boolean forceKey) {
        this.forceKey = forceKey;
    }

    public String getCatchup() {
        return catchup;
    }

    public void setCatchup(String catchup) {
        this.catchup = catchup;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    /**
     * Gives a channel without its own EPG address or logo the source's: the EPG template as it is
     * (its {name} and {date} are filled when the guide is loaded), the logo template with {name}
     * as the channel's tvg name (else its name).
     */
    public void applyLiveEpgTemplate(String epgTemplate, String logoTemplate) {
        if (TextUtils.isEmpty(epg) && !TextUtils.isEmpty(epgTemplate)) {
            epg = epgTemplate;
        }
        if (TextUtils.isEmpty(logo) && !TextUtils.isEmpty(logoTemplate)) {
            String name = TextUtils.isEmpty(tvgName) ? channelName : tvgName;
            logo = logoTemplate.replace("{name}", name == null ? "" : name);
        }
    }
}
