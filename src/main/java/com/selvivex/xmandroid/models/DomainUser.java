/*
 * Extends User with the domain fields email, role and disabled. It overrides User's accessors for
 * them and reports its type as Type.DomainUser. Id, name, status and the isOnThePtGa flag go to
 * the User constructor.
 */
package com.selvivex.xmandroid.models;

import java.io.Serializable;

public class DomainUser extends User implements Serializable {
    private String email;

    private Role role;

    private boolean disabled;

    /**
     * Labelled User{ like the base type, but adds email, role and disabled.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + getId() +
                ", name='" + getName() + '\'' +
                ", email='" + email + '\'' +
                ", role=" + role +
                ", disabled=" + disabled +
                ", status=" + getStatus() +
                '}';
    }

    public DomainUser(int id, String name, String email, Role role, boolean disabled,
                      User.Status status, boolean isOnThePtGa) {
        super(id, name, status, isOnThePtGa);
        this.email = email;
        this.role = role;
        this.disabled = disabled;
    }

    @Override
    public String getEmail() {return this.email;}

    @Override
    public Role getRole() {return this.role;}

    @Override
    public Type getType() {return Type.DomainUser;}

    @Override
    public boolean getDisabled() {return this.disabled;}

    /**
     * Does not declare XMBaseEnum, though it offers the same getValue; NOT_SET is
     * Integer.MAX_VALUE.
     */
    public enum Role {
        User(0),
        DomainAdmin(1),
        ServerAdmin(2),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;
        Role(int value) { this.value = value; }
        public int getValue() { return value; }
    }
}
