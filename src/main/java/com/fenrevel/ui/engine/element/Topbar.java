/*
 * Builds and runs the top header bar of the menus. The constructor calls buildLayout once, which
 * tiles the header background, adds a theme banner, title, back button, cash and gold counters,
 * currency, profile and edit-gold buttons, a node holding the prizes button, a level-up label and
 * a tooltip, and hooks listeners into the game state's cash and gold events. Later calls only
 * show, hide or move these parts, swap the theme banner, or create the buff tip on demand from the
 * state's score multipliers. The two purchase helpers look for the first money package that covers
 * a shortfall and open a two-choice dialog through the screen manager's shared UI. They fall back
 * to the tooltip when the main app is missing or disabled, or when no package is large enough.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.fenrevel.Translator;
import com.fenrevel.model.HitArea;
import com.fenrevel.model.ItemData;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.TrainerPopup;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;
import com.fenrevel.util.MoneyPackages;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class Topbar extends Element {
	static final Logger logger = Logger.getLogger(Topbar.class.getName());
	IntLabel goldLabel;
	IntLabel cashLabel;
	private TextButton profileButton;
	private Node buttonNode;
	Label titleLabel;
	private Sprite headerSprite;
	private TextButton backButton;
	private TextButton currencyButton;
	private Label levelUpLabel;
	/**
	 * Null while no buff tip is attached; showBuffTip sets it and hideBuffTip detaches it and
	 * clears it.
	 */
	BuffTip buffTip;
	private TextButton editGoldButton;
	private Tooltip tooltip;
	private Sprite headerThemeSprite;
	/**
	 * Holds the last value passed to setButtonsEnabled and starts as true.
	 */
	private boolean visible = true;
	Application application;
	AtlasLoader spriteFactory;
	private AssetManager assetManager;
	SkateGameState gameState;

	ScreenManager screenManager;

	/**
	 * The collaborators are stored before buildLayout runs, because buildLayout loads every sprite
	 * through spriteFactory.
	 */
	public Topbar(AtlasLoader sf, Application application2, ScreenManager x) {
		this.screenManager = x;
		spriteFactory = sf;
		application = application2;
		buildLayout(application2);
	}

	/**
	 * Needs a SkateGameState registered in the application's state manager. Its cash, gold and
	 * score multipliers seed the labels and the prize node, and listeners are added to its
	 * cashEvents and goldEvents. Each call creates and attaches new children and adds new
	 * listeners.
	 */
	public void buildLayout(Application application2) {
		assetManager = application2.getAssetManager();
		gameState = application2.getStateManager().getState(SkateGameState.class);

		SkateGameState gs = application2.getStateManager().getState(
				SkateGameState.class);

		// BG
		BitmapFont h1Font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
		BitmapFont h0Font = FontFactory.loadFont(assetManager, FontSize.LARGE);
		// The first header tile sits at x 0 with its top flush with the screen top, so y is the
		// screen height minus the sprite height.
		headerSprite = spriteFactory.loadSprite("mp_header_bg", assetManager);
		headerSprite.setLocalTranslation(0f, getScreenHeight()
				- headerSprite.getHeight(), 0f);
		attachChild(headerSprite);
		// Adds more copies from one tile width onward until widthPercent(100) is covered. For
		// example, a 256-wide tile on a 1000-wide screen adds tiles at 256, 512 and 768, and the
		// loop stops at 1024.
		for (int i = (int) headerSprite.getWidth(); i < widthPercent(100.0f); i += headerSprite
				.getWidth()) {
			Sprite spriteBg = spriteFactory.loadSprite("mp_header_bg",
					assetManager);
			spriteBg.setLocalTranslation(i, getScreenHeight()
					- spriteBg.getHeight(), 0);
			attachChild(spriteBg);
		}
		// Attaches the home banner over the tiles. This must come after headerSprite is
		// positioned, because resetHeaderBg reads its y.
		resetHeaderBg();
		Sprite whistle = spriteFactory.loadSprite(
				"menu_topbar_more_currency_button_unselected", assetManager);
		currencyButton = new TextButton("", 0, 0, whistle.getWidth(),
				whistle.getHeight(), h1Font);
		currencyButton.setFrontSprite(whistle);
		currencyButton.setBackSprite(spriteFactory.loadSprite(
				"menu_topbar_more_currency_button_selected", assetManager));
		// The button is right-aligned with a 1.5% margin, and its origin sits three quarters of a
		// header height below the top edge.
		currencyButton.setLocalTranslation(getScreenWidth()
				- currencyButton.getWidth() - widthPercent(1.5f),
				heightPercent(100.0f) - headerSprite.getHeight() * 0.75f, 0);
		currencyButton.updateLayout();
		currencyButton.setListener(new MoneyPurchaseListener(this, gs));
		attachChild(currencyButton);
		// add hit area for currency button
		currencyButton.setHitArea(new HitArea(widthPercent(-20.0f), heightPercent(-20.0f),
				widthPercent(40.0f), heightPercent(40.0f)));

		// Title
		setTitleLabel();
		// back
		Sprite arrowSprite = spriteFactory.loadSprite(
				"topbar_back_chevron_icon", assetManager);
		backButton = new TextButton("back_button", "", 0, 0,
				arrowSprite.getWidth(), arrowSprite.getHeight(), h1Font);
		backButton.setFrontSprite(arrowSprite);
		backButton.setBackSprite(spriteFactory.loadSprite(
				"topbar_back_chevron_icon", assetManager));
		backButton.updateLayout();
		attachChild(backButton);
		// This runs after setTitleLabel so the button can reuse the title's z. The button is
		// centred vertically in the header: y = header y + (header height − arrow height) / 2, so
		// 20 + (80 − 40) / 2 = 40.
		backButton.setLocalTranslation(widthPercent(2.0f), headerSprite.getY()
				+ (headerSprite.getHeight() - arrowSprite.getHeight()) / 2,
				titleLabel.getLocalTranslation().z);
		backButton.setListener(new TopbarBackListener(this));

		// Cash
		cashLabel = new IntLabel("", getScreenWidth()
				- currencyButton.getWidth() - widthPercent(22.5f),
				currencyButton.getY(), widthPercent(20), currencyButton
						.getHeight(), h1Font);
		// Cash and gold share the same 20%-wide box to the left of the currency button. Cash is
		// top-aligned and gold bottom-aligned, so the two stack as two rows.
		cashLabel.setHorizontalAlign(HorizontalAlignment.RIGHT);
		cashLabel.setVerticalAlign(VerticalAlignment.TOP);
		cashLabel.setColor(Colors.lime());
		cashLabel.setValue(gs.getCash());
		cashLabel.setFixedIconOffset((float) widthPercent(1.0f));

		// Registers a listener built with this topbar and the state on the state's cash events.
		gs.cashEvents.addListener(new CashLabelListener(this, gs));

		Sprite cashIcon = spriteFactory.loadSprite("menu_topbar_cash_icon",
				assetManager);
		// The icon is scaled to a square 2.5% of screen width on each side, so its size follows
		// the width and not the height.
		cashIcon.setWidth(widthPercent(2.5f));
		cashIcon.setHeight(widthPercent(2.5f));
		cashLabel.setLeftIcon(cashIcon);
		attachChild(cashLabel);

		// Gold
		goldLabel = new IntLabel("", getScreenWidth()
				- currencyButton.getWidth() - widthPercent(22.5f),
				currencyButton.getY(), widthPercent(20), currencyButton
						.getHeight(), h1Font);
		goldLabel.setHorizontalAlign(HorizontalAlignment.RIGHT);
		goldLabel.setVerticalAlign(VerticalAlignment.BOTTOM);
		goldLabel.setColor(Colors.gold());
		goldLabel.setValue(gs.getGold());

		// Registers the matching listener on the state's gold events.
		gs.goldEvents.addListener(new GoldLabelListener(this, gs));
		Sprite goldIcon = spriteFactory.loadSprite("menu_topbar_gold_icon",
				assetManager);
		goldIcon.setWidth(widthPercent(2.5f));
		goldIcon.setHeight(widthPercent(2.5f));
		goldLabel.setLeftIcon(goldIcon);
		attachChild(goldLabel);

		// add hit area for labels
		currencyButton.setHitArea(new HitArea((int) FastMath
				.floor(-1 * (currencyButton.getX() - widthPercent(80.0f))),
				0, widthPercent(50.0f), heightPercent(50.0f)));

		Sprite profileSprite = spriteFactory.loadSprite(
				"mp_header_profile_bg", assetManager);
		profileSprite.setHeight(headerSprite.getHeight());
		// The profile button's right edge sits at 80% of screen width, and its sprite is stretched
		// to the header height so it fills the bar.
		profileButton = new TextButton("", widthPercent(80.0f)
				- profileSprite.getWidth(), headerSprite.getY(),
				profileSprite.getWidth(), profileSprite.getHeight(), null);
		profileButton.setFrontSprite(profileSprite);
		profileButton.setBackground(spriteFactory.loadSprite(
				"mp_header_profile_bg_down", assetManager));
		profileButton.setFrontOverlay(spriteFactory.loadSprite(
				"mp_header_profile_icon", assetManager));
		profileButton.setBackOverlay(spriteFactory.loadSprite(
				"mp_header_profile_icon", assetManager));
		attachChild(profileButton);
		profileButton.setListener(new TopbarToggleListener(this));

		// Edit Gold button
		Sprite editGoldSprite = spriteFactory.loadSprite("mp_header_edit_gold",
				assetManager);
		// The edit-gold button sits 1% of width to the left of the profile button and 1% of height
		// above the header's bottom edge.
		editGoldButton = new TextButton("", profileButton.getX()
				- widthPercent(1.0f) - editGoldSprite.getWidth(), headerSprite
				.getY()
				+ heightPercent(1.0f), editGoldSprite.getWidth(),
				editGoldSprite.getHeight(), null);
		editGoldButton.setFrontSprite(editGoldSprite);
		editGoldButton.setBackground(spriteFactory.loadSprite(
				"mp_header_edit_gold_down", assetManager));
		// Starts culled; showEditGold and hideEditGold switch it on and off and move buttonNode to
		// match.
		editGoldButton.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		attachChild(editGoldButton);
		editGoldButton.setListener(new RemoteRequestListener(this));

		// Buttons
		buttonNode = new Node();
		// Children of buttonNode are placed relative to this origin, at the profile button's left
		// edge and 15% of the header height up.
		buttonNode.setLocalTranslation(profileButton.getX(), headerSprite.getY()
				+ headerSprite.getHeight() * 0.15f, 0);
		// Stays hidden unless the state has score multipliers, which is checked just below.
		buttonNode.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		attachChild(buttonNode);

		Sprite dividerSprite = spriteFactory.createSprite(
				"home_menu_topbar_divider", assetManager);
		dividerSprite.setLocalTranslation(0, 0, dividerSprite.getLocalTranslation().z);
		dividerSprite.setHeight(heightPercent(12.5f));
		buttonNode.attachChild(dividerSprite);

		Sprite prizeSprite = spriteFactory.loadSprite("menu_topbar_prizes",
				assetManager);
		TextButton prizeButton = new TextButton("PRIZES", 0, 0,
				prizeSprite.getWidth(), prizeSprite.getHeight(),
				FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		prizeButton.setFrontSprite(prizeSprite);
		prizeButton.setBackground(spriteFactory.loadSprite(
				"menu_topbar_prizes_selected", assetManager));
		// The prize button extends left of the node origin with a 2% gap. Its label is then
		// shifted 2% to the right inside the button.
		prizeButton.setLocalTranslation(0 - widthPercent(2.0f)
				- prizeSprite.getWidth(),
				widthPercent(-1.0f), 0f);
		prizeButton.getLabel().setX(
				prizeButton.getLabel().getX()
						+ widthPercent(2.0f));
		buttonNode.attachChild(prizeButton);
		// The node is shown only when the multiplier map has at least one entry; an empty map
		// leaves it culled.
		if (gs.getScoreMultipliers().size() > 0) {
			buttonNode.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		}
		prizeButton.setListener(new TopbarActionListener(this));

		levelUpLabel = new Label(
				Localizer.uiString("LEVEL_UP"), 0,
				0, widthPercent(30), heightPercent(30), h0Font);
		levelUpLabel.setHorizontalAlign(HorizontalAlignment.CENTER);
		levelUpLabel.setColor(Colors.lime());
		// The level-up label is created culled, so it is never drawn until something changes its
		// cull hint.
		levelUpLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		attachChild(levelUpLabel);

		backButton.setHitArea(new HitArea(widthPercent(-15.0f),
				heightPercent(-20.0f), widthPercent(25.0f), heightPercent(50.0f)));

		// Tooltip label
		tooltip = new Tooltip(widthPercent(30.0f),
				heightPercent(15.0f), Localizer
						.uiString("TIP_BUY_MORE_COINS"), h1Font, assetManager,
				spriteFactory);
		// The tooltip is laid out before it is positioned at 68% of width and 70% of height.
		tooltip.setArrowRatio(0.9f, 1f);
		tooltip.layout();
		tooltip.setX(widthPercent(68.0f));
		tooltip.setY(heightPercent(70));
		attachChild(tooltip);
		// Starts hidden; showNotEnoughGold and showNotEnoughCash set its caption and show it.
		tooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Always);

		// Second listener for each currency, registered only after both labels and their icons
		// exist.
		gs.cashEvents.addListener(new CashIconPositionListener(this));
		gs.goldEvents.addListener(new GoldIconPositionListener(this));
	}

	/**
	 * Each call builds a new tip from the state's multipliers, attaches it and overwrites the
	 * buffTip field. hideBuffTip detaches only the tip that field points to.
	 */
	final void showBuffTip() {
		buffTip = new BuffTip(assetManager, this);
		buffTip.setColor(Colors.lavender());
		buffTip.setTitle("PERMANENT BONUSES:");
		// Iterates raw entries: each key is cast to String, and each value is turned into text by
		// string concatenation.
		for (Map.Entry entry : (Set<Map.Entry>) gameState.getScoreMultipliers()
				.entrySet()) {
			String value = "+" + entry.getValue();
			String title2 = (String) entry.getKey();
			// Only CRED and TRICK_XP get a percent sign. For example, TRICK_XP→3 shows "+3%"
			// titled "XP", while a key FOO_BAR→2 shows "+2" titled "FOO BAR".
			if (title2.equals("CRED") || title2.equals("TRICK_XP")) {
				value = value + "%";
			}
			title2 = title2.replace("_", " ");
			if (title2.equals("TRICK XP")) {
				title2 = "XP";
			}
			buffTip.addEntry(value, title2);
		}
		buffTip.build();
		// The tip's right edge lines up with buttonNode's x, and its top sits 2% of width above
		// the node origin (y = node y − height + 2%).
		buffTip.setLocalTranslation(buttonNode.getLocalTranslation().x
				- buffTip.getWidth(), buttonNode.getLocalTranslation().y
				- buffTip.getHeight() + widthPercent(2.0f), 0);
		buffTip.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		attachChild(buffTip);
	}

	/**
	 * Shows the current cash and gold at once.
	 */
	public void refresh() {
		cashLabel.setValue(gameState.getCash());
		goldLabel.setValue(gameState.getGold());
	}

	/**
	 * Enters multiplayer again, using the game state's own user id.
	 */
	public void refreshMultiplayerState() {
		enterMultiplayer(gameState
				.getUserId());
	}

	public void enterMultiplayer(final long playerId) {
		// Any nonzero tutorial module blocks multiplayer: a trainer popup is queued on the screen
		// manager and no player request is made.
		if (gameState.getTutorialModule() != 0) {
			TrainerPopup tp = new TrainerPopup("COMPLETE TUTORIAL", "You'll need to complete the single-player tutorial before playing multiplayer.", null, "OK");
			tp.setListener(new TrainerPopupListener(this, tp));
			getScreenManager().addScreen(tp);
			return;
		}
		// Otherwise the multiplayer manager's getPlayers is handed a listener that carries this
		// topbar and the player id.
		screenManager.getMultiplayerManager().getPlayers(new PlayerListListener(this, playerId));

	}

	public void setHeaderTheme(String theme) {
		// Loads the "multiplayer" texture sheet before the themed sprite is looked up.
		spriteFactory.loadTextureSheet("multiplayer");
		if (headerThemeSprite != null) {
			detachChild(headerThemeSprite);
		}
		// Any exception in the lookup, including a null theme failing on toLowerCase, falls back
		// to the home banner through resetHeaderBg.
		try {
			// The name is mp_header_bg_ plus the theme in lower case. Locale.US keeps the case
			// mapping independent of the device locale, so "PARK" becomes mp_header_bg_park.
			headerThemeSprite = spriteFactory.loadSprite("mp_header_bg_"
					+ theme.toLowerCase(Locale.US), assetManager);
			// The banner is inset 4% from the left and placed at z 1, in front of the tiles at z
			// 0.
			headerThemeSprite.setLocalTranslation(widthPercent(4.0f), headerSprite
					.getY(), 1f);
			attachChild(headerThemeSprite);
		} catch (Exception nope) {
			// Bad sprite
			resetHeaderBg();
		}
	}

	/**
	 * Swaps any current banner for the home banner. It reads headerSprite's y, so it must not run
	 * before the header tile is loaded.
	 */
	public void resetHeaderBg() {
		if (headerThemeSprite != null) {
			detachChild(headerThemeSprite);
		}
		headerThemeSprite = spriteFactory.loadSprite("mp_header_bg_home",
				assetManager);
		headerThemeSprite.setLocalTranslation(widthPercent(4.0f), headerSprite
				.getY(), 1f);
		attachChild(headerThemeSprite);
	}

	/**
	 * Shows the edit-gold button and moves buttonNode to 1% of width left of it. The node's
	 * contents extend leftwards from its origin, so they stay clear of the button.
	 */
	public void showEditGold() {
		editGoldButton.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		buttonNode.setLocalTranslation(editGoldButton.getX()
				- widthPercent(1.0f), headerSprite.getY()
				+ headerSprite.getHeight() * 0.15f, 0);
	}

	public void hideEditGold() {
		editGoldButton.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		// Puts the node origin back at the profile button's left edge, the same spot buildLayout
		// uses.
		buttonNode.setLocalTranslation(profileButton.getX(), headerSprite.getY()
				+ headerSprite.getHeight() * 0.15f, 0);
	}

	public void hideButtonNode() {
		buttonNode.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
	}

	/**
	 * Does nothing when no tip is shown. Clearing the field makes a second call a no-op.
	 */
	public void hideBuffTip() {
		if (buffTip != null) {
			detachChild(buffTip);
			buffTip = null;
		}
	}

	/**
	 * An enabled profile shows the back (pressed) sprite.
	 */
	public void setProfileEnabled(boolean enable) {
		profileButton.showPressed(enable);
	}

	/**
	 * Recreates the title with a single-space caption, replacing any earlier title label.
	 */
	public void setTitleLabel() {
		if (titleLabel != null) {
			detachChild(titleLabel);
		}
		// The label starts 7% from the left and spans the header tile's width and height. It is
		// left-aligned and vertically centred.
		titleLabel = new Label(" ",
				widthPercent(7.0f), headerSprite.getY(),
				headerSprite.getWidth(), headerSprite.getHeight(),
				FontFactory.loadFont(assetManager, FontSize.LARGE));
		titleLabel.setHorizontalAlign(HorizontalAlignment.LEFT);
		titleLabel.setVerticalAlign(VerticalAlignment.CENTER);
		Sprite leftIcon = spriteFactory.loadSprite("menu_topbar_heading_star",
				assetManager);
		leftIcon.setWidth(widthPercent(2.5f));
		leftIcon.setHeight(widthPercent(2.5f));
		titleLabel.setLeftIcon(leftIcon);
		// The right star is a separately loaded sprite, because a jME spatial can have only one
		// parent and one instance cannot serve as both icons.
		leftIcon = spriteFactory.loadSprite("menu_topbar_heading_star",
				assetManager);
		leftIcon.setWidth(widthPercent(2.5f));
		leftIcon.setHeight(widthPercent(2.5f));
		titleLabel.setRightIcon(leftIcon);
		titleLabel.setFixedIconOffset(2.0f);
		attachChild(titleLabel);
	}

	private void showNotEnoughGold() {
		// The tooltip is built in buildLayout, so this guard only matters if the method runs
		// before layout.
		if (tooltip != null) {
			tooltip.getLabel().setCaption(
					Localizer.uiString("TIP_NOT_ENOUGH_GOLD"));
			tooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		}
	}

	private void showNotEnoughCash() {
		if (tooltip != null) {
			tooltip.getLabel().setCaption(
					Localizer.uiString("TIP_NOT_ENOUGH_CASH"));
			tooltip.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
		}
	}

	public void showGoldPurchase(int goldAmt) {
		// Without an enabled main app no prices can be shown, so the method shows the
		// not-enough-gold tooltip instead of a dialog.
		if (getScreenManager().getMainApp() == null || !getScreenManager().getMainApp().isEnabled()) {
			showNotEnoughGold();
			return;
		}
		List<ItemData> IIs = MoneyPackages.getGoldPackages();
		Translator translator = getScreenManager().getMainApp();
		// Labels every gold package with its translated price text, using "Price Unavailable" when
		// there is no translator or the translation is null.
		for (ItemData item : IIs) {
			if (translator == null) {
				item.label = "Price Unavailable";
			} else {
				item.label = translator.translate(item.description);
				if (item.label == null) {
					item.label = "Price Unavailable";
				}
			}
		}

		// Find the first IID that can cover the purchase
		int goldNeeded = goldAmt - gameState.getGold();
		ItemData itemToBuy = null;
		// Picks the first package, in list order, whose points plus count reach the shortfall.
		// With 30 gold and a cost of 100 the shortfall is 70, so from packages of 50 and 100 the
		// 100 one is chosen. A zero or negative shortfall matches the first package.
		for (ItemData iid : IIs) {
			if (iid.points + iid.count >= goldNeeded) {
				itemToBuy = iid;
				break;
			}
		}

		// No package is big enough, so the tooltip is shown instead of the dialog.
		if (itemToBuy == null) {
			showNotEnoughGold();
			return;
		}

		// Found next tier
		int nextTier = itemToBuy.points + itemToBuy.count;
		// Prepares the state for a purchase and sets the screen label before the dialog opens.
		gameState.preparePurchase();
		gameState.setScreenLabel("GOLD INSTANT DIALOG");

		// The "#,###" pattern groups thousands, so 12500 prints as 12,500 in locales that use a
		// comma. The shortfall in the same sentence is printed without grouping.
		DecimalFormat df = new DecimalFormat("#,###");

		// "NO" is passed as the first choice and "YES" as the second. The chosen package goes to
		// the purchase listener together with this topbar.
		getScreenManager().getSharedUi().showTwoChoice("Need Gold",
				"You need " + goldNeeded + " more gold. Buy "
						+ df.format(nextTier) + " more gold for "
						+ itemToBuy.label + "?", "NO", "YES", TierColor.YELLOW,
				new GoldTierPurchaseListener(this, itemToBuy));
	}

	/**
	 * Follows the same flow as showGoldPurchase, but with cash packages, the cash tooltip, the
	 * "CASH INSTANT DIALOG" label and green styling.
	 */
	public void showCashPurchase(int cashAmt) {
		if (getScreenManager().getMainApp() == null || !getScreenManager().getMainApp().isEnabled()) {
			showNotEnoughCash();
			return;
		}
		List<ItemData> IIs = MoneyPackages.getCashPackages();
		Translator translator = getScreenManager().getMainApp();
		for (ItemData item : IIs) {
			if (translator == null) {
				item.label = "Price Unavailable";
			} else {
				item.label = translator.translate(item.description);
				if (item.label == null) {
					item.label = "Price Unavailable";
				}
			}
		}

		// Find the first IID that can cover the purchase
		int cashNeeded = cashAmt - gameState.getCash();
		ItemData itemToBuy = null;
		for (ItemData iid : IIs) {
			if (iid.points + iid.count >= cashNeeded) {
				itemToBuy = iid;
				break;
			}
		}

		if (itemToBuy == null) {
			showNotEnoughCash();
			return;
		}

		// Found next tier
		int nextTier = itemToBuy.points + itemToBuy.count;
		gameState.preparePurchase();
		gameState.setScreenLabel("CASH INSTANT DIALOG");

		DecimalFormat df = new DecimalFormat("#,###");

		getScreenManager().getSharedUi().showTwoChoice(
				"Need Cash",
				"You need " + cashNeeded + " more cash. Buy "
						+ df.format(nextTier) + " more cash for "
						+ itemToBuy.label + "?", "NO", "YES", TierColor.GREEN,
				new CashTierPurchaseListener(this, itemToBuy));
	}

	/**
	 * Only the back and currency buttons change. The profile, edit-gold and prize buttons keep
	 * their interactive state.
	 */
	public void setButtonsEnabled(boolean enable) {
		visible = enable;
		if (visible) {
			backButton.setInteractive(true);
			currencyButton.setInteractive(true);
		} else {
			backButton.setInteractive(false);
			currencyButton.setInteractive(false);
		}
	}

	public Label getTitleLabel() {
		return titleLabel;
	}

	public void setTitle(String new_title) {
		titleLabel.setCaption(new_title);
	}

	@Override
	public float getHeight() {
		// Reports the header tile's height, not the bounds of children that reach below it, such
		// as the tooltip or the buff tip.
		return headerSprite.getHeight();
	}

	@Override
	public float getWidth() {
		// Reports the full screen width, whatever the children's actual extent.
		return widthPercent(100.0f);
	}

	public TextButton getBackButton() {
		return backButton;
	}

	/**
	 * Same as hideBuffTip.
	 */
	public void dismissBuffTip() {
		hideBuffTip();
	}

}
