package com.github.tvbox.osc.bean;

/**
 * A TV that plays what is cast to it (a DLNA media renderer): its name and the control addresses
 * of its AVTransport and RenderingControl services (the latter may be missing).
 */
public class CastDevice {
    private final String name;
    private final String avTransportUrl;
    private final String renderingControlUrl;

    public CastDevice(String name, String avTransportUrl, String renderingControlUrl) {
        this.name = name;
        this.avTransportUrl = avTransportUrl;
        this.renderingControlUrl = renderingControlUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvTransportUrl() {
        return avTransportUrl;
    }

    public String getRenderingControlUrl() {
        return renderingControlUrl;
    }
}
