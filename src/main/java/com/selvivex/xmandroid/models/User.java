/*
 * Holds a user's fixed id, name and on-the-PtGa flag, and a status that can change as presence
 * updates arrive. The email, role, type and disabled getters return fixed defaults here: empty,
 * NOT_SET, User and false. Serializable so it can travel in extras.
 */
package com.selvivex.xmandroid.models;

import java.io.Serializable;

/**
 * A user as the server knows it: id, name and presence. Built by native code too; subclasses
 * such as DomainUser add the domain's fields.
 */
public class User implements Serializable {
    private final int id;
    private final String name;
    /**
     * The only field with a setter, so presence updates change a user in place while id and name
     * stay fixed.
     */
    private Status status;
    private final boolean isOnThePtGa;
    private boolean deleted;

    public User(int id, String name, Status status, boolean isOnThePtGa) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.isOnThePtGa = isOnThePtGa;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isOnThePtGa() {
        return isOnThePtGa;
    }

    /**
     * A plain User always reports these defaults; callers use getType to tell a User from a
     * DomainUser.
     */
    public String getEmail() {
        return "";
    }

    public DomainUser.Role getRole() {
        return DomainUser.Role.NOT_SET;
    }

    public Type getType() {
        return Type.User;
    }

    public boolean getDisabled() {
        return false;
    }

    @Override
    public String toString() {
        // Leaves out isOnThePtGa and deleted, so two users can print the same way and still
        // differ.
        return "User{id=" + id + ", name='" + name + "', status=" + status + '}';
    }

    public enum Status {
        Unknown, Active, Busy
    }

    public enum Type {
        User, DomainUser
    }
}
