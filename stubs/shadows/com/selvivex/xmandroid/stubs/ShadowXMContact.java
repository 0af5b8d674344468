// Stand-in for the native core's contact object (native-lib): the handle points at a StandInServer.ContactRef, read live from the server.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(XMContact.class)
public class ShadowXMContact {
    @RealObject
    private XMContact mRealObject;

    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected User jniGetUser() {
        return StandInServer.get().findUser(ref().userId()).toUser();
    }

    @Implementation
    protected int jniGetContactType() {
        return StandInServer.get().contactType(ref().ownerId(), ref().userId());
    }

    @Implementation
    protected ArrayList<Team> jniGetTeams() {
        ArrayList<Team> teams = new ArrayList<>();
        StandInServer.get().teamsOf(ref().userId()).forEach(t -> teams.add(new Team(t.id, t.name)));
        return teams;
    }

    private StandInServer.ContactRef ref() {
        return (StandInServer.ContactRef) StandInServer.get().record(mRealObject.getNativePointer());
    }
}
