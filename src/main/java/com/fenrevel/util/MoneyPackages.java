/*
 * Loads purchasable money packages from the tab-separated money_data.dat, opened through
 * Main.eventSink, and caches them in two static lists. Both getters read the whole file, skip its
 * header line, drop rows without exactly eight columns and build one ItemData per remaining row.
 * They differ only in which value of the type column they exclude. A list is reused once it holds
 * any item, so a file with no matching rows is read again on each call.
 */
package com.fenrevel.util;

import com.fenrevel.Main;
import com.fenrevel.model.ItemData;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MoneyPackages {
    private static final Logger logger = Logger.getLogger(MoneyPackages.class.getName());
    /**
     * Raw lists handed out as List<ItemData>; each stays empty until a load adds a matching row.
     */
    private static List cashPackages = new ArrayList();
    private static List goldPackages = new ArrayList();

    public static List<ItemData> getCashPackages() {
        if(cashPackages.size() != 0) return cashPackages;

        InputStream stream = null;
        try {
            stream = Main.eventSink.open("money_data.dat");
            DataInputStream in = new DataInputStream(stream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            //skip the header line
            String line = br.readLine();

            // The readLine above consumed the header, so this loop sees only data rows.
            while ((line = br.readLine()) != null) {
                // split drops trailing empty strings, so a row whose last fields are blank yields
                // fewer than eight pieces and is skipped.
                String[] pieces = line.split("\t");

                if (pieces.length != 8) {
                    logger.warning("Incomplete money package description found: " + line);
                    continue;
                }

                // Any type other than GOLD, unknown ones included, is treated as cash.
                if(!pieces[1].equalsIgnoreCase("GOLD")) {
                    int level = Integer.parseInt(pieces[0]);

                    ItemData item = new ItemData();
                    item.level = level;
                    item.name = Localizer.uiFormat("TIER", level);
                    // Thousands separators are stripped, e.g. "1,500" parses as 1500; a
                    // non-numeric value throws NumberFormatException, which no catch here handles.
                    item.points = Integer.parseInt(pieces[2].replace(",", ""));
                    item.count = Integer.parseInt(pieces[3].replace(",", ""));
                    item.ratio = Double.parseDouble(pieces[4]);
                    // parseBoolean gives true only for "true" in any letter case; any other text
                    // means false.
                    item.locked = Boolean.parseBoolean(pieces[5]);
                    item.hidden = Boolean.parseBoolean(pieces[6]);
                    item.description = pieces[7];

                    cashPackages.add(item);
                }
            }

            //Close the input stream
            in.close();
            stream.close();
        } catch (IOException ex) {
            // Rows added before an I/O failure stay in the list, and the size check then returns
            // that partial list on later calls.
            logger.log(Level.SEVERE, ex.toString());
        } finally {
            // Closes the stream when reading throws before the close calls above are reached.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, ex.toString());
                }
            }
        }
        return cashPackages;
    }

    public static List<ItemData> getGoldPackages() {
        if(goldPackages.size() != 0) return goldPackages;

        InputStream stream = null;
        try {
            stream = Main.eventSink.open("money_data.dat");
            DataInputStream in = new DataInputStream(stream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            //skip the header line
            String line = br.readLine();

            while ((line = br.readLine()) != null) {
                String[] pieces = line.split("\t");

                if (pieces.length != 8) {
                    logger.warning("Incomplete money package description found: " + line);
                    continue;
                }

                // Mirror of the cash filter: any type except CASH, unknown ones included, lands in
                // the gold list.
                if(!pieces[1].equalsIgnoreCase("CASH")) {
                    int level = Integer.parseInt(pieces[0]);

                    ItemData item = new ItemData();
                    item.level = level;
                    item.name = Localizer.uiFormat("TIER", level);
                    item.points = Integer.parseInt(pieces[2].replace(",", ""));
                    item.count = Integer.parseInt(pieces[3].replace(",", ""));
                    item.ratio = Double.parseDouble(pieces[4]);
                    item.locked = Boolean.parseBoolean(pieces[5]);
                    item.hidden = Boolean.parseBoolean(pieces[6]);
                    item.description = pieces[7];

                    goldPackages.add(item);
                }
            }

            //Close the input stream
            in.close();
            stream.close();
        } catch (IOException ex) {
            logger.log(Level.SEVERE, ex.toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, ex.toString());
                }
            }
        }
        return goldPackages;
    }
}
