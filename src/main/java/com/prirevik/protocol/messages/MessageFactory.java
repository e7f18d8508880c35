/*
 * Turns a raw record from the connection into the message object its type name selects. read
 * pushes a stream limit for one length-prefixed record, calls readMessage, and then unwinds every
 * limit pushed during decoding. readMessage reads the type name, looks up its numeric id in a
 * static table and calls the matching class's stream constructor. Unknown names yield null rather
 * than an error. The table is filled once in a static initializer, and the factory itself has no
 * instance state and is reached through getInstance.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.MessageListener;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts the raw input data from the connection into a message object
 */
public class MessageFactory implements MessageListener {
    /**
     * This is created before typeIds in declaration order, so the private constructor must not use
     * the map, which is still null at that point.
     */
    private static final MessageFactory INSTANCE = new MessageFactory();
    /**
     * Maps each message type name, as read from the stream, to an id from 0 to 75 that selects a
     * constructor in readMessage. It is filled once by the static block and only read afterwards.
     */
    private static final Map typeIds = new HashMap();
    
    static {
        // Names match the strings each message passes to its Message super constructor: LoadTimes
        // uses LoadTimes1 and NotifSent uses NotifSent1. A new message type needs both an entry
        // here and a case with the same id in readMessage.
        typeIds.put("ClientInfo1", Integer.valueOf(0));
        typeIds.put("Session1", Integer.valueOf(1));
        typeIds.put("FacebookInfo1", Integer.valueOf(2));
        typeIds.put("Friend1", Integer.valueOf(3));
        typeIds.put("AdClick1", Integer.valueOf(4));
        typeIds.put("PageView1", Integer.valueOf(5));
        typeIds.put("ErrorReport1", Integer.valueOf(6));
        typeIds.put("PushNotifClientInfo1", Integer.valueOf(7));
        typeIds.put("PushNotifOpened1", Integer.valueOf(8));
        typeIds.put("AndroidRequestNonce1", Integer.valueOf(9));
        typeIds.put("AndroidRequestVerification1", Integer.valueOf(10));
        typeIds.put("SuccessResponse1", Integer.valueOf(11));
        typeIds.put("ErrorResponse1", Integer.valueOf(12));
        // LoadTime1 (13) builds a single LoadTimeMessage, while LoadTimes1 (75) builds the list
        // message whose entries are of that same class.
        typeIds.put("LoadTime1", Integer.valueOf(13));
        typeIds.put("UserInfoUpdate1", Integer.valueOf(14));
        typeIds.put("TierState1", Integer.valueOf(15));
        typeIds.put("DeckState1", Integer.valueOf(16));
        typeIds.put("PendingPurchase1", Integer.valueOf(17));
        typeIds.put("TrickState1", Integer.valueOf(18));
        typeIds.put("GameStateUpdate1", Integer.valueOf(19));
        typeIds.put("RequestGameState1", Integer.valueOf(20));
        typeIds.put("AndroidNonceResponse1", Integer.valueOf(21));
        typeIds.put("AndroidVerificationResponse1", Integer.valueOf(22));
        typeIds.put("TutorialModuleState1", Integer.valueOf(23));
        typeIds.put("RequestMultiplayerServer1", Integer.valueOf(24));
        typeIds.put("ConnectTo1", Integer.valueOf(25));
        typeIds.put("DivisionInfoRequest1", Integer.valueOf(26));
        typeIds.put("RecentChallenge1", Integer.valueOf(27));
        typeIds.put("RecentChallengesRequest1", Integer.valueOf(28));
        typeIds.put("TrickExecution1", Integer.valueOf(29));
        typeIds.put("PlayerInfo1", Integer.valueOf(30));
        typeIds.put("SetPlayerName1", Integer.valueOf(31));
        typeIds.put("GenericResponse1", Integer.valueOf(32));
        typeIds.put("DivisionChange1", Integer.valueOf(33));
        typeIds.put("ChallengeRunResultResponse1", Integer.valueOf(34));
        typeIds.put("BroadcastMessage1", Integer.valueOf(35));
        typeIds.put("BaseStat1", Integer.valueOf(36));
        typeIds.put("DeckPurchase1", Integer.valueOf(37));
        typeIds.put("DeckChange1", Integer.valueOf(38));
        typeIds.put("DeckUpgradePurchase1", Integer.valueOf(39));
        typeIds.put("ClothesPurchase1", Integer.valueOf(40));
        typeIds.put("ClothesChange1", Integer.valueOf(41));
        typeIds.put("TrickPurchase1", Integer.valueOf(42));
        typeIds.put("PassInfo1", Integer.valueOf(43));
        typeIds.put("RotPassInfo1", Integer.valueOf(44));
        typeIds.put("TrickObjective1", Integer.valueOf(45));
        typeIds.put("TrickLevelUps1", Integer.valueOf(46));
        typeIds.put("PerfReport1", Integer.valueOf(47));
        typeIds.put("DetailedDeviceInfo1", Integer.valueOf(48));
        typeIds.put("Heals1", Integer.valueOf(49));
        typeIds.put("Tuneups1", Integer.valueOf(50));
        typeIds.put("TutorialSteps1", Integer.valueOf(51));
        typeIds.put("PayFlowSteps1", Integer.valueOf(52));
        typeIds.put("LevelUps1", Integer.valueOf(53));
        typeIds.put("TournamentProgression1", Integer.valueOf(54));
        typeIds.put("EarnedCurrencyChange1", Integer.valueOf(55));
        typeIds.put("SkipPendingPurchaseWait1", Integer.valueOf(56));
        typeIds.put("PromptResponse1", Integer.valueOf(57));
        typeIds.put("ABTesting1", Integer.valueOf(58));
        typeIds.put("GooglePlayPurchase1", Integer.valueOf(59));
        typeIds.put("NotifSent1", Integer.valueOf(60));
        typeIds.put("UserFeedback1", Integer.valueOf(61));
        typeIds.put("FriendCodeUsed1", Integer.valueOf(62));
        typeIds.put("RotRuns1", Integer.valueOf(63));
        typeIds.put("RotRun1", Integer.valueOf(64));
        typeIds.put("Sessions1", Integer.valueOf(65));
        typeIds.put("ErrorReports1", Integer.valueOf(66));
        typeIds.put("GameState1", Integer.valueOf(67));
        typeIds.put("RunSequence1", Integer.valueOf(68));
        typeIds.put("DivisionInfoResponse1", Integer.valueOf(69));
        typeIds.put("RecentChallengesResponse1", Integer.valueOf(70));
        typeIds.put("Runs1", Integer.valueOf(71));
        typeIds.put("Run1", Integer.valueOf(72));
        typeIds.put("PageViews1", Integer.valueOf(73));
        typeIds.put("ChallengeRunResult1", Integer.valueOf(74));
        typeIds.put("LoadTimes1", Integer.valueOf(75));
    }
    
    /**
     * The factory holds no instance fields, so this one shared instance serves every stream.
     */
    public static MessageFactory getInstance() {
        return INSTANCE;
    }
    
    private MessageFactory() {
    }
    
    /**
     * Reads one record written by Message.write (its length prefix, then the message), so several
     * records can be read one after another from the same stream.
     */
    public Message read(PacketInputStream in) throws IOException {
        // Pushing first and then recording the depth marks which limits belong to nested readers:
        // anything above this depth was pushed inside readMessage.
        in.pushLimit();
        int depth = in.limitDepth();
        try {
            // The finally block runs on a normal return, on a null result for an unknown type and
            // on any exception, so the limit stack is restored in all three cases.
            return readMessage(in);
        } finally {
            // A RETURN inside a nested block can leave that block's limit pushed; those go first,
            // so the record's own limit is the one popped last.
            while (in.limitDepth() > depth) {
                in.popLimit();
            }
            in.popLimit();
        }
    }
    
    @Override
    public Message readMessage(PacketInputStream in) throws IOException {
        // The type name comes first in every record and is read with a bound of 30. Each
        // registered name is at most 28 ASCII characters, for example
        // AndroidVerificationResponse1.
        String messageType = DataStreams.readBoundedString(in, 30);
        Integer typeId = (Integer) typeIds.get(messageType);
        
        // Unknown names return null instead of throwing. This check must come before the switch,
        // which unboxes typeId and would throw NullPointerException on null.
        if (typeId == null) {
            return null;
        } else {
            // Each case hands the stream, now positioned just after the type name, to that
            // message's stream constructor, which reads its own header byte and body. For example,
            // the name LoadTimes1 maps to 75 and reaches new LoadTimes(in).
            switch(typeId) {
                case 0:
                    return new ClientInfo(in);
                case 1:
                    return new Session(in);
                case 2:
                    return new FacebookInfo(in);
                case 3:
                    return new FriendInfoMessage(in);
                case 4:
                    return new AdClickMessage(in);
                case 5:
                    return new PageView(in);
                case 6:
                    return new ErrorReport(in);
                case 7:
                    return new PushNotifClientInfo1(in);
                case 8:
                    return new PushNotifOpened1(in);
                case 9:
                    return new AndroidRequestNonceMessage(in);
                case 10:
                    return new AndroidRequestVerificationMessage(in);
                case 11:
                    return new SuccessResponse(in);
                case 12:
                    return new ErrorResponse(in);
                case 13:
                    return new LoadTimeMessage(in);
                case 14:
                    return new UserInfoUpdateMessage(in);
                case 15:
                    return new TierState(in);
                case 16:
                    return new DeckState(in);
                case 17:
                    return new PendingPurchaseMessage(in);
                case 18:
                    return new TrickState(in);
                case 19:
                    return new GameStateUpdate(in);
                case 20:
                    return new RequestGameStateMessage(in);
                case 21:
                    return new AndroidNonceResponseMessage(in);
                case 22:
                    return new AndroidVerificationResponseMessage(in);
                case 23:
                    return new TutorialModuleStateMessage(in);
                case 24:
                    return new RequestMultiplayerServerMessage(in);
                case 25:
                    return new ConnectToMessage(in);
                case 26:
                    return new DivisionInfoRequest(in);
                case 27:
                    return new RecentChallenge1(in);
                case 28:
                    return new RecentChallengesRequest(in);
                case 29:
                    return new TrickExecutionState(in);
                case 30:
                    return new PlayerInfoMessage(in);
                case 31:
                    return new SetPlayerName(in);
                case 32:
                    return new GenericResponseMessage(in);
                case 33:
                    return new DivisionChange(in);
                case 34:
                    return new ChallengeRunResultResponse(in);
                case 35:
                    return new BroadcastMessage(in);
                case 36:
                    return new BaseStat(in);
                case 37:
                    return new DeckPurchase(in);
                case 38:
                    return new DeckChange(in);
                case 39:
                    return new DeckUpgradePurchase(in);
                case 40:
                    return new ClothesPurchaseMessage(in);
                case 41:
                    return new ClothesChangeMessage(in);
                case 42:
                    return new TrickPurchase(in);
                case 43:
                    return new PassInfo(in);
                case 44:
                    return new RotPassInfo(in);
                case 45:
                    return new TrickObjective(in);
                case 46:
                    return new TrickLevelUpsState(in);
                case 47:
                    return new PerfReportMessage(in);
                case 48:
                    return new DetailedDeviceInfo(in);
                case 49:
                    return new HealsMessage(in);
                case 50:
                    return new Tuneups(in);
                case 51:
                    return new TutorialStepsMessage(in);
                case 52:
                    return new PayFlowSteps(in);
                case 53:
                    return new LevelUpsMessage(in);
                case 54:
                    return new TournamentProgressionState(in);
                case 55:
                    return new EarnedCurrencyChange(in);
                case 56:
                    return new SkipPendingPurchaseWait(in);
                case 57:
                    return new PromptResponse1(in);
                case 58:
                    return new ABTestingInfo(in);
                case 59:
                    return new GooglePlayPurchaseMessage(in);
                case 60:
                    return new NotifSent(in);
                case 61:
                    return new UserFeedbackMessage(in);
                case 62:
                    return new FriendCodeUsedMessage(in);
                case 63:
                    return new RotRunsMessage(in);
                case 64:
                    return new RotRunState(in);
                case 65:
                    return new SessionList(in);
                case 66:
                    return new ErrorReportList(in);
                case 67:
                    return new GameState(in);
                case 68:
                    return new RunSequence(in);
                case 69:
                    return new DivisionInfoResponse(in);
                case 70:
                    return new RecentChallengesResponse(in);
                case 71:
                    return new RunsMessage(in);
                case 72:
                    return new StageData(in);
                case 73:
                    return new PageViews(in);
                case 74:
                    return new ChallengeRunResult(in);
                case 75:
                    return new LoadTimes(in);
                // Reached only by an id added to typeIds without a matching case here. It returns
                // null, the same result as an unknown name.
                default:
                    return null;
            }
        }
    }
}
