/*
 * Holds a team's fixed id and name together with a replaceable list of its users. It is
 * Serializable so it can be passed in Android extras or bundles.
 */
package com.selvivex.xmandroid.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team of the domain; its members are contacts of each other. Built by native code too.
 */
public class Team implements Serializable {
    private final int id;
    private final String name;
    /**
     * Starts empty rather than null; getUsers returns this live list, and setUsers swaps in the
     * caller's list without copying it.
     */
    private ArrayList<User> users = new ArrayList<>();

    public Team(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }
}
