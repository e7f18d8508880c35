package com.fenrevel.util;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.prirevik.rhythm.TrickInfo;
import com.prirevik.rhythm.TrickSimulation;
import com.fenrevel.Main;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.Direction;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class ItemCatalog.
 */
public class ItemCatalog {

	/** The Constant LOG. */
	private static final Logger	LOG		= Logger.getLogger(ItemCatalog.class.getName());

	// decklist data structures

	/** The decks. */
	private static List			decks	= new ArrayList();

	// part by key list

	/** The parts by key. */
	private static Map			partsByKey	= new HashMap();

	// trick list

	/** The tricks. */
	private static List			tricks	= new ArrayList();

	// clothing lists

	/** The accessories. */
	private static List			accessories	= new ArrayList();

	/** The shirts. */
	private static List			shirts	= new ArrayList();

	/** The pants. */
	private static List			pants	= new ArrayList();

	/** The hats. */
	private static List			hats	= new ArrayList();

	/** The shoes. */
	private static List			shoes	= new ArrayList();
	
	/** The current trick configuration. */
	private static List			trickDefs;

	/** Whether the clothing file has been parsed. */
	private static boolean		clothingLoaded	= false;
	    
    //==========================================================================
 	// Finder methods


	/**
	 * Find part.
	 * 
	 * @param id
	 *            the id
	 * @return the item
	 */
	public static Item findPart(String id) {

		Item item = null;

		// The first three characters pick the category. An id shorter than three characters
		// throws, and an unknown prefix returns null.
		Category category = Category.fromCode(id.substring(0, 3)); // 3 character prefix is category
		if (category != null) {

			switch (category) {
				case DECK:
					item = findDeck(id);
					break;
				case TRICK:
					item = findTrick(id);
					break;
				case HAT:
				case UPPER:
				case LOWER:
				case SHOES:
				case ACCESSORIES:
					item = findClothing(id);
					break;
				// Board part categories are not looked up here, so their ids return null.
				case BEARINGS:
				case GRIPTAPE:
				case TRUCKS:
				case WHEELS:
			}
		}
		return item;
	}

	// ===========================================================
	// lookup functions

	/**
	 * Find deck.
	 * 
	 * @param id
	 *            the id
	 * @return the loadout
	 */
	public static Loadout findDeck(String id) {

		// This triggers the one-time deck load. If two decks share an id, the first one loaded
		// wins.
		for (Loadout loadout : (List<Loadout>) listDecks()) {
			if (loadout.id.equals(id))
				return loadout;
		}
		return null;
	}

	/**
	 * Find clothing.
	 * 
	 * @param id
	 *            the id
	 * @return the part spec
	 */
	public static PartSpec findClothing(String id) {

		// Lists are searched in this order and the first match wins. Each list call loads the
		// clothing file if it has not been loaded yet.
		PartSpec spec = findAccessory(id);
		if (spec != null) {
			return spec;
		}

		spec = findShirt(id);
		if (spec != null) {
			return spec;
		}

		spec = findPants(id);
		if (spec != null) {
			return spec;
		}

		spec = findHat(id);
		if (spec != null) {
			return spec;
		}

		spec = findShoe(id);
		if (spec != null) {
			return spec;
		}

		return null;
	}

	/**
	 * Find clothing by number.
	 * 
	 * @param number
	 *            the number
	 * @return the part spec
	 */
	public static PartSpec findClothingByNumber(int number) {

        // Each try builds a full id from a category code plus the number, e.g. 12 becomes the hat
        // code followed by 12. Hats are tried first, so a number used in several categories
        // resolves to the hat.
        PartSpec spec = findClothing(Category.HAT.getCode() + number);
        if (spec != null) {
            return spec;
        }

        spec = findClothing(Category.SHOES.getCode() + number);
        if (spec != null) {
            return spec;
        }

        spec = findClothing(Category.LOWER.getCode() + number);
        if (spec != null) {
            return spec;
        }

        spec = findClothing(Category.UPPER.getCode() + number);
        if (spec != null) {
            return spec;
        }

        spec = findClothing(Category.ACCESSORIES.getCode() + number);
        if (spec != null) {
            return spec;
        }
	    return null;
	}
	
	//==========================================================================
	/**
	 * Find accessory.
	 * 
	 * @param id
	 *            the id
	 * @return the part spec
	 */
	public static PartSpec findAccessory(String id) {

		for (PartSpec pspec : (List<PartSpec>) listAccessories()) {
			if (pspec.id.equals(id)) {
				return pspec;
			}
		}
		return null;
	}

	/**
	 * Find shirt.
	 * 
	 * @param id
	 *            the id
	 * @return the part spec
	 */
	public static PartSpec findShirt(String id) {

		for (PartSpec pspec : (List<PartSpec>) listShirts()) {
			if (pspec.id.equals(id)) {
				return pspec;
			}
		}
		return null;
	}

	/**
	 * Find pants.
	 * 
	 * @param id
	 *            the id
	 * @return the part spec
	 */
	public static PartSpec findPants(String id) {

		for (PartSpec pspec : (List<PartSpec>) listPants()) {
			if (pspec.id.equals(id)) {
				return pspec;
			}
		}
		return null;
	}

	/**
	 * Find hat.
	 * 
	 * @param id
	 *            the id
	 * @return the part spec
	 */
	public static PartSpec findHat(String id) {

		for (PartSpec pspec : (List<PartSpec>) listHats()) {
			if (pspec.id.equals(id)) {
				return pspec;
			}
		}
		return null;
	}

	/**
	 * Find shoe.
	 * 
	 * @param id
	 *            the id
	 * @return the part spec
	 */
	public static PartSpec findShoe(String id) {

		for (PartSpec pspec : (List<PartSpec>) listShoes()) {
			if (pspec.id.equals(id)) {
				return pspec;
			}
		}
		return null;
	}

	
	//==========================================================================
	/**
	 * Find trick.
	 * 
	 * @param id
	 *            the id
	 * @return the trick item
	 */
	public static TrickItem findTrick(String id) {

		for (TrickItem trick : (List<TrickItem>) listTricks()) {
			if (trick.id.equals(id)) {
				return trick;
			}
		}
		return null;
	}
	

	/**
	 * Find trick by code.
	 * 
	 * @param string
	 *            the string
	 * @return the trick item
	 */
	public static TrickItem findTrickByCode(String string) {
		// This matches the localized name set in listTricks, not the id, so the argument must be
		// in the current language.
		for (TrickItem trick : (List<TrickItem>) listTricks()) {
			if (trick.name.equals(string)) {
				return trick;
			}
		}
		return null;
	}

	/**
	 * Find trick by the numeric id of its trick definition.
	 * 
	 * @param i
	 *            the trick id
	 * @return the trick item
	 */
	public static TrickItem findTrickById(int i) {
		for (TrickItem trick : (List<TrickItem>) listTricks()) {
			// This compares the numeric id of the trick definition, not the prefixed string id.
			if (trick.effect.getTrickId() == i) {
				return trick;
			}
		}
		return null;
	}

	
	//==========================================================================

	/**
	 * Load parts.
	 */
	private static void loadParts() {

		// parse the parts list only one time
		if (partsByKey.size() != 0)
			return;

		// Rows are tab-separated: key, part number, category name, level, speed, balance, control,
		// unlock level. Rows without exactly 8 columns are skipped without a warning. If no row is
		// valid, the map stays empty and the file is read again on the next call.
		InputStream inputStream = null;
		try {
			inputStream = Main.eventSink.open("parts_data.dat");
			DataInputStream in = new DataInputStream(inputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;
			br.readLine(); // discard header row

			while ((strLine = br.readLine()) != null) {
				String cols[] = strLine.split("\t");
				if (cols.length == 8) {

					// valueOf takes the enum constant name and throws on an unknown one. Number
					// parse errors are not caught either, so one bad row ends the load partway.
					Category category = Category.valueOf(cols[2]);
					// The stored id is the category code followed by the part number.
					Item item = new Item(category.getCode() + cols[1], category);
					item.part.bonusScore = Integer.parseInt(cols[3]);
					item.part.comboScore = Integer.parseInt(cols[4]);
					item.part.penaltyScore = Integer.parseInt(cols[5]);
					item.part.credScore = Integer.parseInt(cols[6]);
					item.unlockLevel = Integer.parseInt(cols[7]);
					int k = Integer.parseInt(cols[0]);
					// Several parts can share a key, and they are grouped into one list per key.
					List parts = (List) partsByKey.get(k);
					if (partsByKey.get(k) == null) {
						parts = new ArrayList();
						partsByKey.put(k, parts);
					}
					parts.add(item);
				}
			}
		}
		catch (IOException ex) {
			LOG.log(Level.SEVERE, ex.toString());
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ex) {
					LOG.log(Level.WARNING, ex.toString());
				}
			}
		}
	}

	/**
	 * List decks.
	 * 
	 * @return the list
	 */
	public static List listDecks() {

		// parse the deck list only one time
		if (decks.size() != 0)
			return decks;

		loadParts(); // load global part/wheels list

		InputStream inputStream = null;
		try {
			// Columns: deck key, level, part level, speed, balance, control, power, unlock level,
			// sort order, thumbnail file, part key, name.
			inputStream = Main.eventSink.open("decks_data.dat");
			DataInputStream in = new DataInputStream(inputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;
			br.readLine(); // discard header row

			while ((strLine = br.readLine()) != null) {

				String cols[] = strLine.split("\t");
				if (cols.length != 12) {
					
					LOG.warning("Incomplete deck description found: " + strLine);
					continue;
				}
				
				int dk = Integer.parseInt(cols[0]);

				Loadout loadout = new Loadout(Category.DECK.getCode() + dk);
				loadout.name = cols[11].toUpperCase();
				// The description is looked up by the upper-cased name plus _TAG.
				loadout.description = Localizer.deckName(cols[11].toUpperCase() + "_TAG");

				// The file's level is one-based and the loadout stores it zero-based, e.g. 1
				// becomes 0.
				loadout.level = Integer.parseInt(cols[1]) - 1;
				loadout.part.bonusScore = Integer.parseInt(cols[2]);
				loadout.part.comboScore = Integer.parseInt(cols[3]);
				loadout.part.penaltyScore = Integer.parseInt(cols[4]);
				loadout.part.credScore = Integer.parseInt(cols[5]);
				loadout.part.styleScore = Integer.parseInt(cols[6]);
				loadout.unlockLevel = Integer.parseInt(cols[7]);
				loadout.sortOrder = Integer.parseInt(cols[8]);
				loadout.thumbnailPath = "Models/DECKS/" + cols[9];
				loadout.iconPath = cols[11];

				int k = Integer.parseInt(cols[10]);
				// cols[10] must be a key loaded by loadParts, otherwise parts is null here.
				List parts = (List) partsByKey.get(k);
				for (Iterator iterator2 = parts.iterator(); iterator2.hasNext();) {
					Item part = (Item) iterator2.next();

					// Board parts go into the loadout's slot lists: wheels to hats, trucks to
					// uppers, bearings to shoes, griptape to lowers. Other categories are ignored.
					switch (part.category) {
						case WHEELS:
							loadout.hats.add(part);
							break;
						case TRUCKS:
							loadout.uppers.add(part);
							break;
						case BEARINGS:
							loadout.shoes.add(part);
							break;
						case GRIPTAPE:
							loadout.lowers.add(part);
							break;
					}
				}
				decks.add(loadout);
			}
			in.close();
			inputStream.close();
		}
		catch (IOException ex) {
			LOG.log(Level.SEVERE, ex.toString());
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ex) {
					LOG.log(Level.WARNING, ex.toString());
				}
			}
		}
		return decks;
	}

	//==========================================================================
	// Trick Code

    /**
     * Loads the trick definitions once.
     * 
     * @return the trick definitions
     */
    public static List loadTrickDefs() {
    	
        // The list is fetched once from TrickSimulation and cached for later calls.
        if (trickDefs == null) {
            trickDefs = TrickSimulation.getTrickList();
        }
		return trickDefs;
    }

    
	/**
	 * Find trick by button.
	 * 
	 * @param buttonId
	 *            the button direction
	 * @return the trick item
	 */
	public static TrickItem findTrickByButton(Direction buttonId) {
		
		for (TrickItem trick : (List<TrickItem>) listTricks()) {
			// Direction constant names must match the direction strings of the trick definitions
			// exactly.
			if (trick.effect.getDirection().equals(buttonId.name())) {
				return trick;
			}
		}
		return null;
	}


	/**
	 * List tricks.
	 * 
	 * @return the list
	 */
	public static List listTricks() {

		// The list is built only once, and trick definitions are fetched first.
		if (tricks.size() != 0)
			return tricks;

		loadTrickDefs();
		for (TrickInfo trick : (List<TrickInfo>) trickDefs) {
			// The id is the trick code followed by the numeric trick id, which TrickComparator
			// parses back.
			TrickItem item = new TrickItem(Category.TRICK.getCode() + trick.getTrickId());

	        // localized trick name
	        item.name = Localizer.trickName(trick.getName(), 0);

			// General item fields carry trick data: unlock level holds base points, sort order
			// holds base beats, rarity holds spin degrees.
			item.unlockLevel = trick.getBasePoints();
			item.sortOrder = trick.getBaseBeats();
			item.rarity = trick.getSpinDegrees();
			item.effect = trick;
			// This is the icon for any direction not matched below. Each later match overwrites
			// it.
			item.iconPath = "D";

			if (item.effect.getDirection().equals("DOUBLE_DOWN"))		item.iconPath = "DD";
			if (item.effect.getDirection().equals("LEFT"))				item.iconPath = "L";
			if (item.effect.getDirection().equals("DOUBLE_LEFT"))		item.iconPath = "LL";
			if (item.effect.getDirection().equals("UP_LEFT"))			item.iconPath = "Ul";
			if (item.effect.getDirection().equals("RIGHT"))				item.iconPath = "R";
			if (item.effect.getDirection().equals("DOUBLE_RIGHT")) 		item.iconPath = "RR";
			if (item.effect.getDirection().equals("UP"))				item.iconPath = "U";
			if (item.effect.getDirection().equals("DOUBLE_UP_DOWN"))	item.iconPath = "UD";
			if (item.effect.getDirection().equals("UP_RIGHT"))			item.iconPath = "Ur";
			if (item.effect.getDirection().equals("DOUBLE_UP"))			item.iconPath = "UU";
			if (item.effect.getDirection().equals("DOUBLE_DOWN"))		item.iconPath = "DD";
			if (item.effect.getDirection().equals("DOWN_LEFT"))			item.iconPath = "Dl";
			if (item.effect.getDirection().equals("DOWN_RIGHT"))		item.iconPath = "Dr";
			if (item.effect.getDirection().equals("DOUBLE_UP_RIGHT"))	item.iconPath = "UUr";
			if (item.effect.getDirection().equals("DOUBLE_UP_LEFT"))	item.iconPath = "UUl";
			if (item.effect.getDirection().equals("DOUBLE_DOWN_RIGHT"))	item.iconPath = "DDr";
			if (item.effect.getDirection().equals("DOUBLE_DOWN_LEFT"))	item.iconPath = "DDl";
			tricks.add(item);
		}
		// Tricks are sorted by numeric trick id, and rank is the 1-based position: ids 3, 7, 12
		// get ranks 1, 2, 3.
		Collections.sort(tricks, new TrickComparator());
		for (int i = 0; i < tricks.size(); i++) {
			Item item = (Item) tricks.get(i);
			item.part.trickScore = i + 1;
		}
		return tricks;
	}

	//==========================================================================
	/**
	 * List accessories.
	 * 
	 * @return the list
	 */
	public static List listAccessories() {
		// This loads on first use. loadClothing fills all five lists in one pass.
		if (accessories.size() == 0) {
			loadClothing();
		}
		return accessories;
	}

	/**
	 * List shirts.
	 * 
	 * @return the list
	 */
	public static List listShirts() {
		if (shirts.size() == 0) {
			loadClothing();
		}
		return shirts;
	}

	/**
	 * List pants.
	 * 
	 * @return the list
	 */
	public static List listPants() {
		if (pants.size() == 0) {
			loadClothing();
		}
		return pants;
	}

	/**
	 * List hats.
	 * 
	 * @return the list
	 */
	public static List listHats() {
		if (hats.size() == 0) {
			loadClothing();
		}
		return hats;
	}

	/**
	 * List shoes.
	 * 
	 * @return the list
	 */
	public static List listShoes() {
		if (shoes.size() == 0) {
			loadClothing();
		}
		return shoes;
	}

	/**
	 * Load clothing.
	 */
	private static void loadClothing() {

		// parse the clothing list only one time
		if (clothingLoaded)
			return;

		InputStream inputStream = null;
		try {
			// Columns: item id, thumbnail name, model path, type, texture, level, unlock level,
			// sort order, power, icon, offset x, y, z, scale, rotation x, y, z, w, locked. Row
			// length is not checked, so a row missing a column it reaches throws.
			inputStream = Main.eventSink.open("clothing_data.dat");
			DataInputStream in = new DataInputStream(inputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String line;
			br.readLine(); // discard the header line

			while ((line = br.readLine()) != null) {

				String cols[] = line.split("\t");

				int itemId = Integer.parseInt(cols[0]);

				PartSpec pspec = null;
				// The type is matched ignoring case. An unknown type is logged and the row is
				// skipped.
				if(cols[3].equalsIgnoreCase("HAT")) {
					pspec = new PartSpec(Category.HAT.getCode() + itemId, Category.HAT);
				}
				else if (cols[3].equalsIgnoreCase("SHOE")) {
					pspec = new PartSpec(Category.SHOES.getCode() + itemId, Category.SHOES);
				}
				else if (cols[3].equalsIgnoreCase("PANTS")) {
					pspec = new PartSpec(Category.LOWER.getCode() + itemId, Category.LOWER);
				}
				else if (cols[3].equalsIgnoreCase("SHIRT")) {
					pspec = new PartSpec(Category.UPPER.getCode() + itemId, Category.UPPER);
				}
				else if (cols[3].equalsIgnoreCase("ACCESSORY")) {
					pspec = new PartSpec(Category.ACCESSORIES.getCode() + itemId, Category.ACCESSORIES);
				}
				if (pspec == null) {
					LOG.warning("could not parse clothing type");
					continue;
				}

				// parse the remainder of the line
				pspec.name = null;
				pspec.textureName = cols[4];
				pspec.thumbnailPath = "Models/SWAG/"+cols[1]+".png";
				// The level is stored zero-based, like deck levels.
				pspec.level = Integer.valueOf(cols[5]) - 1;
				pspec.part.styleScore = Integer.valueOf(cols[8]);
				pspec.unlockLevel = Integer.valueOf(cols[6]);
				pspec.sortOrder = Integer.valueOf(cols[7]);
				pspec.iconPath = cols[9];
				pspec.modelPath = cols[2];

				// deform meshes are skipped
				if (pspec.modelPath.equalsIgnoreCase("DEFORM")) {
					// DEFORM rows stop here, so they need only the first ten columns and never
					// reach a list.
					LOG.info("skipping deform mesh: " + pspec.thumbnailPath);
					continue;
				}

				// set the transforms
				pspec.offset = new Vector3f(Float.parseFloat(cols[10]),
							 			  	Float.parseFloat(cols[11]),
							 			  	Float.parseFloat(cols[12]));

				pspec.scale = Float.parseFloat(cols[13]);
				
				// The jME Quaternion constructor takes x, y, z, w in that order.
				pspec.rotation = new Quaternion(Float.parseFloat(cols[14]),
							  				  Float.parseFloat(cols[15]),
							  				  Float.parseFloat(cols[16]),
							  				  Float.parseFloat(cols[17]));
				// Any value other than true, ignoring case, gives false.
				pspec.locked = Boolean.parseBoolean(cols[18]);

				LOG.log(Level.INFO, "parsed clothing: " + pspec.thumbnailPath);

				// This type test must stay in step with the one above that picked the category.
				if (cols[3].equalsIgnoreCase("HAT")) {
					hats.add(pspec);
				}
				else if (cols[3].equalsIgnoreCase("SHOE")) {
					shoes.add(pspec);
				}
				else if (cols[3].equalsIgnoreCase("PANTS")) {
					pants.add(pspec);
				}
				else if (cols[3].equalsIgnoreCase("SHIRT")) {
					shirts.add(pspec);
				}
				else if (cols[3].equalsIgnoreCase("ACCESSORY")) {
					accessories.add(pspec);
				}
			}
			clothingLoaded = true;
			in.close();
			inputStream.close();
		}
		catch (IOException ex) {
			LOG.log(Level.SEVERE, ex.toString());
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ex) {
					LOG.log(Level.WARNING, ex.toString());
				}
			}
		}
	}

	//==========================================================================
}
