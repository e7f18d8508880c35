/*
 * Forwards crash reports to a StatReporter connection as ErrorReport messages, holding back any
 * that arrive before a connection is set. While the connection is null, send adds each report to
 * pendingReports. Once a connection is set, send converts and sends each report. setConnection
 * replays the queue through send and then clears it.
 */
package com.fenrevel.util;

import com.prirevik.codec.StatReporter;
import com.prirevik.protocol.messages.ErrorReport;
import com.prirevik.protocol.messages.Platform;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ReportField;

public class CrashReporter implements org.acra.sender.ReportSender {
    private static final Logger log = Logger.getLogger(CrashReporter.class.getName());
    private StatReporter connection;
    /**
     * Keeps reports in arrival order while no connection is set; only setConnection empties it.
     */
    private List pendingReports = new LinkedList();
    private String playerId = "";

    @Override
    public void send(org.acra.collector.CrashReportData report) throws org.acra.sender.ReportSenderException {
        if (this.connection != null) {
            ErrorReport errorMessage = new ErrorReport();
            // The text field carries the player id; it is read when the message is built, so
            // replayed reports get the id current at replay time.
            errorMessage.text = this.playerId;
            errorMessage.category = Platform.ANDROID;
            errorMessage.timestamp.setTime(System.currentTimeMillis());
            Iterator entries = report.entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry<ReportField, String> reportEntry = (Map.Entry)entries.next();
                // Each detail is keyed by the ReportField constant name.
                errorMessage.details.put(((ReportField)reportEntry.getKey()).name(), reportEntry.getValue());
            }

            this.connection.sendMessage(errorMessage);
        } else {
            this.pendingReports.add(report);
        }

    }

    public void setConnection(StatReporter con) {
        this.connection = con;

        // Send the reports that were queued before a connection was available
        for (org.acra.collector.CrashReportData report : (List<org.acra.collector.CrashReportData>) this.pendingReports) {
            try {
                this.send(report);
            } catch (org.acra.sender.ReportSenderException exception) {
                log.log(Level.WARNING, "Failed to send pre-network crash reports", exception);
            }
        }
        // Cleared after the loop rather than inside it, since removing entries during the for-each
        // would break the iteration.
        this.pendingReports.clear();
    }

    public void setPlayerId(String id) {
        this.playerId = id;
    }
}
