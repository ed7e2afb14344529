/*
 * Serializable record of one image upload that holds its id, uri, success and snapped flags and a
 * snapUri. Its one method, getImageString, turns the uri into markup that can be inserted into a
 * post.
 */
package cn.sylatec.idxyer.api.model;

import android.content.Context;

import cn.sylatec.idxyer.IDxyerApplication;

import java.io.Serializable;

public class UploadImage implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances that were serialized earlier readable for as long
     * as the field layout stays compatible.
     */
    private static final long serialVersionUID = 7045166951890319425L;

    private Long id;
    private String uri;
    private boolean success;
    private boolean snapped;
    private String snapUri;

    /**
     * Builds the markup for one uploaded image, in HTML when IDxyerApplication.getEditorType() returns "HTML"
     * and in bracket tags otherwise. Both formatted strings take uri, never snapUri, so snapUri
     * has no effect here.
     */
    public String getImageString(Context context) {
        // The literal comes first, so a null editor type falls through to the bracket-tag branch
        // instead of throwing.
        if ("HTML".equals(IDxyerApplication.getEditorType())) {
            // A snapped image becomes a link whose target is one formatted form of the uri and
            // whose shown image is a second form. An image that is not snapped gets only the first
            // form.
            if (isSnapped()) {
                return "<a href=" + context.getString(2131296597, uri) + "><img src=\"" + context.getString(2131296596, uri) + "\"/></a>";
            } else {
                return "<img src=\"" + context.getString(2131296597, uri) + "\"/>";
            }
        } else {
            // This mirrors the HTML branch in bracket tags: url wraps img when snapped, and a bare
            // img is used otherwise.
            if (isSnapped()) {
                return "[url=" + context.getString(2131296597, uri) + "][img]" + context.getString(2131296596, uri) + "[/img][/url]";
            } else {
                return "[img]" + context.getString(2131296597, uri) + "[/img]";
            }
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public String getSnapUri() {
        return snapUri;
    }

    public void setSnapUri(String snapUri) {
        this.snapUri = snapUri;
    }
}
