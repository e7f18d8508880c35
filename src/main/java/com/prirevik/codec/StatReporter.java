/*
 * Sends statistic and request messages to a server over a Transport, and keeps any message that
 * cannot be sent yet in an in-memory queue and an append-only file that are replayed later. All
 * sends, connection opens and server changes run as tasks on one low-priority send thread, so they
 * run in the order they were queued. The transport delivers incoming messages and user callbacks
 * on a separate callback thread. Incoming messages are routed by their exact class to handlers
 * kept in shared maps, and a redirect message stores and switches to a new server address.
 */
package com.prirevik.codec;

import com.prirevik.net.ConnectionException;
import com.prirevik.net.ErrorReporter2;
import com.prirevik.net.Message;
import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.Transport;
import com.prirevik.net.core.TransportBuilder;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import com.prirevik.protocol.messages.BaseStat;
import com.prirevik.protocol.messages.ConnectToMessage;
import com.prirevik.protocol.messages.ErrorReport;
import com.prirevik.protocol.messages.ErrorReportList;
import com.prirevik.protocol.messages.LoadTimeMessage;
import com.prirevik.protocol.messages.LoadTimes;
import com.prirevik.protocol.messages.MessageFactory;
import com.prirevik.protocol.messages.PageView;
import com.prirevik.protocol.messages.PageViews;
import com.prirevik.protocol.messages.RequestMultiplayerServerMessage;
import com.prirevik.protocol.messages.RotRunState;
import com.prirevik.protocol.messages.RotRunsMessage;
import com.prirevik.protocol.messages.RunsMessage;
import com.prirevik.protocol.messages.Session;
import com.prirevik.protocol.messages.SessionList;
import com.prirevik.protocol.messages.StageData;
import com.fenrevel.ServerHost;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ErrorReporter;

/**
 * State here is shared between caller threads, the send thread and the callback thread; connection
 * and host/port are written only by tasks on the send thread, except shutdown.
 */
public class StatReporter {

    static final Logger LOG = Logger.getLogger(StatReporter.class.getName());

    /**
     * Static, so setPersistFile on any instance changes the file for every instance; a relative
     * name is resolved against the process working directory.
     */
    private static String persistFile = "messageBuffer";
    private static final byte[] RESERVED_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Null means no open transport; SendTask and ReconnectTask open it lazily, and each failure
     * path sets it back to null, which later steps read as "send failed".
     */
    Transport connection;
    /**
     * True only after openConnection(true) reached the configured address directly, or a
     * ReconnectTask found the address unchanged; connections opened for plain sends leave it
     * false.
     */
    boolean connected = false;
    /**
     * When set, a redirect from the server is saved under the default server address key so it is
     * used next time.
     */
    Prefs serverChangeListener;
    /**
     * Gates forwarding caught exceptions to the error reporter singleton; they are logged either
     * way.
     */
    final boolean reportErrors;
    /**
     * Concurrent queue because queueMessage can run on any thread while the send thread drains it.
     */
    ConcurrentLinkedQueue<Message> memBuffer = new ConcurrentLinkedQueue<Message>();
    /**
     * Zero means no user yet: while it is zero, SendTask neither drains the buffers nor replays
     * the file, and it persists the task's messages instead.
     */
    long userId = 0;

    // Used to route incoming messages to these MessageHandlers
    private Map<Class<?>, MessageHandler> messageHandlers = Collections.synchronizedMap(new HashMap<Class<?>, MessageHandler>());

    // Used to handle send failures
    private Map<Class<?>, Runnable> failHandlers = Collections.synchronizedMap(new HashMap<Class<?>, Runnable>());

    // Used to run send messages actions and open/close, or reopen the connection
    private final ExecutorService sendExecutor;

    /**
     * Only logs open and close events of the transport.
     */
    private final ErrorReporter2 connectionListener;

    // Used to run user callback actions
    final ExecutorService callbackExecutor;

    // Server information
    String host;
    int port;

    private final PacketOutputStream statBuffer;

    /**
     * Accepts "host:port" or "host"; for example "h:9000" gives host h and port 9000, "h" gives
     * port 10010, and "a:b:c" throws IllegalArgumentException. A non-numeric port makes parseInt
     * throw NumberFormatException.
     */
    public StatReporter(boolean reportErrors, String serverAddress) {
      this.reportErrors = reportErrors;
      String[] addr = serverAddress.split(":");

      if(addr.length == 2){
        this.host = addr[0];
        this.port = Integer.parseInt(addr[1]);
      }
      else if(addr.length == 1){
        this.host = addr[0];
        this.port = 10010;
      }
      else
        throw new IllegalArgumentException("Invalid server address");

      // A single thread keeps sends and reconnects strictly ordered and lets the tasks use the
      // connection field without further locking among themselves.
      sendExecutor = Executors.newSingleThreadExecutor(new SendThreadFactory());

      connectionListener = new ConnectionListener();
      // Passed to the transport as its executor, so incoming handlers run here, as do onFail and
      // onDone from SendTask.
      callbackExecutor = Executors.newSingleThreadExecutor(new CallbackThreadFactory());

      statBuffer = new PacketOutputStream();
    }

    /**
     * A non-zero id lets the next SendTask drain the memory queue and the persist file.
     */
    public void setUserId(long userId){
      this.userId = userId;
    }

    public void setServerChangeListener(Prefs prefs){
      this.serverChangeListener = prefs;
    }

    public void setPersistFile(String file){
      persistFile = file;
    }

    /**
     * Serializes every message currently in the memory queue into one buffer and appends it to the
     * persist file in a single write. Messages are removed from memory only after that write
     * succeeds, so on any exception they stay queued for a later attempt. Messages added while the
     * loop runs may not be written and then stay in memory.
     */
    public void persistMemoryMessages(){
    	FileOutputStream os = null;
    	try {
			os = new FileOutputStream(persistFile, true); //new file output stream will create the file if it doesn't exist. The 'true' parameter tells it to append to a prior file instead of overwriting the content.
	    	PacketOutputStream buffer = new PacketOutputStream();
	        List<Message> written = new ArrayList<Message>();
			for (Message msg : memBuffer) {
	        	LOG.info("SkateStat persist message from mem buff" + msg.describe());
	        	msg.write(buffer);
	        	written.add(msg);
	        }
			os.write(buffer.toByteArray());
			// remove(Object) takes out the first equal element, one per message written, leaving
			// any newer entries in place.
			for (Message msg : written) {
				memBuffer.remove(msg);
			}
			// Closing again in finally does no harm, since a second close of a FileOutputStream
			// does nothing.
			os.close();
		} catch (Exception e) {
			LOG.log(Level.SEVERE,"Failed to persist messages", e);
			if(reportErrors){
				ErrorReporter.getInstance().handleException(e);
			}
		} finally {
			if (os != null) {
				try { os.close(); } catch (IOException e) { }
			}
		}    
    	// Runs whether or not the write succeeded.
    	logPersistFileSize();
    }

    /**
     * Any IOException is swallowed, including a missing file, so nothing is logged then.
     */
    public void logPersistFileSize(){
        try {
            RandomAccessFile f = new RandomAccessFile(persistFile, "r");
            long longlength;
            try {
                longlength = f.length();
            } finally {
                f.close();
            }
            // The narrowing cast detects sizes that do not fit in an int: 3,000,000,000 bytes
            // casts to a negative int, differs from the long and lands in the ignored IOException.
            int length = (int) longlength;
            if (length != longlength) throw new IOException("File size >= 2 GB");
            LOG.info("SkateStat  persist file length=" + length);
        } catch (IOException e) {
            // ignore here
        }
    }

    /**
     * Queues a send with no new messages and persist on; the task still drains the memory queue
     * and replays the file when a user id is set, and if no connection opens it writes the memory
     * queue to the file.
     */
    public void flush(){
        sendMessages(new ArrayList<Message>());
    }

    /**
     * Builds and opens a transport to host:port; if that throws and the address is not the default
     * ServerHost.host, it switches host and port to the default and tries once more. serverConfig
     * is stored in connected only when the first attempt succeeds; a successful fallback sets
     * connected to false. A failure of the fallback propagates to the caller.
     */
    private Transport openConnection(boolean serverConfig) throws ConnectionException{
        LOG.log(Level.INFO,"SkateStat Creating new connection...");

        // Initialize the connection
        Transport conn;
        try {
          conn = new TransportBuilder(MessageFactory.getInstance())
                .host(host)
                .port(port)
                .executor(callbackExecutor)
                .timeout(10000)
                .retries(0)
                .reconnect(true)
                .codec(ZlibXorCodec.class)
                .listener(connectionListener)
                .build();

            // Failure here throws ConnectionException into the fallback branch below.
            conn.open();
            LOG.log(Level.INFO,"SkateStat  connection opened.");
            connected = serverConfig;
        }
        catch (ConnectionException e) {
            // try again from the default.
            if(ServerHost.host.equals(host + ":" + port))
                throw e;
            else {
                // If the default address has no single colon, host and port stay as they were and
                // the same address is tried again.
                String[] addr = ServerHost.host.split(":");
                if(addr.length == 2){
                    host = addr[0];
                    port = Integer.parseInt(addr[1]);
                }
                // Same settings as the first attempt, but this open is outside any try, so its
                // ConnectionException reaches the caller.
                conn = new TransportBuilder(MessageFactory.getInstance())
                        .host(host)
                        .port(port)
                        .executor(callbackExecutor)
                        .timeout(10000)
                        .retries(0)
                        .reconnect(true)
                        .codec(ZlibXorCodec.class)
                        .listener(connectionListener)
                        .build();

                conn.open();
                connected = false;
            }
        }
        // Message.class is the catch-all route into dispatchMessage, while ConnectToMessage gets
        // the redirect handler.
        conn.registerHandler(Message.class, new MessageDispatcher());
        conn.registerHandler(ConnectToMessage.class, new RedirectHandler());
        return conn;
    }

    /** Closes the current connection */
    final void closeConnection(){
        // Also used after failed opens and sends, where connection may already be null.
        if (connection != null){
            connection.close();
        }
        // Clearing the field makes the next SendTask open a fresh connection.
        connection = null;
        connected = false;
    }

    /** Adds a message to the in-memory buffer */
    public void queueMessage(Message message){
        // Nothing is sent here; the message waits until a SendTask runs with a non-zero user id,
        // or until persistMemoryMessages writes it to the file.
        memBuffer.add(message);
    }

    public void sendMessages(final List<Message> messages){
        enqueueSend(messages, true, null, null, null, null);
    }

    public void sendMessage(final Message message){
        // With a null type and null handler this stores a null entry under the wildcard key,
        // replacing any earlier wildcard handler; dispatch skips null entries.
        sendMessageWithHandler(message, true, null, null);
    }

    /** Register a specific handler to a message type, if message type is null it will apply to all messages */
    private void registerHandler(Class<?> messageType, MessageHandler handler){
        // A null message type is stored under the NullClassKey class, which acts as the wildcard
        // key; one handler per key, so a later registration replaces the earlier one.
        if(messageType == null)
            messageType = new NullClassKey().getClass();
        LOG.info("hook up listern message " + messageType.getName());
        messageHandlers.put(messageType, handler);
    }

    /**
     * Same keying as registerHandler, but for handlers run when a send finds no connection.
     */
    private void registerFailHandler(Class<?> messageType, Runnable runner){
        if(messageType == null)
            messageType = new NullClassKey().getClass();
        LOG.info("hookup fail message " + messageType.getName());
        failHandlers.put(messageType, runner);
    }

    /** Unregister specific handler to a message type */
    public void unregisterHandlers(Class<?> messageType){
        // Removes both the response handler and the fail handler for the type, or for the wildcard
        // when the type is null.
        if(messageType == null)
            messageType = new NullClassKey().getClass();
        messageHandlers.remove(messageType);
        failHandlers.remove(messageType);
    }

    /**
     * Only its Class object is used, as a map key that no message class can equal.
     */
    private class NullClassKey{

    }

    /**
     * Looks up the exact runtime class only, not superclasses, then the wildcard entry, so one
     * message can reach two handlers. For example, with handlers for X and for the wildcard, an
     * incoming X runs the X handler first and then the wildcard one. Handlers stay registered
     * after they fire.
     */
    private void dispatchMessage(Transport underlying, Message message){
        Class<?> key = message.getClass();
        LOG.info("handle message " + key.getName());

        // Try a specific handler first
        if (messageHandlers.containsKey(key)) {
            MessageHandler messageHandler = messageHandlers.get(key);
            // The null check covers entries stored with a null handler and entries removed between
            // containsKey and get.
            if (messageHandler != null){
                messageHandler.handle(underlying, message);
            }
        }
        // Try the empty
        Class<?> nullKey = new NullClassKey().getClass();
        if (messageHandlers.containsKey(nullKey)) {
            MessageHandler messageHandler = messageHandlers.get(nullKey);
            if (messageHandler != null){
                messageHandler.handle(underlying, message);
            }
        }
    }

    /**
     * Runs synchronously on the send thread; a null key skips the specific lookup, and the
     * wildcard fail handler is tried in every case.
     */
    private void dispatchFailure(Class<?> key){
        // Try a specific handler first
        if(key != null){
            LOG.info("handle fail " + key.getName());
            if (failHandlers.containsKey(key)) {
                Runnable failHandler = failHandlers.get(key);
                if (failHandler != null){
                    failHandler.run();
                }
            }
        }
        // Try the empty
        Class<?> nullKey = new NullClassKey().getClass();
        if (failHandlers.containsKey(nullKey)) {
            Runnable failHandler = failHandlers.get(nullKey);
            if (failHandler != null){
                failHandler.run();
            }
        }
    }


    /**
     * The handler is registered globally by response type, not bound to this message, and stays
     * until replaced or unregistered.
     */
    public void sendMessageWithHandler(final Message message, boolean persist, MessageHandler handler, Class<?> expectedRspType){
        final List<Message> messages = new ArrayList<Message>();
        messages.add(message);
        registerHandler(expectedRspType, handler);
        enqueueSend(messages, persist, null, null, null, null);
    }

    /**
     * The fail handler is stored by type, but the task is queued with a null handler class, so a
     * failed send runs only the wildcard fail handler.
     */
    public void sendMessageWithFailHandler(final Message message, boolean persist, MessageHandler handler, Class<?> expectedRspType, Runnable onFail){
        final List<Message> messages = new ArrayList<Message>();
        messages.add(message);
        registerHandler(expectedRspType, handler);
        registerFailHandler(expectedRspType, onFail);
        enqueueSend(messages, persist, null, null, null, null);
    }

    /**
     * Passing expectedRspType as the task's handler class makes a failed send run the fail handler
     * stored for that type, and onDone is queued after the task whether it succeeded or not.
     */
    public void sendMessageWithCallbacks(final Message message, boolean persist, MessageHandler handler, Class<?> expectedRspType, Runnable onFail, Runnable onDone){
        final List<Message> messages = new ArrayList<Message>();
        messages.add(message);
        registerHandler(expectedRspType, handler);
        registerFailHandler(expectedRspType, onFail);
        enqueueSend(messages, persist, null, expectedRspType, null, onDone);
    }


    /**
     * Returns at once; the task runs later on the send thread behind any earlier tasks.
     */
    public void enqueueSend(final List<Message> messages, boolean persist, MessageHandler handler, Class<?> expectedRspType, Runnable onFail, Runnable onDone) {
        sendExecutor.execute(new SendTask(messages, handler, expectedRspType, persist, onFail, onDone));
    }


    /** Reads the messages stored in the persist file, sends them grouped by type and deletes the file */
    private void resendPersistedMessages(Transport underlying) throws ConnectionException{
    	// This local name hides the memory-queue field, which is not touched here.
    	PacketInputStream memBuffer;
    	// Each batch is created on first use; null means no message of that kind was found, so
    	// that batch is not sent.
    	List<Message> genericMessages = null;
    	RunsMessage runs = null;
        SessionList sessions = null;
        RotRunsMessage rotRuns = null;
        PageViews pageViews = null;
        ErrorReportList errors = null;
        LoadTimes routeTimes = null;
		try {
			// A missing file throws FileNotFoundException, which is ignored, so nothing is sent
			// and the later delete finds no file.
			RandomAccessFile f = new RandomAccessFile(persistFile, "r");
			byte[] allData;
			try {
            long longlength = f.length();
            int length = (int) longlength;
            // The same int-overflow check as logPersistFileSize; a file of 2 GB or more goes to
            // the catch-all handler, which deletes it.
            if (length != longlength)
            	throw new IOException("File size >= 2 GB");			
    		LOG.info("SkateStat reading persist file length=" + length);
            allData = new byte[length];
            f.readFully(allData);
			} finally {
				f.close();
			}
            memBuffer = new PacketInputStream(allData);
			
			Message message;
			// Each read consumes one serialized message until the buffer is exhausted.
			while(memBuffer.available() > 0){
                    message = MessageFactory.getInstance().read(memBuffer);
                    if (message != null){
                        if(message instanceof Session){
                            if(sessions == null){
                            	sessions = new SessionList();
                            }
                            LOG.info("SkateStat added sessions message to queue");
                            sessions.sessions.add((Session)message);
                        }
                        else if(message instanceof StageData){
                            if (runs == null){
                            	runs = new RunsMessage();
                            }
                            ((StageData)message).header.id = userId;
                            LOG.info("SkateStat added runs message to queue");
                            runs.runs.add((StageData)message);

                        }
                        else if(message instanceof RotRunState) {
                        	if (rotRuns == null) {
                        		rotRuns = new RotRunsMessage();
                        	}
                        	((RotRunState)message).header.id = userId;
                        	LOG.info("SkateStat added rot runs message to queue");
                        	rotRuns.rotRuns.add((RotRunState)message);

                        }
                        else if(message instanceof PageView){
                        	if(pageViews == null){
                        		pageViews = new PageViews();
                        	}
                            LOG.info("SkateStat added page view message to queue");
                        	pageViews.pageViews.add((PageView)message);
                        }
                        else if(message instanceof ErrorReport){
                        	if(errors == null){
                        		errors = new ErrorReportList();
                        	}
                            LOG.info("SkateStat added error reports message to queue");
                        	errors.reports.add((ErrorReport)message);
                        }
                        else if(message instanceof LoadTimeMessage){
                        	if(routeTimes == null){
                        		routeTimes = new LoadTimes();
                        	}
                            LOG.info("SkateStat added loadTimes message to queue");
                        	routeTimes.entries.add((LoadTimeMessage)message);
                        }
                        else{
                        	if(genericMessages == null){
                        		genericMessages = new LinkedList<Message>();
                        	}
                            // userID can be a public field or in the base object
                            try{
                                try{
                                    // Tries a public long field named userID first, then a public
                                    // field named base holding a BaseStat; if neither exists the
                                    // message is sent unchanged, and other reflection errors are
                                    // logged while the message is still queued.
                                    message.getClass().getField("userID").setLong(message, userId);
                                }catch(NoSuchFieldException m){
                                    try{
                                        BaseStat messageBase = (BaseStat) message.getClass().getField("base").get(message);
                                        messageBase.id = userId;
                                    }catch(NoSuchFieldException m2){}
                                }
                            }catch(Exception e){
                                LOG.warning("Error while trying to find userID");
                            }

                            LOG.info("SkateStat added generic message to queue");
                            genericMessages.add(message);
                        }
                    }
                    else{
                        // A null read is only logged and the loop continues with the remaining
                        // bytes.
                        LOG.warning("SkateStat grunt messsage is null");
                    }
                }
			

			memBuffer.close();
		} catch (FileNotFoundException e) {
			// Do nothing, print nothing
		} catch (Exception e){
			// Any parse error deletes the file, but batches filled before the error stay non-null
			// and are still sent below.
			LOG.log(Level.SEVERE, "SkateStat Failed to read in stored messages, deleting storage file", e);
			LOG.log(Level.SEVERE, "SkateStat " + e.getMessage());
            File check = new File(persistFile);
            check.delete();
       }
        
       // Send order: generic messages in file order, then the session, runs, rotation runs, page
       // view, error report and load time batches.
       if(genericMessages != null){
           for(Message message : genericMessages){
                LOG.log(Level.INFO, "SkateStat Sending message " + message.describe());
                // A ConnectionException from any send here propagates to SendTask and skips the
                // final delete, so the file is read again on the next attempt, including messages
                // already sent.
                underlying.send(message); 
            }
       }

        if (sessions != null){
            LOG.log(Level.INFO, "SkateStat Sending message " + sessions.describe());
            underlying.send(sessions); 
        }

        if(runs != null){
            LOG.log(Level.INFO, "SkateStat Sending message " + runs.describe());
            underlying.send(runs); 
        }       

        if(rotRuns != null) {
        	LOG.log(Level.INFO, "SkateStat Sending message " + rotRuns.describe());
        	underlying.send(rotRuns);
        }

        if(pageViews != null){
            LOG.log(Level.INFO, "SkateStat Sending message " + pageViews.describe());
            underlying.send(pageViews);
        }

        if(errors != null){
            LOG.log(Level.INFO, "SkateStat Sending message " + errors.describe());
            underlying.send(errors);
        }
        
        if(routeTimes != null){
            LOG.log(Level.INFO, "SkateStat Sending message " + routeTimes.describe());
            underlying.send(routeTimes);
        }

    	// Reached only when every send above returned, so the file is removed after a full replay.
    	File check = new File(persistFile);
        check.delete();
    }

    /** Close the connection and connect to the new server */
    public void changeServer(String newHost, int newPort){
        // Queued behind pending sends, so messages already queued go to the old server first.
        sendExecutor.execute(new ReconnectTask(newHost, newPort));
    }

    /**
     * Closes from the caller's thread; shutdown still runs tasks already queued, and such a
     * SendTask may open a new connection.
     */
    public void shutdown(){
        if (connection != null){
            closeConnection();
        }
        sendExecutor.shutdown();
        callbackExecutor.shutdown();
    }

    /**
     * The message carries the current user id, which may still be zero.
     */
    public void sendSessionInfo() {
        final RequestMultiplayerServerMessage sessionMessage = new RequestMultiplayerServerMessage();
        sessionMessage.id = userId;
        sendMessage(sessionMessage);
    }

	public boolean isConnected() {
		return this.connected;
	}

   /**
    * host and port are read when the event fires, so after a server change the log shows the new
    * address.
    */
   private class ConnectionListener implements ErrorReporter2 {

        @Override
        public void onOpened(Transport transport) {
            LOG.log(Level.INFO, "SkateStat Connection to " + host + ":" + port + " opened");
        }

        @Override
        public void onClosed(Transport transport) {
            LOG.log(Level.INFO, "SkateStat Connection to " + host + ":" + port + " closed");
        }

    }

    /**
     * Send threads run at minimum priority, and each is wrapped so an escaping exception is
     * logged.
     */
    private class SendThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable target) {
            // Exceptions escaping the executor worker are logged at severe level instead of
            // reaching the thread's uncaught handler; Errors are not caught.
            Thread thread = new Thread(new SafeSendRunnable(target));
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    }

    private class SafeSendRunnable implements Runnable {

        private final Runnable task;

        SafeSendRunnable(Runnable target) {
            task = target;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "Problem in Executor Thread", ex);
            }
        }

    }

    /**
     * Same wrapping and priority as the send threads, for the callback executor that the transport
     * uses.
     */
    private class CallbackThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable target) {
            // Handler and callback exceptions that escape are logged instead of reaching the
            // uncaught handler.
            Thread thread = new Thread(new SafeCallbackRunnable(target));
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    }

    private class SafeCallbackRunnable implements Runnable {

        private final Runnable task;

        SafeCallbackRunnable(Runnable target) {
            task = target;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "Problem in Executor Thread", ex);
            }
        }

    }

    /**
     * Dispatches any incoming messages to the appropriate handlers
     */
    private class MessageDispatcher implements MessageHandler {

        /**
         * Runs on the callback thread for every message the transport hands to the catch-all
         * route.
         */
        @Override
        public void handle(Transport underlying, Message message) {
            dispatchMessage(underlying, message);
        }

    }

    /**
     * Handles a server's request to move the client to another address.
     */
    private class RedirectHandler implements MessageHandler {

        @Override
        public void handle(Transport underlying, Message message) {
            handleRedirect(underlying, (ConnectToMessage)message);
        }

        /**
         * Runs on the callback thread, saves the address for later sessions, and leaves the actual
         * reconnect to a task on the send thread.
         */
        public void handleRedirect(Transport underlying, ConnectToMessage msg) {
            // Save the server info for the next time you log in
            if (serverChangeListener != null)
                serverChangeListener.put(PrefKey.DEFAULT_SERVER_ADDRESS, msg.host + ":" + msg.port);
            changeServer(msg.host, msg.port);
        }

    }

    /**
     * One unit of send work: open if needed, send this task's messages, drain the buffers when a
     * user id is known, then persist on failure and run callbacks.
     */
    private class SendTask implements Runnable {

        private final List<Message> messages;
        private final MessageHandler handler;
        private final Class<?> handlerClass;
        private final boolean persist;
        private final Runnable onFail;
        private final Runnable onDone;

        SendTask(List<Message> messages, MessageHandler handler, Class<?> handlerClass, boolean persist, Runnable onFail, Runnable onDone){
            this.messages = messages;
            this.handler = handler;
            this.handlerClass = handlerClass;
            this.persist = persist;
            this.onFail = onFail;
            this.onDone = onDone;
        }

        @Override
        public void run(){

            // A failed open leaves connection null, and closeConnection also resets connected.
            if (connection == null) {
                try {
                    connection = openConnection(false);
                } catch (ConnectionException ex) {
                    LOG.log(Level.WARNING, "Failed to open connection for send messages");
                    closeConnection();
                }
            }

            if (connection != null){
                try{
                    LOG.log(Level.INFO, "SkateStat Start sending actual messages... ");
                    if (messages != null) {
                        LOG.log(Level.INFO, "SkateStat messages not null length " + messages.size());
                        for (Message message : messages) {
                            // setHandler is called only when a handler is given; the public send
                            // methods shown all queue with a null handler.
                            if (handler != null) {
                                message.setHandler(handlerClass, handler);
                            }
                            LOG.log(Level.INFO, "SkateStat Sending message " + message.describe());
                            connection.send(message);
                        }
                    } else {
                        LOG.log(Level.INFO, "SkateStat messages was null");
                    }

                    // Without a user id, buffered and persisted messages stay where they are.
                    if (userId != 0) {
                        Message msg;
                        // check in memory messages
                        while ((msg = memBuffer.peek()) != null) {
                            if (handler != null) {
                                msg.setHandler(handlerClass, handler);
                            }
                            LOG.log(Level.INFO, "SkateStat Sending mem message " + msg.describe());
                            connection.send(msg);
                            memBuffer.remove();
                        }

                        // Replays the file on the same connection after the memory queue is empty.
                        resendPersistedMessages(connection);
                    }
                }
                catch (ConnectionException e){
                    LOG.log(Level.WARNING, "SkateStat Failed to send messages", e);
                    // Closing sets connection to null, so the persist and failure steps below
                    // treat this task as failed.
                    closeConnection();
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "SkateStat Failed to send messages, other exception", e);
                    if(reportErrors){
                        ErrorReporter.getInstance().handleException(e);
                    }
                    closeConnection();
                }
            }

            // if file writing enabled AND either connection is broken or user is not there, buffer them in a file

            if (persist && (connection == null || userId == 0.0)) {
                    // Runs when the connection failed or the user id is zero; with a live
                    // connection and a zero id these messages were already sent above and are
                    // buffered and written to the file again. persistMemoryMessages then writes
                    // the whole memory queue, not just these messages.
                    for (Message message : messages) {
                        memBuffer.add(message);
                        LOG.log(Level.INFO, "SkateStat  adding non-sent message to mem buff" + message.describe());
                    }
                    persistMemoryMessages();
            }

            // Failure handlers run only when no connection is left at the end of the task.
            if(connection == null){
                dispatchFailure(handlerClass);
            }

            if(onFail != null && connection == null) {
                // Runs on the callback thread, after the fail handlers above have run on the send
                // thread.
                callbackExecutor.execute(onFail);
            }

            if(onDone != null) {
                // Queued on every run, whether the send succeeded or failed.
                callbackExecutor.execute(onDone);
            } 
        } 
    }

    /**
     * Switches host and port, reopening only when the address actually changes.
     */
    private class ReconnectTask implements Runnable {

        private final String host;
        private final int port;

        ReconnectTask(String host, int port){
            this.host = host;
            this.port = port;
        }

        @Override
        public void run(){
            // If nothing has changed, do not reconnect, just leave this alone
            if (StatReporter.this.host.equals(host) && StatReporter.this.port == port){
                // Same address: the current connection is kept and marked as configured.
                connected = true;
                return;
            }
            // The fields are set before opening so openConnection uses them, though its fallback
            // may overwrite them with the default address.
            StatReporter.this.host = host;
            StatReporter.this.port = port;
            closeConnection();
            try {
                // serverConfig true makes connected true only if the new address opened directly;
                // on failure connection stays null until the next SendTask retries.
                connection = openConnection(true);
            } catch (ConnectionException ex) {
                LOG.log(Level.WARNING, "Failed to open connection for send messages");
                closeConnection();
            }
        }

    }

}
