/*
 * Wraps a native contact handle and interprets it in Java: the native contact type code becomes a
 * private enum, team membership is tested against the team list fetched natively, and user fields
 * are read from a User fetched natively on each call.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

public class XMContact extends NativeClass {
    public XMContact(long mNativeHandle) {
        this.mNativeHandle = mNativeHandle;
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void              jniDispose();
    public  native User              jniGetUser();
    private native int               jniGetContactType();
    private native ArrayList<Team>   jniGetTeams();

    private enum ContactType {
        UNKNOWN,
        PERSONAL,
        TEAM;
    }
    public ContactType getContactType() {
        // Codes 1 and 2 map to PERSONAL and TEAM; any other code, for example 0 or 3, falls
        // through to UNKNOWN, so both isPersonalContact and isTeamContact are then false.
        switch (jniGetContactType()) {
            case 1:
                return ContactType.PERSONAL;
            case 2:
                return ContactType.TEAM;
        }
        return ContactType.UNKNOWN;
    }

    public boolean isPersonalContact(){
        return getContactType() == ContactType.PERSONAL;
    }

    public boolean isTeamContact(){
        return getContactType() == ContactType.TEAM;
    }

    /**
     * Returns true at the first team whose id is in ids; an empty team list or an empty ids
     * collection gives false. Each call fetches the teams natively again.
     */
    public boolean isInAnyOfTeams(Collection<Integer> ids) {
        for (Team team : jniGetTeams()) {
            if(ids.contains(team.getId())) {
                return true;
            }
        }
        return false;
    }

    public int getUserId() {
        User user = jniGetUser();
        // A null User is logged and then turned into a RuntimeException, so callers never receive
        // an id for a missing user.
        if(user == null) {
            Timber.e("Could not get UserID from nullptr");
            throw new RuntimeException("No such User");
        }
        return user.getId();
    }

    public String getUserEmail() {
        return jniGetUser().getEmail();
    }

    public String getUserName() {
        return jniGetUser().getName();
    }
}
