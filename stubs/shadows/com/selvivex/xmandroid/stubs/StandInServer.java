// Stand-in for the product's server behind the native core: users, teams, contacts and past calls from server.json, sessions in memory.
package com.selvivex.xmandroid.stubs;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.DomainUser;
import com.selvivex.xmandroid.models.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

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
        public String updatedAt, meetingId;
        public List<Integer> guests;
        /** Who is in the call now: the initiator, then each who accepts or joins, until they leave. */
        public List<Integer> present;
        public Map<Integer, Integer> ratings;
        /** Who took the ringing call, and the handle of the call object they took it with (0 when no client here). */
        public transient int answeredBy;
        public transient long answeredWith;
    }

    /** What a login hands out: the user and the tokens the server now accepts for them. */
    public record Session(UserRecord user, String token, String refreshToken) {
    }

    /** An issue report as received: the device, subject, message, the log file's path and its bytes. */
    public record IssueReport(int userId, DeviceInfo device, String subject, String message, String logFile, byte[] log) {
    }

    /** A created call link, its request's values in the order the client passes them, and its expiry (ISO-8601). */
    public record CallLinkRecord(int id, int createdBy, int callId, String title, int guidanceMode, String guestName,
                                 int validitySeconds, String company, String reference, String topic,
                                 String token, String url, String expiration) {
    }

    /** An SMS the server sent: the number as given and the message (the link's token). */
    public record SentSms(int userId, String to, String message) {
    }

    private static StandInServer sInstance;

    public List<UserRecord> users;
    public List<TeamRecord> teams;
    public Map<String, List<Integer>> contacts;
    public List<CallRecord> calls;
    private final transient Map<String, Session> mSessions = new ConcurrentHashMap<>();
    private final transient Map<String, Integer> mSingleUseCodes = new ConcurrentHashMap<>();
    public final transient List<IssueReport> issueReports = new CopyOnWriteArrayList<>();

    public Map<String, String> callLinkConfig;
    public List<Integer> verifiedEmails;
    public final transient List<CallLinkRecord> callLinks = new CopyOnWriteArrayList<>();
    public final transient List<SentSms> sentSms = new CopyOnWriteArrayList<>();

    private StandInServer() {
    }

    /** The addresses (scheme://host:port) this server answers on. */
    public List<String> addresses;
    private final transient Map<String, Integer> mFederatedStates = new ConcurrentHashMap<>();
    private final transient List<BiConsumer<Session, Integer>> mSessionEndListeners = new CopyOnWriteArrayList<>();

    public boolean serves(String address) {
        return addresses.contains(address);
    }

    private Session open(UserRecord user) {
        Session session = new Session(user, UUID.randomUUID().toString(), UUID.randomUUID().toString());
        mSessions.put(session.token(), session);
        return session;
    }

    private UserRecord userWithId(Integer id) {
        return id == null ? null : users.stream().filter(user -> user.id == id).findFirst().orElse(null);
    }

    /** A remember-me login: a token this server issued (access or refresh) ends its session and opens a new one; null when unknown. */
    public Session refresh(String token) {
        for (Session session : mSessions.values()) {
            if ((session.token().equals(token) || session.refreshToken().equals(token)) && mSessions.remove(session.token()) != null) {
                return open(session.user());
            }
        }
        return null;
    }

    /** A login with a one-time code from createSingleUseCode; null when the code is unknown or used. */
    public Session singleUseLogin(String code) {
        UserRecord user = userWithId(consumeSingleUseCode(code));
        return user == null ? null : open(user);
    }

    /** The sign-in page for a federated user, under this server's address, with a one-time state; null for other users. */
    public String federatedConnectUrl(String address, String email) {
        UserRecord user = findUser(email);
        if (user == null || !user.federated) return null;
        String state = UUID.randomUUID().toString();
        mFederatedStates.put(state, user.id);
        return address + "/oauth/connect?state=" + state + "&login_hint=" + encode(user.email) + "&redirect_uri=" + encode("xmr://auth");
    }

    /** Where that sign-in page redirects after its password form: the app's xmr://auth link with new tokens, or its xmr://error link. */
    public String federatedSignIn(String connectUrl, String password) {
        UserRecord user = userWithId(mFederatedStates.remove(connectUrl.replaceAll(".*[?&]state=([^&]*).*", "$1")));
        if (user == null || !user.password.equals(password)) {
            return "xmr://error/" + encode(new Gson().toJson(Map.of("message", "Wrong email or password")));
        }
        Session session = open(user);
        return "xmr://auth/" + encode(new Gson().toJson(Map.of("access_token", session.token(), "refresh_token", session.refreshToken())));
    }

    /** Ends all the user's sessions, as an administrator's sign-out does; their clients hear it with the reason (2 inactivity, 3 kicked). */
    public void endSessions(String email, int reason) {
        for (Session session : mSessions.values()) {
            if (session.user().email.equalsIgnoreCase(email) && mSessions.remove(session.token()) != null) {
                mSessionEndListeners.forEach(listener -> listener.accept(session, reason));
            }
        }
    }

    public void addSessionEndListener(BiConsumer<Session, Integer> listener) {
        mSessionEndListeners.add(listener);
    }

    public void removeSessionEndListener(BiConsumer<Session, Integer> listener) {
        mSessionEndListeners.remove(listener);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public boolean hasVerifiedEmail(int userId) {
        return verifiedEmails.contains(userId);
    }

    /** A new link valid for validitySeconds from now; -1 is never (the far end of the calendar). */
    public synchronized CallLinkRecord createCallLink(Session session, int callId, String title, int guidanceMode, String guestName,
                                                      int validitySeconds, String company, String reference, String topic) {
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String expiration = validitySeconds == -1 ? "9999-12-31T23:59:59.000Z"
                : Instant.ofEpochMilli(System.currentTimeMillis() + validitySeconds * 1000L).toString();
        CallLinkRecord link = new CallLinkRecord(callLinks.size() + 1, session.user().id, callId, title, guidanceMode, guestName,
                validitySeconds, company, reference, topic, token, "https://link.example/j/" + token, expiration);
        callLinks.add(link);
        return link;
    }

    /** Null (the SMS is sent) or the reason the server refuses: a number it cannot parse as international, or an unknown link. */
    public String sendSms(Session session, String to, String message) {
        if (!isValid(session)) return "Not logged in";
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            if (!util.isValidNumber(util.parse(to, null))) return "Invalid phone number";
        } catch (NumberParseException e) {
            return "Invalid phone number";
        }
        if (callLinks.stream().noneMatch(link -> link.token().equals(message))) return "Unknown call link";
        sentSms.add(new SentSms(session.user().id, to, message));
        return null;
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

    /** A one-time login code for the user (the profile's QR login code); a single-code login consumes it. */
    public String createSingleUseCode(int userId) {
        String code = UUID.randomUUID().toString();
        mSingleUseCodes.put(code, userId);
        return code;
    }

    /** The user the code was issued for, or null when it is unknown or already used. */
    public Integer consumeSingleUseCode(String code) {
        return code == null ? null : mSingleUseCodes.remove(code);
    }

    /** Ends every session holding this token, as the server does when a token is revoked. */
    public void revoke(String token) {
        if (token != null) mSessions.remove(token);
    }

    /** Null (the report is stored) when the session is valid, else the reason the server refuses it. */
    public String reportIssue(Session session, DeviceInfo device, String subject, String message, String logFile) {
        if (!isValid(session)) return "Not logged in";
        byte[] log = new byte[0];
        try {
            if (logFile != null && !logFile.isEmpty()) log = Files.readAllBytes(Paths.get(logFile));
        } catch (IOException e) {
            return "Cannot read the log file";
        }
        issueReports.add(new IssueReport(session.user().id, device, subject, message, logFile, log));
        return null;
    }

    // Main screen (contacts, history, meetings, billboard) and the hub's pushes.

    /** A call-link guest: a person without an account, a plain User to the client. */
    public static final class GuestRecord {
        public int id;
        public String name;
    }

    public static final class BillboardRecord {
        public int id;
        public String text, url;
    }

    /** The domain's post-call message or in-call warning, each shown by the app when the domain has one. */
    public static final class DomainMessageRecord {
        public String title, text, url, linkText;
    }

    /** What an XMContact handle points at: a user as a contact of the owner. */
    public record ContactRef(int ownerId, int userId) {
    }

    /** A client's hub (websocket) connection, to which the server pushes. */
    public interface HubClient {
        void onUserUpdate(UserRecord user);

        void onCallUpdate(CallRecord call);

        void onDisconnect();
    }

    /** Multi-party, meeting and call-link calls, kept beside the plain calls. */
    public List<CallRecord> extraCalls;
    public List<GuestRecord> guests;
    public Map<String, String> meetings;
    public BillboardRecord billboard;
    public DomainMessageRecord postCallMessage, inCallWarning;
    public List<Integer> personalContactsEnabled;
    private volatile transient boolean mReachable = true;
    private final transient Map<Long, Object> mHandles = new ConcurrentHashMap<>();
    private final transient AtomicLong mNextHandle = new AtomicLong(1);
    private final transient List<HubClient> mHubClients = new CopyOnWriteArrayList<>();

    public UserRecord findUser(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    /** A native handle for a server record, as the core hands out for contacts, meetings and messages. */
    public long handle(Object record) {
        long handle = mNextHandle.getAndIncrement();
        mHandles.put(handle, record);
        return handle;
    }

    public Object record(long handle) {
        return mHandles.get(handle);
    }

    public boolean isReachable() {
        return mReachable;
    }

    /** Takes the server off or back on the network; going off drops every hub connection. */
    public void setReachable(boolean reachable) {
        mReachable = reachable;
        if (!reachable) mHubClients.forEach(HubClient::onDisconnect);
    }

    public HubClient addHubClient(HubClient client) {
        mHubClients.add(client);
        return client;
    }

    public List<TeamRecord> teamsOf(int userId) {
        return teams.stream().filter(t -> t.members.contains(userId)).collect(Collectors.toList());
    }

    private List<Integer> personalContacts(int userId) {
        return contacts.computeIfAbsent(String.valueOf(userId), k -> new CopyOnWriteArrayList<>());
    }

    /** 2 (team) when the two share a team, else 1 (personal) when the owner added the user, else 0. */
    public int contactType(int ownerId, int userId) {
        if (ownerId == userId) return 0;
        if (teamsOf(ownerId).stream().anyMatch(t -> t.members.contains(userId))) return 2;
        return personalContacts(ownerId).contains(userId) ? 1 : 0;
    }

    public List<UserRecord> contactsOf(int ownerId) {
        return users.stream().filter(u -> contactType(ownerId, u.id) != 0).collect(Collectors.toList());
    }

    public boolean hasPersonalContactsEnabled(int userId) {
        return personalContactsEnabled.contains(userId);
    }

    /** Null (added) or the reason the server refuses. */
    public synchronized String addContact(int ownerId, int userId) {
        if (ownerId == userId) return "You cannot add yourself as a contact";
        if (findUser(userId) == null) return "No such user";
        List<Integer> personal = personalContacts(ownerId);
        if (personal.contains(userId)) return "Already a contact";
        personal.add(userId);
        return null;
    }

    /** Null (removed) or the reason the server refuses. */
    public synchronized String removeContact(int ownerId, int userId) {
        return personalContacts(ownerId).remove(Integer.valueOf(userId)) ? null : "Not a personal contact";
    }

    /** The user's calls created between min and max (ISO-8601, empty for open), newest first, at most count. */
    public List<CallRecord> callsOf(int userId, String min, String max, int count) {
        List<CallRecord> all = new ArrayList<>(calls);
        if (extraCalls != null) all.addAll(extraCalls);
        return all.stream()
                .filter(c -> c.participants.contains(userId))
                .filter(c -> min.isEmpty() || !Instant.parse(c.createdAt).isBefore(Instant.parse(min)))
                .filter(c -> max.isEmpty() || !Instant.parse(c.createdAt).isAfter(Instant.parse(max)))
                .sorted(Comparator.comparing((CallRecord c) -> Instant.parse(c.createdAt)).reversed())
                .limit(count)
                .collect(Collectors.toList());
    }

    /** Changes a user's presence and pushes it to every hub connection. */
    public void setStatus(int userId, String status) {
        UserRecord user = findUser(userId);
        user.status = status;
        mHubClients.forEach(c -> c.onUserUpdate(user));
    }

    /** Changes a call's status now (ending it if it is over) and pushes it to its participants' hub connections; a denied or abandoned call then concludes. */
    public void updateCall(int callId, String status) {
        List<CallRecord> all = new ArrayList<>(calls);
        all.addAll(extraCalls);
        CallRecord call = all.stream().filter(c -> c.id == callId).findFirst().orElseThrow();
        call.status = status;
        call.updatedAt = Instant.now().toString();
        if (!status.equals("active") && !status.equals("pending")) call.endedAt = call.updatedAt;
        mHubClients.forEach(c -> c.onCallUpdate(call));
        if (status.equals("denied") || status.equals("abandoned")) updateCall(callId, "concluded");
    }

    /** Records a call and pushes it to its participants' hub connections. */
    public void addCall(CallRecord call) {
        extraCalls.add(call);
        mHubClients.forEach(c -> c.onCallUpdate(call));
    }

    /** The call as the client's models carry it; its history time is its last change. */
    public Call toCall(CallRecord r) {
        List<CallParticipant> participants = new ArrayList<>();
        User initiator = findUser(r.initiator).toUser();
        for (int id : r.participants) {
            participants.add(new CallParticipant(findUser(id).toUser(), empty(r.acceptedAt) ? CallParticipant.Status.Pending
                    : CallParticipant.Status.Left, initiator, r.createdAt, 0, id != r.initiator));
        }
        if (r.guests != null) {
            for (int id : r.guests) {
                GuestRecord guest = guests.stream().filter(g -> g.id == id).findFirst().orElseThrow();
                participants.add(new CallParticipant(new User(guest.id, guest.name, User.Status.Unknown, false),
                        CallParticipant.Status.Left, initiator, r.createdAt, 0, true));
            }
        }
        Call.Status status = Arrays.stream(Call.Status.values()).filter(s -> s.name().equalsIgnoreCase(r.status)).findFirst().orElse(Call.Status.NOT_SET);
        return new Call(r.id, initiator, r.acceptedAt, r.endedAt, participants, null, status,
                empty(r.updatedAt) ? r.createdAt : r.updatedAt, r.id, r.createdAt, r.updatedAt, false, r.meetingId);
    }

    // Calls being set up: ringing, declining, starting and joining.

    public CallRecord callWithId(int callId) {
        List<CallRecord> all = new ArrayList<>(calls);
        all.addAll(extraCalls);
        return all.stream().filter(c -> c.id == callId).findFirst().orElse(null);
    }

    /** A new call from the initiator to the others (pending, or active for a meeting), recorded and pushed. */
    public synchronized CallRecord placeCall(int initiator, List<Integer> others, String meetingId) {
        CallRecord call = new CallRecord();
        call.id = 1 + Math.max(calls.stream().mapToInt(c -> c.id).max().orElse(0), extraCalls.stream().mapToInt(c -> c.id).max().orElse(0));
        call.initiator = initiator;
        call.participants = new ArrayList<>(List.of(initiator));
        call.participants.addAll(others);
        call.present = new ArrayList<>(List.of(initiator));
        call.meetingId = meetingId;
        call.status = meetingId == null ? "pending" : "active";
        call.createdAt = Instant.now().toString();
        call.acceptedAt = meetingId == null ? "" : call.createdAt;
        addCall(call);
        return call;
    }

    /** The user joins the meeting's running call, or starts it when none runs. */
    public synchronized CallRecord joinMeeting(int userId, String meetingId) {
        CallRecord call = extraCalls.stream().filter(c -> meetingId.equals(c.meetingId) && c.status.equals("active")).findFirst().orElse(null);
        if (call == null) return placeCall(userId, List.of(), meetingId);
        if (!call.participants.contains(userId)) call.participants.add(userId);
        call.present.add(userId);
        updateCall(call.id, "active");
        return call;
    }

    /** A participant leaves a running call; it concludes when fewer than two stay (a meeting: when none stays). */
    public void leave(int callId, int userId) {
        CallRecord call = callWithId(callId);
        call.present.remove(Integer.valueOf(userId));
        updateCall(callId, call.present.size() > (call.meetingId == null ? 1 : 0) ? "active" : "concluded");
    }

    /** Null (the call is declined) or the reason the server refuses: not a callee of a ringing call. */
    public String deny(int callId, int userId) {
        CallRecord call = callWithId(callId);
        if (call == null || call.initiator == userId || !call.participants.contains(userId)) return "Not a callee of this call";
        if (!call.status.equals("pending")) return "The call is no longer ringing";
        updateCall(callId, "denied");
        return null;
    }

    /** A callee picks up a ringing call: it becomes active for all in it. */
    public String accept(int callId, int userId) {
        CallRecord call = callWithId(callId);
        if (call == null || call.initiator == userId || !call.participants.contains(userId)) return "Not a callee of this call";
        if (!call.status.equals("pending")) return "The call is no longer ringing";
        call.acceptedAt = Instant.now().toString();
        call.present.add(userId);
        call.answeredBy = userId;
        updateCall(callId, "active");
        return null;
    }

    /** A participant's post-call rating (1 to 5 stars) of a call that took place. */
    public synchronized void rateCall(int callId, int userId, int stars) {
        CallRecord call = callWithId(callId);
        if (call == null || !call.participants.contains(userId) || empty(call.acceptedAt) || stars < 1 || stars > 5) return;
        if (call.ratings == null) call.ratings = new java.util.HashMap<>();
        call.ratings.put(userId, stars);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // In-call participant state.

    private final transient Map<Integer, java.util.Set<Integer>> mMuted = new ConcurrentHashMap<>();

    /** A participant's microphone muted or unmuted in a call, as the others in it see it. */
    public void setMuted(int callId, int userId, boolean muted) {
        java.util.Set<Integer> muters = mMuted.computeIfAbsent(callId, k -> ConcurrentHashMap.newKeySet());
        if (muted) muters.add(userId);
        else muters.remove(userId);
    }

    public boolean isMuted(int callId, int userId) {
        return mMuted.getOrDefault(callId, java.util.Set.of()).contains(userId);
    }
}
