/*
 * Stand-in for the game's server, which is not available. It speaks the client's own protocol
 * over TCP on the loopback interface: each frame is [int32 little-endian length][payload], the
 * payload one message record through ZlibXorCodec, read and written with the project's
 * MessageFactory and message classes. It answers each request from the request itself and what it
 * has stored in memory (players, their devices, last game state, names, friend codes redeemed,
 * sequences and challenges, from which each player's cred and league follow); analytics and batch
 * messages are kept with no answer. Start: java -cp <classes:deps> com.prirevik.server.GameServer [port]
 */
package com.prirevik.server;

import com.prirevik.codec.ZlibXorCodec;
import com.prirevik.net.Message;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import com.prirevik.protocol.messages.ChallengeRunResult;
import com.prirevik.protocol.messages.ChallengeRunResultResponse;
import com.prirevik.protocol.messages.ClientInfo;
import com.prirevik.protocol.messages.ConnectToMessage;
import com.prirevik.protocol.messages.DivisionChange;
import com.prirevik.protocol.messages.DivisionInfoRequest;
import com.prirevik.protocol.messages.DivisionInfoResponse;
import com.prirevik.protocol.messages.FriendCodeUsedMessage;
import com.prirevik.protocol.messages.GameState;
import com.prirevik.protocol.messages.GameStateUpdate;
import com.prirevik.protocol.messages.GenericResponseMessage;
import com.prirevik.protocol.messages.MessageFactory;
import com.prirevik.protocol.messages.PlayerInfoMessage;
import com.prirevik.protocol.messages.RecentChallenge1;
import com.prirevik.protocol.messages.RecentChallengesRequest;
import com.prirevik.protocol.messages.RecentChallengesResponse;
import com.prirevik.protocol.messages.RequestGameStateMessage;
import com.prirevik.protocol.messages.RequestMultiplayerServerMessage;
import com.prirevik.protocol.messages.RunSequence;
import com.prirevik.protocol.messages.SetPlayerName;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.protocol.messages.UserInfoUpdateMessage;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GameServer {
    static final Logger LOG = Logger.getLogger(GameServer.class.getName());

    static final String[] LEAGUES = {"COPPER", "BRONZE", "SILVER", "GOLD", "PLATINUM", "DIAMOND"};
    static final int LEAGUE_CRED = 100; // cred a league: 0-99 COPPER, 100-199 BRONZE, ...
    static final int WIN_CRED = 10; // a challenge's winner gains it, the loser loses it
    static final long CHALLENGE_WAIT = 60 * 60 * 1000L; // before the same player can be challenged again
    static final long REVENGE_WINDOW = 24 * 60 * 60 * 1000L; // the challenged player's time to take revenge
    static final long SEQUENCE_WAIT = 60 * 60 * 1000L; // before a player's sequence can be set again for free
    static final int RECENT_CHALLENGES = 20;

    /** What the server keeps about one player. */
    static class Player {
        final long id;
        String name = "";
        String country = "";
        GameState state;
        RunSequence sequence; // the run others challenge, null until the player sets one
        long sequenceSetAt;
        int cred; // the standing: the sum of the player's challenge results
        int previousPosition = -1; // the place in the division before its last challenge
        long referrer; // the player whose friend code this one redeemed, 0 if none
        int referrals; // players who redeemed this one's code

        Player(long id) {
            this.id = id;
        }

        int league() {
            return Math.max(0, Math.min(LEAGUES.length - 1, cred / LEAGUE_CRED));
        }
    }

    private final ServerSocket serverSocket;
    private final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
    private final Map<String, Long> devices = new HashMap<String, Long>(); // device id to user id
    /** Every challenge: startTime the challenger, endTime the challenged, rank and score their cred
     * change, duration the time it was played. */
    private final List<RecentChallenge1> challenges = new ArrayList<RecentChallenge1>();
    private final List<Message> received = new ArrayList<Message>();
    private final List<Socket> clients = new ArrayList<Socket>();
    private long nextUserId = 1001;
    private long session = 1;

    /** Listens on the loopback interface; port 0 picks a free port. */
    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Every message received so far, in order. */
    public synchronized List<Message> getReceived() {
        return new ArrayList<Message>(received);
    }

    /** Accepts clients on a background thread, one thread per client. */
    public void start() {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket client = serverSocket.accept();
                        synchronized (clients) {
                            clients.add(client);
                        }
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "GameServer client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        if (!serverSocket.isClosed()) {
                            LOG.log(Level.WARNING, "accept failed", e);
                        }
                    }
                }
            }
        }, "GameServer accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Stops listening and drops every client. */
    public void close() throws IOException {
        serverSocket.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    void serve(Socket client) {
        ZlibXorCodec codec = new ZlibXorCodec(); // one per connection, as the client's
        int sequence = 1;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                int length;
                try {
                    length = DataStreams.readInt(in);
                } catch (EOFException e) {
                    return;
                }
                byte[] frame = new byte[length];
                for (int n = 0; n < length; ) {
                    int r = in.read(frame, n, length - n);
                    if (r < 0) {
                        return;
                    }
                    n += r;
                }
                Message request = MessageFactory.getInstance().readMessage(new PacketInputStream(codec.inflate(frame)));
                if (request == null) {
                    continue;
                }
                LOG.info("received " + request.describe());
                Message reply;
                synchronized (this) {
                    received.add(request);
                    reply = answer(request, client);
                }
                if (reply != null) {
                    reply.setSequence(sequence++);
                    reply.setResponseTo(request.getSequence());
                    PacketOutputStream record = new PacketOutputStream();
                    reply.write(record);
                    byte[] bytes = new byte[record.size() - 4]; // the frame carries the length
                    System.arraycopy(record.getBuffer(), 4, bytes, 0, bytes.length);
                    byte[] payload = codec.deflate(bytes);
                    PacketOutputStream framed = new PacketOutputStream();
                    DataStreams.writeInt(framed, payload.length);
                    framed.write(payload);
                    framed.writeTo(out);
                    out.flush();
                    LOG.info("answered " + reply.describe());
                }
            }
        } catch (IOException e) {
            LOG.log(Level.INFO, "client gone: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Player player(long id) {
        Player p = players.get(id);
        if (p == null) {
            p = new Player(id);
            players.put(id, p);
        }
        return p;
    }

    /** The reply to a request, or null for a message that is only kept. */
    Message answer(Message m, Socket client) {
        long now = System.currentTimeMillis();
        if (m instanceof ClientInfo) {
            ClientInfo info = (ClientInfo) m;
            long id = info.saveVersion; // the client's user id, 0 when new
            Long known = info.deviceId.length() > 0 ? devices.get(info.deviceId) : null;
            UserInfoUpdateMessage r = new UserInfoUpdateMessage();
            Player p;
            if (id == 0 && known != null) {
                p = players.get(known); // a new install on a known device: the client restores
                r.notificationsEnabled = true;
            } else {
                p = player(id != 0 ? id : nextUserId);
            }
            nextUserId = Math.max(nextUserId, p.id + 1);
            if (info.deviceId.length() > 0) {
                devices.put(info.deviceId, p.id);
            }
            p.country = info.country;
            r.userId = p.id;
            r.userName = p.name;
            r.coins = now; // the server clock
            r.lastLoginTime = session++; // the session id
            r.locale = p.referrer != 0 ? Long.toString(p.referrer) : ""; // the referrer's code
            r.rank = p.referrals;
            return r;
        }
        if (m instanceof GameStateUpdate) {
            GameState state = ((GameStateUpdate) m).data;
            player(state.userId).state = state;
            return null;
        }
        if (m instanceof RequestGameStateMessage) {
            Player p = player(((RequestGameStateMessage) m).id);
            GameState r = p.state != null ? p.state : new GameState(); // the last upload
            r.userId = p.id;
            return r;
        }
        if (m instanceof RequestMultiplayerServerMessage) {
            ConnectToMessage r = new ConnectToMessage();
            r.host = client.getLocalAddress().getHostAddress();
            r.port = getPort();
            return r;
        }
        if (m instanceof DivisionInfoRequest) {
            DivisionInfoRequest request = (DivisionInfoRequest) m;
            Player asker = player(request.startTime);
            int league = request.endTime == -1 ? LEAGUES.length - 1 : asker.league(); // -1: the diamond division
            DivisionInfoResponse r = new DivisionInfoResponse();
            r.divisionId = (long) league + 1;
            r.name = LEAGUES[league]; // the client shows it as <name>_LEAGUE and loads mp_league_<name>
            r.version = asker.sequence != null ? Math.max(0, asker.sequenceSetAt + SEQUENCE_WAIT - now) : 0; // until a free set
            List<Player> division = division(league, request.endTime == -1 ? null : asker);
            for (int position = 0; position < division.size(); position++) {
                Player p = division.get(position);
                PlayerInfoMessage info = new PlayerInfoMessage();
                info.playerId = p.id;
                info.name = p.name;
                info.locale = p.country; // the flag
                info.level = p.previousPosition >= 0 ? p.previousPosition : position; // the trend's start
                info.vipLevel = p.cred;
                if (p.state != null) {
                    info.tags = p.state.clothingEquipped;
                    info.rank = Math.max(0, p.state.tiers.size() - 1); // the tier a challenge of this player runs in
                }
                info.stats = emptySequence();
                if (p.sequence != null) {
                    info.stats.primaryCount = p.sequence.primaryCount;
                    info.stats.steps = p.sequence.steps;
                    info.stats.totalDuration = now - p.sequenceSetAt; // the sequence's age
                }
                // Both are milliseconds left: until the asker may challenge this player again, and
                // of the asker's window for revenge on this player.
                RecentChallenge1 last = lastChallenge(asker.id, p.id);
                info.lastLoginTime = last != null ? Math.max(0, last.duration + CHALLENGE_WAIT - now) : 0;
                RecentChallenge1 theirs = lastChallenge(p.id, asker.id);
                boolean avenged = theirs == null || (last != null && last.duration >= theirs.duration);
                info.createdTime = avenged ? 0 : Math.max(0, theirs.duration + REVENGE_WINDOW - now);
                r.divisions.add(info);
            }
            return r;
        }
        if (m instanceof RecentChallengesRequest) {
            long id = ((RecentChallengesRequest) m).value;
            RecentChallengesResponse r = new RecentChallengesResponse();
            for (int i = challenges.size() - 1; i >= 0 && r.challenges.size() < RECENT_CHALLENGES; i--) {
                RecentChallenge1 c = challenges.get(i);
                if (c.startTime == id || c.endTime == id) {
                    RecentChallenge1 copy = new RecentChallenge1();
                    copy.startTime = c.startTime;
                    copy.endTime = c.endTime;
                    copy.rank = c.rank;
                    copy.score = c.score;
                    copy.duration = now - c.duration; // how long ago
                    r.challenges.add(copy);
                }
            }
            return r;
        }
        if (m instanceof SetPlayerName) {
            player(((SetPlayerName) m).accountId).name = ((SetPlayerName) m).playerName;
            return success();
        }
        if (m instanceof FriendCodeUsedMessage) {
            FriendCodeUsedMessage used = (FriendCodeUsedMessage) m;
            Player redeemer = player(used.usedAt);
            Player referrer = null;
            try {
                referrer = players.get(Long.parseLong(used.friendCode.trim())); // a code is its player's id
            } catch (NumberFormatException e) {
                // not a code
            }
            GenericResponseMessage r = new GenericResponseMessage();
            r.success = referrer != null && referrer != redeemer && redeemer.referrer == 0;
            if (r.success) {
                redeemer.referrer = referrer.id;
                referrer.referrals++;
            }
            return r;
        }
        if (m instanceof ChallengeRunResult) {
            ChallengeRunResult run = (ChallengeRunResult) m;
            Player runner = player(run.challengeId); // challengeId is the player who ran
            if (run.bonus && !run.entries.isEmpty()) { // the run becomes the runner's sequence
                runner.sequence = emptySequence();
                runner.sequence.steps = run.entries;
                for (TrickExecutionState step : run.entries) {
                    runner.sequence.primaryCount += step.stars; // stars carries each trick's score
                }
                runner.sequenceSetAt = now;
            }
            ChallengeRunResultResponse r = new ChallengeRunResultResponse();
            Player rival = players.get(run.playerId);
            if (rival != null && rival != runner) {
                for (int league = 0; league < LEAGUES.length; league++) {
                    List<Player> division = division(league, null);
                    for (int position = 0; position < division.size(); position++) {
                        division.get(position).previousPosition = position;
                    }
                }
                RecentChallenge1 c = new RecentChallenge1();
                c.startTime = runner.id; // the challenger
                c.endTime = rival.id; // the challenged
                c.rank = run.won ? WIN_CRED : -WIN_CRED;
                c.score = -c.rank;
                c.duration = now;
                challenges.add(c);
                runner.cred += c.rank;
                rival.cred += c.score;
                r.rewardCount = c.rank; // the runner's cred change
                r.status = c.score; // the rival's
            }
            r.result.value = (long) runner.league() + 1;
            r.result.name = LEAGUES[runner.league()];
            return r;
        }
        return null; // analytics and batches: kept, not answered
    }

    /** The league's named players and the asker, if given and in it, best standing first. */
    private List<Player> division(int league, Player asker) {
        List<Player> division = new ArrayList<Player>();
        for (Player p : players.values()) {
            if (p.league() == league && (p.name.length() > 0 || p == asker)) {
                division.add(p);
            }
        }
        Collections.sort(division, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) {
                return b.cred != a.cred ? Integer.compare(b.cred, a.cred) : Long.compare(a.id, b.id);
            }
        });
        return division;
    }

    /** The latest challenge of challenged by challenger, or null. */
    private RecentChallenge1 lastChallenge(long challenger, long challenged) {
        for (int i = challenges.size() - 1; i >= 0; i--) {
            RecentChallenge1 c = challenges.get(i);
            if (c.startTime == challenger && c.endTime == challenged) {
                return c;
            }
        }
        return null;
    }

    private static GenericResponseMessage success() {
        GenericResponseMessage r = new GenericResponseMessage();
        r.success = true;
        return r;
    }

    private static RunSequence emptySequence() {
        RunSequence s = new RunSequence();
        s.primaryCount = 0;
        s.secondaryCount = 0;
        s.steps = new ArrayList<TrickExecutionState>();
        s.totalDuration = 0L;
        return s;
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 10103);
        server.start();
        System.out.println("Stand-in game server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join(); // the server's threads are daemons
    }
}
