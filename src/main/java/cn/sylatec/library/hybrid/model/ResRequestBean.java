/*
 * Request body for the patch POST, grouping the client, user, resource and ext sections.
 */
package cn.sylatec.library.hybrid.model;

public class ResRequestBean {
    public ResRequestClient client;
    public ResRequestUser user;
    public ResRequestResource resource;
    public ResRequestExt ext;
}
