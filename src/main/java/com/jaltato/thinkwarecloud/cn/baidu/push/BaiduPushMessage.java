package com.jaltato.thinkwarecloud.cn.baidu.push;

/**
 * Plain holder for one push payload; fields may be null.
 */
public class BaiduPushMessage {
    // Push message ID
    public String id;

    // Push message title
    public String title;

    // Push message description
    public String description;

    // URL in the Push message
    public String url;
}
