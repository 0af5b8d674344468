// Stand-in for the product's server behind the native core: users, teams, contacts and past calls from server.json, sessions in memory.
package com.selvivex.xmandroid.stubs;

import com.google.gson.Gson;
import com.selvivex.xmandroid.models.DomainUser;
import com.selvivex.xmandroid.models.User;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    public static final class UserRecord {
        public int id;
        public String name, email, password, status, role;
        public boolean federated;

        public DomainUser toUser() {
            return new DomainUser(id, name, email, DomainUser.Role.valueOf(role), false, User.Status.valueOf(status), false);
        }
    }

    public static final class TeamRecord {
        public int id;
        public String name;
        public List<Integer> members;
    }

    public static final class CallRecord {
        public int id, initiator;
        public List<Integer> participants;
        public String status, createdAt, acceptedAt, endedAt;
    }

    /** What a login hands out: the user and the tokens the server now accepts for them. */
    public record Session(UserRecord user, String token, String refreshToken) {
    }

    private static StandInServer sInstance;

    public List<UserRecord> users;
    public List<TeamRecord> teams;
    public Map<String, List<Integer>> contacts;
    public List<CallRecord> calls;
    private final transient Map<String, Session> mSessions = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    public static synchronized StandInServer get() {
        if (sInstance == null) {
            try (Reader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("/server.json"), StandardCharsets.UTF_8)) {
                sInstance = new Gson().fromJson(reader, StandInServer.class);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read server.json", e);
            }
        }
        return sInstance;
    }

    public UserRecord findUser(String email) {
        for (UserRecord user : users) {
            if (email != null && user.email.equalsIgnoreCase(email.trim())) return user;
        }
        return null;
    }

    /** Null when the email is unknown or the password does not match. */
    public Session login(String email, String password) {
        UserRecord user = findUser(email);
        if (user == null || !user.password.equals(password)) return null;
        Session session = new Session(user, UUID.randomUUID().toString(), UUID.randomUUID().toString());
        mSessions.put(session.token(), session);
        return session;
    }

    public boolean isValid(Session session) {
        return session != null && mSessions.get(session.token()) == session;
    }

    public void logout(Session session) {
        if (session != null) mSessions.remove(session.token());
    }
}
