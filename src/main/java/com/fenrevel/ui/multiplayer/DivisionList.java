/*
 * Shows a league's division standings as a scrolling table with one row per entry and a strip of
 * six league badges. load sets up the backdrop and table, then uses entries passed in, fills
 * sample entries in development mode, or requests division data. The passed-in and sample paths
 * call markForLayout, which shows a loading indicator and sets a pending flag. updateOpacity runs
 * each frame: it builds the view once a short delay has passed and refreshes countdown labels
 * about once a second. showPlayer leaves this screen for a PlayerScreen.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.material.MatParam;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.prirevik.protocol.messages.DivisionInfoResponse;
import com.prirevik.protocol.messages.PlayerInfoMessage;
import com.prirevik.protocol.messages.RunSequence;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.fenrevel.model.HitArea;
import com.fenrevel.deck.Category;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.HomeScreen;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTable;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Logger;

public class DivisionList extends Screen {

	static final Logger LOGGER = Logger.getLogger(DivisionList.class.getName());

	/**
	 * Standings in display order, where the row index is the list index. The entry whose
	 * isInUpdateSequence flag is set is treated as the user's own entry by scrolling, league
	 * tracking and showPlayer.
	 */
	List<DivisionEntry2> entries               = new ArrayList();
	/**
	 * Countdown labels refreshed by flushCountdowns; the loop holds this list's monitor while it
	 * iterates.
	 */
	List             countdownEntries      = new ArrayList();
	private Node     leagueButtonsNode     = new Node("LeageButtons");

	AtlasLoader      atlasLoader;
	AssetManager     assetManager;

	SkateGameState gameState;

	/**
	 * Set by markForLayout and cleared by updateOpacity, so each request builds the view once.
	 */
	private boolean  layoutPending;
	/**
	 * Seconds of frame time counted while a layout is pending. Nothing here resets it, so a later
	 * markForLayout builds on the next frame.
	 */
	private float    frameCounter;
	/**
	 * Seconds since the last countdown flush.
	 */
	private float    refreshTimer;
	/**
	 * Index of the first visible table row.
	 */
	private int      scrollOffset   = 0;

	private static final float rowHeight     = Element.heightPercent(16.0F);
	/**
	 * Delay in seconds that frameCounter must exceed before a pending layout is built.
	 */
	private static       float scoreOffset   = (float) 0.1;

	private ScrollingTable table;

	/**
	 * Installed as the table's adapter in buildDivisionView.
	 */
	private ScrollingTableListener rowListener = new DivisionRowAdapter(this);
	private Tooltip regionTooltip;

	/**
	 * When set, the initial scroll keeps the entry with this player id in view instead of the
	 * user's own entry.
	 */
	private DivisionEntry2 focusEntry;

	/** Default Constructor */
	public DivisionList() {
		super("DivisionList");

		// No bottom bar, action button or stats box; the top bar is shown.
		this.showBottomBar		= false;
		this.showActionButton			= false;
		this.showStatsBox				= false;
		this.showTopbar		= true;
	}

	public DivisionList(List entries) {
		this();
		// The given list is stored as the entries, so load skips fetching and goes straight to
		// markForLayout.
		this.entries = entries;
	}

	public DivisionList(DivisionEntry2 focusEntry) {
		this();
		this.focusEntry = focusEntry;
	}

	public DivisionList(List entries, DivisionEntry2 focusEntry) {
		this();
		this.entries = entries;
		this.focusEntry = focusEntry;
	}

	@Override
	public void load(Application app) {
		super.load(app);
		this.app = app;
		this.atlasLoader 			= getScreenManager().getAtlasLoader();
		this.assetManager 			= app.getAssetManager();
		this.gameState				= app.getStateManager().getState(SkateGameState.class);

		// load required texture sheets
		atlasLoader.loadTextureSheet("multiplayer");
		atlasLoader.loadTextureSheet("results");

		// Gives the header back button a wider touch area for this screen; resetLabels sets a
		// different one on the way out.
		getScreenManager().getHeader().getBackButton().setHitArea(new HitArea(widthPercent(-15), 0, widthPercent(30), heightPercent(50)));
		getScreenManager().getHeader().getTitleLabel().setCaption(Localizer.uiString("LOADING"));

		//we have now played multiplayer
		getScreenManager().getPrefs().put(PrefKey.MULTIPLAYER_PLAYED,   true);

		Node contentNode = getScreenManager().getBackgroundNode();
		// Clears whatever the previous screen left on the shared background node before the
		// blurred backdrop is added.
		contentNode.detachAllChildren();

		Sprite bg = atlasLoader.loadSprite("mp_blurredbg", assetManager);
		bg.setWidth(widthPercent(100));
		bg.setHeight(heightPercent(100));
		contentNode.attachChild(bg);

		// Refreshes the background node's transforms at once, after its children were replaced.
		contentNode.updateGeometricState();

		table = new ScrollingTable(app, atlasLoader, assetManager, widthPercent(100), heightPercent(85));
		attachChild(table);

		// With no entries, development mode fills sample data and otherwise data is requested.
		// With entries, the first entry's league names the header: for example, COPPER gives the
		// localized key COPPER_LEAGUE.
		if (entries.size() == 0) {
			if (gameState.isDevelopmentMode()) {
				fillSampleDivisions();
			} else {
				requestDivisionData();
			}
		} else {
			String leagueName = ((DivisionEntry2) entries.get(0)).getLeagueName();
			markForLayout();
			getScreenManager().getHeader().getTitleLabel().setCaption(Localizer.uiString(leagueName + "_LEAGUE"));
			getScreenManager().getHeader().setTitle(leagueName);
		}
	}

	private void requestDivisionData() {
		getScreenManager().getMultiplayerManager().requestDivisionInfo(new DivisionDataListener(this));
	}

	/** Fill this screen with sample division data */
	final void fillSampleDivisions() {

		String []countries  = {"US", "CA", "AU", "BO", "GB", "TT", "JP", "NG", "DK", "IT", "SE"};
		String []usernames  = {"Skater234", "SKATERNATOR", "Skater294", "Justin", "Charlie", "TheRipper", "Skater202", "Skater113",  "Skater349", "Bob"};

		Random r = new Random();

		// Builds ten sample opponents at positions 0 to 9. Index 1 gets fixed outfit tags and four
		// steps of 14 stars, so 56 base points. The others get 0 to 9 stars per step, so 0 to 36
		// points.
		for (int i = 0; i < 10; i++) {

			if (i == 1) {

				PlayerInfoMessage p   = new PlayerInfoMessage();
				p.tags                = new ArrayList();
				p.tags.add(Category.HAT.getCode()   + "31");
				p.tags.add(Category.SHOES.getCode() +  "3");
				p.tags.add(Category.LOWER.getCode() +  "8");
				p.tags.add(Category.UPPER.getCode() + "13");
				p.lastLoginTime       = 0L;
				p.locale              = "GB";
				p.name                = "Stomper";
				p.level               = r.nextInt(10) - 5;
				p.createdTime         = 0L;
				p.stats               = new RunSequence();
				p.stats.steps         = new ArrayList();

				int steps = 0;
				for (int s = 0; s < 4; s++) {
					TrickExecutionState tes = new TrickExecutionState();
					tes.rank   = 180;
					tes.stars  = 14;
					tes.level  = 34 + s;
					p.stats.steps.add(tes);
					steps += tes.stars;
				}
				p.stats.primaryCount = steps;

				// Sample ids run from -1 for index 0 down to -10 for index 9.
				p.playerId            = -1L - i;

				DivisionEntry2 e      = new DivisionEntry2();
				e.setStartTime(new Date().getTime());
				e.setDivision(p);
				e.setInUpdateSequence(false);
				e.setLeagueName("COPPER");
				e.setBasePoints(p.stats.primaryCount);
				e.setPosition(i);
				e.setSequenceTimer(0L);
				entries.add(e);

			} else {

				PlayerInfoMessage p   = new PlayerInfoMessage();
				p.tags                = new ArrayList();
				p.lastLoginTime       = 0L;
				p.locale              = countries[r.nextInt(countries.length)];
				p.name                = usernames[i];
				p.level               = r.nextInt(10) - 5;
				p.createdTime         = 0L;
				p.stats               = new RunSequence();
				p.stats.steps         = new ArrayList();

				int steps = 0;
				for (int s = 0; s < 4; s++) {
					TrickExecutionState tes = new TrickExecutionState();
					tes.rank   = 180;
					tes.stars  = r.nextInt(10);
					tes.level  = 34 + r.nextInt(4);
					p.stats.steps.add(tes);
					steps += tes.stars;
				}
				p.stats.primaryCount = steps;

				p.playerId            = -1L - i;

				DivisionEntry2 e      = new DivisionEntry2();
				e.setStartTime(new Date().getTime());
				e.setDivision(p);
				e.setInUpdateSequence(false);
				e.setLeagueName("COPPER");
				e.setBasePoints(p.stats.primaryCount);
				e.setPosition(i);
				e.setSequenceTimer(0L);
				entries.add(e);
			}
		}

		// add the user themself
		PlayerInfoMessage p   = new PlayerInfoMessage();
		p.tags                = new ArrayList();
		p.lastLoginTime       = 0L;
		p.locale              = countries[r.nextInt(countries.length)];
		p.name                = "";
		p.level               = r.nextInt(10) - 5;
		p.createdTime         = 0L;
		p.stats               = new RunSequence();
		p.playerId            = gameState.getUserId();

		DivisionEntry2 e      = new DivisionEntry2();
		e.setStartTime(new Date().getTime());
		e.setDivision(p);
		e.setInUpdateSequence(false);
		e.setLeagueName("COPPER");
		e.setBasePoints(p.stats.primaryCount);
		e.setPosition(10);
		e.setSequenceTimer(0L);
		// Overrides the false set above; this flag is what marks the user's own entry.
		e.setInUpdateSequence(true);
		entries.add(e);

		// Hands the full sample list, including the user's entry, to the multiplayer manager's
		// player cache.
		getScreenManager().getMultiplayerManager().setCachedPlayers(entries);

		gameState.setDivisionDataReady(true);

		markForLayout();

		Tooltip tip = new Tooltip(widthPercent(30), heightPercent(20), Localizer.uiString("TIP_MULTI_CHALLENGE"), FontFactory.loadFont(assetManager, FontSize.MEDIUM), assetManager, atlasLoader);
		tip.setArrowRatio(0.5f, 0);
		tip.layout();
		tip.setX(widthPercent(30));
		tip.setY(heightPercent(50));
		attachChild(tip);

		// The sequence explanation popup appears only once. The pref is written before the popup
		// is pushed, so it is not shown again.
		if(!getScreenManager().getPrefs().get(PrefKey.SEQUENCE_PROMPT_SHOWN, false)) {

			getScreenManager().getPrefs().put(PrefKey.SEQUENCE_PROMPT_SHOWN, true);

			TrainerPopup popup = new TrainerPopup("SEQUENCES", "In multiplayer, each skater sets a sequence of tricks.", "Beat the other skater's sequence to win!", "OK");
			popup.setListener(new TrainerPopupDismisser(this, popup));
			getScreenManager().pushScreen(popup);
		}

	}

	/**
	 * Splits the screen width into six equal strips, each with a centred league badge over a
	 * caption. Strips other than the selected one get a half-transparent badge and a gray caption,
	 * and a divider sits between neighbouring strips.
	 */
	private void layoutLeagueButtons(int selected) {
		LOGGER.info("layoutLeagueButtons");

		// For example, a width of 1200 gives strips of 200, so strip 3 starts at 600.
		float stripWidth = widthPercent(100) / 6;

		for (int i = 0; i < 6; i++) {
			float left = i * stripWidth;

			String caption = "";
			String textureName = "";

			switch (i) {
				case 0: caption = Localizer.uiString("COPPER");  textureName = "mp_league_copper";   break;
				case 1: caption = Localizer.uiString("BRONZE");  textureName = "mp_league_bronze";   break;
				case 2: caption = Localizer.uiString("SILVER");  textureName = "mp_league_silver";   break;
				case 3: caption = Localizer.uiString("GOLD");    textureName = "mp_league_gold";     break;
				case 4: caption = Localizer.uiString("PLATINUM");textureName = "mp_league_platinum"; break;
				case 5: caption = Localizer.uiString("DIAMOND"); textureName = "mp_league_diamond";  break;
			}

			Sprite s = atlasLoader.loadSprite(textureName, assetManager);
			// Centres the badge in its strip: left + (200 - spriteWidth) / 2 with the 200-wide
			// strips above.
			s.setLocalTranslation(left + (stripWidth - s.getWidth()) / 2, heightPercent(5), 0);

			Label l = new Label(caption, left + (stripWidth - s.getWidth()) / 2, heightPercent(2), s.getWidth(), s.getHeight(), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
			l.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
			leagueButtonsNode.attachChild(l);

			if (selected != i) {

				Material m = s.getMaterial();
				MatParam mp =  m.getParam("Color");
				// Alpha blending makes the halved alpha of the material colour show as
				// translucency.
				m.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
				if (mp != null)
					((ColorRGBA) mp.getValue()).a = (float) 0.5;

				l.setColor(Colors.gray());
			}
			leagueButtonsNode.attachChild(s);

			// dividers
			if (i == 5) continue;

			s = atlasLoader.loadSprite("mp_league_divider", assetManager);
			// Each divider sits at 70 percent of its strip's width, slightly above the caption
			// baseline.
			s.setLocalTranslation((float) 0.7 * stripWidth + left, heightPercent(2) + s.getHeight() * (float) 0.2, 0);
			leagueButtonsNode.attachChild(s);
		}
	}

	final void markForLayout() {
		// Defers the build to updateOpacity and shows the loading indicator, which
		// buildDivisionView hides again.
		getScreenManager().showLoading();

		layoutPending = true;
	}

	/** Set scroll offset to keep user in view */
	private void scrollToActiveEntry() {
		// Puts the user's row three rows below the top: index 7 gives offset 4. If no entry is
		// flagged, the previous offset is kept.
		for (int i = 0; i < entries.size(); i++) {
			DivisionEntry2 e = (DivisionEntry2) entries.get(i);
			if (e.isInUpdateSequence()) {
				scrollOffset = i - 3;
				break;
			}
		}

		// safety rails
		if (scrollOffset < 0) scrollOffset = 0;
	}

	/** Set scroll offset to keep the focused entry in view */
	private void scrollToFocusEntry() {
		// Same as scrollToActiveEntry, but it matches by focusEntry's player id. It is only called
		// when focusEntry is set.
		for (int i = 0; i < entries.size(); i++) {
			DivisionEntry2 e = (DivisionEntry2) entries.get(i);
			if (e.getPlayerId() == focusEntry.getPlayerId()) {
				scrollOffset = i - 3;
				break;
			}
		}

		// safety rails
		if (scrollOffset < 0) scrollOffset = 0;
	}

	private void showLeaguePromotion(String lastLeague, String currentLeague) {

		// Maps both league names to ranks from 0 (COPPER) to 5 (DIAMOND); an unrecognised name
		// counts as 0. A higher current rank shows a promotion popup with a gold star burst, a
		// lower rank shows a demotion popup, and equal ranks show nothing.
		int lastIndex    = 0;
		if (lastLeague.equals("COPPER"))   lastIndex = 0;
		if (lastLeague.equals("BRONZE"))   lastIndex = 1;
		if (lastLeague.equals("SILVER"))   lastIndex = 2;
		if (lastLeague.equals("GOLD"))     lastIndex = 3;
		if (lastLeague.equals("PLATINUM")) lastIndex = 4;
		if (lastLeague.equals("DIAMOND"))  lastIndex = 5;

		int currentIndex = 0;
		if (currentLeague.equals("COPPER"))   currentIndex = 0;
		if (currentLeague.equals("BRONZE"))   currentIndex = 1;
		if (currentLeague.equals("SILVER"))   currentIndex = 2;
		if (currentLeague.equals("GOLD"))     currentIndex = 3;
		if (currentLeague.equals("PLATINUM")) currentIndex = 4;
		if (currentLeague.equals("DIAMOND"))  currentIndex = 5;

		boolean promotion = currentIndex > lastIndex;

		if (currentIndex != lastIndex) {

			// build title string
			String title = Localizer.uiString(currentLeague + "_LEAGUE");

			String apology  = "You were demoted into " + currentLeague.toLowerCase(Locale.US) + " league.";
			String tip      = "Challenge players in your league to gain points!";

			if (promotion) {
				apology = "You were promoted into " + currentLeague.toLowerCase(Locale.US) + " league!";
				tip     = "Keep up the good work!";

				getScreenManager().getParticles().spawnEffect(ParticleType.STARS, Colors.gold(), (float) 0.4, 25);
			}

			TrainerPopup popup = new TrainerPopup(title, apology, tip, "OK");
			popup.setListener(new LeagueStarsDismisser(this, popup, promotion, currentLeague));
			getScreenManager().pushScreen(popup);
		}
	}

	private void buildDivisionView() {

		// The league remembered from the last visit; it is empty if none was stored.
		String lastLeague = getScreenManager().getPrefs().get(PrefKey.LAST_DIVISION_SEEN, "");
		String currentLeague = "";

		if (!gameState.isDevelopmentMode()) {

			// The current league comes from the flagged entry. If several are flagged the last one
			// wins, and if none is flagged the league stays empty.
			for (DivisionEntry2 e : (List<DivisionEntry2>) entries) {

				if (e.isInUpdateSequence()) {
					currentLeague = e.getLeagueName();
				}
			}

		} else {

			// development mode: no current league

			currentLeague = "";
		}

		// A popup needs both a remembered and a current league that differ, so a first visit or
		// development mode never shows one.
		if (lastLeague.length() > 0 && currentLeague.length() > 0 && !lastLeague.equals(currentLeague)) {
			showLeaguePromotion(lastLeague, currentLeague);
		}

		// Stored even when empty, so development mode clears the remembered league.
		getScreenManager().getPrefs().put(PrefKey.LAST_DIVISION_SEEN, currentLeague);

		// set the scroll offset to the player's position
		if      (focusEntry != null) scrollToFocusEntry();
		else                         scrollToActiveEntry();

		// development mode forces top of list
		if (gameState.isDevelopmentMode()) {
			// Overrides any offset chosen above.
			scrollOffset = 0;
		}

		// The row count and first row are set before layout, so the table opens at the computed
		// offset.
		table.setRowCount(entries.size());
		table.setFirstRow(scrollOffset);
		table.setAdapter(rowListener);
		table.setScrollbarOnRight(false);
		table.setRowHeight(rowHeight);
		table.layout();

		// create region tooltip
		regionTooltip = new Tooltip(widthPercent(20), heightPercent(10), "UNITED STATES", FontFactory.loadFont(assetManager, FontSize.MEDIUM), assetManager, atlasLoader);
		regionTooltip.setTopLeftSprite("results_bg_box_tl");
		regionTooltip.setTopSprite("results_bg_box_t");
		regionTooltip.setCenterSprite("results_bg_box_c");
		regionTooltip.setArrowHidden(true);
		regionTooltip.layout();
		regionTooltip.setX(widthPercent(15));
		regionTooltip.setY(heightPercent(50));
		regionTooltip.getLabel().setColor(Colors.gold());

		// Places the league strip in table content coordinates: with offset 4 and row height h it
		// sits at 9h plus 5 percent of the screen height.
		leagueButtonsNode.setLocalTranslation(0, scrollOffset * rowHeight + rowHeight * 5 + heightPercent(5), 0);
		table.getContent().attachChild(leagueButtonsNode);
		// Adds scroll margins of one row plus 5 percent of the screen height at one end and one
		// row at the other.
		table.addScrollMargins(rowHeight + heightPercent(5), rowHeight);

		// Matches the showLoading call in markForLayout.
		getScreenManager().hideLoading();
	}

	void showPlayer(DivisionEntry2 entry) {

		LOGGER.info("showing player: " + (entry != null ? entry.getPlayerName() : null));

		// myEntry stays null if no entry carries the update-sequence flag.
		DivisionEntry2 myEntry = null;

		for (Iterator i = entries.iterator(); i.hasNext();) {
			DivisionEntry2 d = (DivisionEntry2) i.next();
			if (d.isInUpdateSequence()) {
				myEntry = d;
				break;
			}
		}

		if (entry != null) {
			// This screen exits before the PlayerScreen is pushed, receiving the chosen entry, the
			// user's entry and the full list; a null choice only logs.
			exit();
			getScreenManager().pushScreen(new PlayerScreen(entry, myEntry, entries));
		} else {
			LOGGER.severe("could not find players for PlayerScreen");
		}
	}

	/**
	 * Builds a flat, unshaded quad of the given size, alpha blended so that the colour's alpha
	 * sets its translucency.
	 */
	Geometry createBackground(float width, float height, ColorRGBA color) {
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", color);
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

		Quad q = new Quad(width, height);
		Geometry g = new Geometry("background", q);
		g.setMaterial(mat);

		return g;
	}

	private void flushCountdowns() {
		synchronized (countdownEntries) {
			for (DivisionEntry de : (List<DivisionEntry>) countdownEntries) {
				de.update();
			}
		}
	}

	@Override
	public void updateOpacity(float tpf) {
		if (layoutPending) {
			// Waits until more than 0.1 s of frame time has built up before building the view and
			// the league strip.
			if (frameCounter > scoreOffset) {
				layoutPending = false;

				// The highlighted badge follows the first entry's league, matched without regard
				// to case. An empty list or an unrecognised name highlights COPPER.
				int league = 0;

				if (entries.size() > 0) {
					DivisionEntry2 de = (DivisionEntry2) entries.get(0);
					if (de.getLeagueName().equalsIgnoreCase("BRONZE"))   league = 1;
					if (de.getLeagueName().equalsIgnoreCase("SILVER"))   league = 2;
					if (de.getLeagueName().equalsIgnoreCase("GOLD"))     league = 3;
					if (de.getLeagueName().equalsIgnoreCase("PLATINUM")) league = 4;
					if (de.getLeagueName().equalsIgnoreCase("DIAMOND"))  league = 5;
				}

				// buildDivisionView attaches leagueButtonsNode to the table content;
				// layoutLeagueButtons then fills it with badges.
				buildDivisionView();
				layoutLeagueButtons(league);
			} else {
				frameCounter += tpf;
			}
		}

		// Countdowns refresh once more than 1 s has built up, so about once a second; any extra
		// time is dropped.
		if (refreshTimer > 1) {
			flushCountdowns();
			refreshTimer = 0;
		} else {
			refreshTimer += tpf;
		}

		super.updateOpacity(tpf);
	}

	@Override
	public void onBack() {
		// Back leaves this screen for the home screen.
		exit();
		// Backing out replaces this screen with a new HomeScreen.
		getScreenManager().pushScreen(new HomeScreen());
	}

	@Override
	public void resetLabels() {
		// On leaving, the back button gets its other touch area and the header is hidden.
		getScreenManager().getHeader().getBackButton().setHitArea(new HitArea(widthPercent(-15), heightPercent(-20), widthPercent(30), heightPercent(50)));

		getScreenManager().getHeader().setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		// Removes the server connection's handlers for DivisionInfoResponse messages.
		getScreenManager().getServerConnection().unregisterHandlers(DivisionInfoResponse.class);
	}
}
