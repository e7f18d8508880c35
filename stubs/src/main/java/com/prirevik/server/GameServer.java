/*
 * Stand-in for the game's server, which is not available. It speaks the client's own protocol
 * over TCP on the loopback interface: each frame is [int32 little-endian length][payload], the
 * payload one message record through ZlibXorCodec, read and written with the project's
 * MessageFactory and message classes. It answers each request from the request itself and what it
 * has stored (players, their last game state, names and challenge runs); analytics and batch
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GameServer {
    static final Logger LOG = Logger.getLogger(GameServer.class.getName());

    /** What the server keeps about one player. */
    static class Player {
        final long id;
        String name = "";
        GameState state;
        RunSequence sequence;
        long lastLogin;

        Player(long id) {
            this.id = id;
        }
    }

    private final ServerSocket serverSocket;
    private final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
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
        if (m instanceof ClientInfo) {
            long id = ((ClientInfo) m).saveVersion; // the client's user id, 0 when new
            Player p = id != 0 && players.containsKey(id) ? players.get(id) : player(nextUserId++);
            p.lastLogin = System.currentTimeMillis();
            UserInfoUpdateMessage r = new UserInfoUpdateMessage();
            r.userId = p.id;
            r.userName = p.name;
            r.coins = p.lastLogin; // the server clock
            r.lastLoginTime = session++; // the session id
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
            DivisionInfoResponse r = new DivisionInfoResponse();
            r.divisionId = 1L;
            r.name = "COPPER"; // the league: the client shows it as <name>_LEAGUE and loads mp_league_<name>
            r.version = 1L;
            for (Player p : players.values()) {
                PlayerInfoMessage info = new PlayerInfoMessage();
                info.playerId = p.id;
                info.name = p.name;
                info.lastLoginTime = p.lastLogin;
                info.stats = p.sequence != null ? p.sequence : emptySequence();
                r.divisions.add(info);
            }
            return r;
        }
        if (m instanceof RecentChallengesRequest) {
            RecentChallengesResponse r = new RecentChallengesResponse();
            r.challenges.addAll(challenges);
            return r;
        }
        if (m instanceof SetPlayerName) {
            player(((SetPlayerName) m).accountId).name = ((SetPlayerName) m).playerName;
            return success();
        }
        if (m instanceof FriendCodeUsedMessage) {
            return success();
        }
        if (m instanceof ChallengeRunResult) {
            ChallengeRunResult run = (ChallengeRunResult) m;
            Player p = player(run.playerId);
            RunSequence sequence = emptySequence();
            sequence.steps = run.entries;
            sequence.primaryCount = run.entries.size();
            sequence.secondaryCount = run.score;
            p.sequence = sequence;
            Player defender = players.get(run.challengeId);
            RecentChallenge1 c = new RecentChallenge1();
            c.startTime = run.playerId; // challenger
            c.endTime = run.challengeId; // defender
            c.rank = run.score;
            c.score = defender != null && defender.sequence != null ? defender.sequence.secondaryCount : 0;
            c.duration = System.currentTimeMillis();
            challenges.add(c);
            ChallengeRunResultResponse r = new ChallengeRunResultResponse();
            r.result = new DivisionChange();
            r.rewardCount = 0;
            r.status = run.won ? 1 : 0;
            return r;
        }
        return null; // analytics and batches: kept, not answered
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
