package com.ixvetec.model.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A link shared with a post: its url, title, description and preview image.
 */
public class LinkAttachment implements Serializable {

    private static final long serialVersionUID = -3390118755231925817L;

    private String url;
    private String title;
    private String description;
    private String image;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The link as HTML to append under the post text: the image (if any), the title as the link
     * text (the url itself without a title) and the description.
     */
    public String toHtml() {
        StringBuilder html = new StringBuilder();
        if (!TextUtils.isEmpty(image)) {
            html.append("<a href=\"").append(escape(url)).append("\"><img src=\"").append(escape(image)).append("\"/></a><br>");
        }
        html.append("<a href=\"").append(escape(url)).append("\">")
                .append(escape(TextUtils.isEmpty(title) ? url : title)).append("</a>");
        if (!TextUtils.isEmpty(description)) {
            html.append("<br>").append(escape(description));
        }
        return html.toString();
    }

    private static String escape(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
}
