/*
 * Carries one API request: each caller sets only the fields its operation uses, and the rest stay
 * null. last_up is a primitive long, so it is never null and goes out as 0 when setLast_up was not
 * called. Session.updateData is the caller here that sets it.
 */
package com.calvoria.api;

import com.calvoria.models.MiscData;
import com.calvoria.models.User;

/**
 * The JSON body of every api.php call. Gson leaves out the fields that stay null.
 */
public class ServerRequest {

    private String operation;
    private String parent;
    private String subType;
    private User user;
    private MiscData misc;
    private long last_up;

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setMisc(MiscData misc) {
        this.misc = misc;
    }

    public void setLast_up(long last_up) {
        this.last_up = last_up;
    }
}
