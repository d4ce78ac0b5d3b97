// Stand-in for the ad SDK's ad unit (the SDK is not served by any registry).
package com.lorratec.ad.protocol;

public class Unit {

    private final String title;
    private final String content;
    private final String url;
    private final String call_to_action;
    private final String icon_url;
    private final String img_url;

    public Unit(String title, String content, String url, String callToAction, String iconUrl,
                String imgUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.call_to_action = callToAction;
        this.icon_url = iconUrl;
        this.img_url = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCall_to_action() {
        return call_to_action;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImg_url() {
        return img_url;
    }
}
