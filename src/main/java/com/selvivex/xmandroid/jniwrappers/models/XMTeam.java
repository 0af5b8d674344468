/*
 * Creates a native team from a Team's id and name only, for passing into native calls;
 * XMContext.getUsersFromTeam disposes it right after use.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.models.Team;

public class XMTeam extends NativeClass {
    public XMTeam(Team team) {
        jniXMTeam(team.getId(), team.getName());
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniDispose();

    private native void jniXMTeam(int id, String name);
}
