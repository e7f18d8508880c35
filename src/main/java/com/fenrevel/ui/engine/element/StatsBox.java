/*
 * Shows five stat rows as progress bars inside a box sprite and previews how an item would change
 * the player's stats. Values come from the Score held by SkateGameState: each field is divided by
 * a fixed maximum on Score to give a bar fraction. Rows share indices 0 to 4 in both bars and
 * valueLabels (style, control, jump, speed, acceleration). setItem works out a change for each
 * item category and passes it to setDeltaAttributes, then applyAttributes fills the row-0 slot
 * with a style or preview-height caption. The showingEquipped flag, set through setEquipped,
 * decides whether a change is drawn as value labels plus secondary bars or as the primary bars
 * themselves.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.model.Score;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.Item;
import com.fenrevel.deck.Loadout;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;
import com.prirevik.protocol.messages.DeckState;
import com.prirevik.rhythm.ScoreCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class StatsBox extends Element
{
	private static final Logger log = Logger.getLogger(StatsBox.class.getName());

	/**
	 * Last item passed to setItem; it is stored before its category is examined.
	 */
	Item item;
	/**
	 * Five ProgressBars in row order; index 0 is the style row, whose bar is culled at
	 * construction.
	 */
	private List bars = new ArrayList();
	/**
	 * One right-aligned value label for each bar, at the same index.
	 */
	private List valueLabels = new ArrayList();

	/**
	 * False at construction, so the refreshEquippedStats call in the constructor draws nothing
	 * until setEquipped(true) is called and the refresh runs again.
	 */
	private boolean showingEquipped = false;

	private ScreenManager screenManager;
	private AtlasLoader spriteFactory;
	private AssetManager assetManager;
	private Sprite box;
	private Label statsTitle;
	SkateGameState gameState;
	private Label topHeightLabel;
	private Label bonusLabel;
	private Label styleLabel;

	public StatsBox(Application app, float width, float height, AtlasLoader spriteFactory, AssetManager assetManager, ScreenManager screenManager)
	{
		BitmapFont fontSmall = FontFactory.loadFont(assetManager, FontSize.SMALL);
		BitmapFont fontMedium = FontFactory.loadFont(assetManager, FontSize.MEDIUM);


		this.screenManager = screenManager;
		this.spriteFactory = spriteFactory;
		this.assetManager = assetManager;

		// The box must exist before the loop, because getWidth and getHeight are overridden to
		// return its size and the row x position depends on getWidth.
		box = spriteFactory.createSprite("menu_stats_box", assetManager);
		box.setWidth(width);
		box.setHeight(height);

		attachChild(box);

		String caption;
		// For height 200: spacer is 20 and barChunk is (200 - 30 - 20) / 6 = 25, so rows sit at y
		// 20, 70, 95, 120 and 145, leaving the slot at 45 empty.
		float spacer = height * .10f;
		float barChunk = (height - (0.15f * height) - spacer) / 6.0f;
		float x = 0;
		// Row 0 gets a blank caption because its slot shows the style, bonus or top-height label
		// instead of a bar.
		for(int i = 0; i < 5; i++)
		{
			if(i == 0)
				caption = " ";
			else if(i == 1)
				caption = Localizer.uiString("CONTROL");
			else if(i == 2)
				caption = Localizer.uiString("JUMP");
			else if(i == 3)
				caption = Localizer.uiString("SPEED");
			else if(i == 4)
				caption = Localizer.uiString("ACCELERATION");
			else
				caption = " ";
			ProgressBar bar = new ProgressBar();
			bar.setTrack(spriteFactory.createSprite("stats_level_container", assetManager));
			bar.setStartCap(spriteFactory.createSprite("statsbar_blue_rounded_left", assetManager));
			bar.setEndCap(spriteFactory.createSprite("statsbar_blue_rounded_right", assetManager));
			bar.setFill(spriteFactory.createSprite("statsbar_blue_mid", assetManager));
			bar.setSecondaryStartCap(spriteFactory.createSprite("statsbar_green_rounded_left", assetManager));
			bar.setSecondaryFill(spriteFactory.createSprite("statsbar_green_mid", assetManager));
			bar.setSecondaryEndCap(spriteFactory.createSprite("statsbar_green_rounded_right", assetManager));
			bar.setWidth(width * .75f);
			// Centres the bar in the box, shifted 5 units left; every row gets the same x, which
			// the title reuses after the loop.
			x = -5 + (getWidth() - bar.getWidth()) / 2f;
			// leave an empty slot between the style row and the stat rows
			float y = spacer + (i > 0 ? barChunk * (i + 1) : barChunk * i);

			if(i == 0)
			{
				// Row 0's bar stays in bars so the indices line up with the Score fields, but it
				// is hidden; the three labels created here take its slot and are shown or hidden
				// by setTopHeight and updateStyleLabel.
				bar.setCullHint(CullHint.Always);
				topHeightLabel = new Label("", x, heightPercent(3) + spacer, bar.getWidth(), heightPercent(5), FontFactory.loadFont(assetManager, FontSize.LARGE));
				topHeightLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
				topHeightLabel.setVerticalAlignment(VerticalAlignment.CENTER);
				attachChild(topHeightLabel);

				bonusLabel = new Label("Cash Bonus per Run", x, heightPercent(6), bar.getWidth(), heightPercent(5), fontMedium);
				bonusLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
				bonusLabel.setVerticalAlignment(VerticalAlignment.BOTTOM);
				bonusLabel.setCullHint(CullHint.Always);
				attachChild(bonusLabel);

				styleLabel = new Label("STYLE", x, heightPercent(5) + spacer, bar.getWidth(), heightPercent(5), FontFactory.loadFont(assetManager, FontSize.LARGE));
				styleLabel.setHorizontalAlignment(HorizontalAlignment.CENTER);
				styleLabel.setVerticalAlignment(VerticalAlignment.CENTER);
				styleLabel.setCullHint(CullHint.Always);
				// The cash icon is squared to the label's text height and placed left of the style
				// value.
				Sprite coinIcon = spriteFactory.createSprite("menu_topbar_cash_icon", assetManager);
				coinIcon.setWidth(styleLabel.getTextHeight());
				coinIcon.setHeight(styleLabel.getTextHeight());
				styleLabel.setLeftIcon(coinIcon);
				attachChild(styleLabel);
			}

			bar.setLocalTranslation(x, y, 0);
			bar.setProgress(0f);
			bar.setSecondaryProgress(0f);
			attachChild(bar);
			bars.add(bar);

			// The caption sits just above its bar and is then raised by a quarter of its text
			// height.
			Label statLabel = new Label(caption, bar.getX(), bar.getY() + heightPercent(2.6f), bar.getWidth(), heightPercent(5), fontSmall);
			statLabel.setHorizontalAlignment(HorizontalAlignment.LEFT);
			statLabel.setVerticalAlignment(VerticalAlignment.BOTTOM);
			statLabel.setY(bar.getY() + heightPercent(2.6f) + statLabel.getTextHeight() / 4.0f);
			attachChild(statLabel);

			// Shares the caption's box but is right-aligned, so both sit on one line over the bar;
			// it stays empty until updateValueLabel fills it.
			Label statValueLabel = new Label("", bar.getX(), bar.getY() + heightPercent(2.6f), bar.getWidth(), heightPercent(5), fontSmall);
			statValueLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
			statValueLabel.setVerticalAlignment(VerticalAlignment.BOTTOM);
			statValueLabel.setColor(new ColorRGBA(0.83137256f, 0.9882353f, 0.45882353f, 1));
			attachChild(statValueLabel);
			valueLabels.add(statValueLabel);
		}

		// x here is the value from the last loop pass, which equals every row's x.
		statsTitle = new Label(Localizer.uiString("STATS"), x, .85f * height, box.getWidth(), .15f * height, fontMedium);
		statsTitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
		statsTitle.setVerticalAlignment(VerticalAlignment.CENTER);
		attachChild(statsTitle);
		// AppStateManager.getState returns null when no SkateGameState is attached, in which case
		// the listener registration below throws.
		gameState = app.getStateManager().getState(SkateGameState.class);

		// Runs before the listeners are added; on a new box it draws nothing because
		// showingEquipped is still false.
		refreshEquippedStats();
		// Both listeners receive this box and are attached to the game state's deck and upgrade
		// results.
		gameState.deckResults.addListener(new StatsBoxUpdateListener(this));
		gameState.upgradeResults.addListener(new StatsBoxStateListener(this));
	}

	public void setEquipped(boolean b)
	{
		showingEquipped = b;
	}

	/**
	 * In equipped mode, sets each bar to its field divided by its maximum, animated; the float
	 * cast keeps the division from truncating, so credScore 3 over totalCombos 10 gives 0.3
	 * instead of 0. It then refreshes the row-0 captions.
	 */
	public void refreshEquippedStats()
	{
		if(showingEquipped)
		{
			Score ss = gameState.getScore();

			log.info("equipped attributes: ");
			logAttributes(ss);

			float p = (float) ss.styleScore / Score.totalPerfects;
			getBar(0).setProgressAnimated(p);

			p = (float) ss.credScore / Score.totalCombos;
			getBar(1).setProgressAnimated(p);

			p = (float) ss.bonusScore / Score.totalMisses;
			getBar(2).setProgressAnimated(p);

			p = (float) ss.comboScore / Score.totalBails;
			getBar(3).setProgressAnimated(p);

			p = (float) ss.penaltyScore / Score.totalSessions;
			log.info("accel " + ss.penaltyScore + " max " + Score.totalSessions + " p " + p);
			getBar(4).setProgressAnimated(p);

			applyAttributes(ss);
		}
	}
	

	/**
	 * Shows the style caption, then computes a preview height from acceleration, control, jump and
	 * speed with factor 0.01 and shows that. Because setTopHeight runs last and hides the style
	 * and bonus labels, the slot ends up with the top-height caption only.
	 */
	private void applyAttributes(Score ss)
	{
		log.info("updateStyleHeightWithAttributes");
		updateStyleLabel(ss.styleScore);

		float height = ScoreCalculator.previewScore(ss.penaltyScore, ss.credScore, ss.bonusScore, ss.comboScore, .01f);

		log.info("calculated top height: " + height);

		setTopHeight(height);
	}

	/**
	 * The three row-0 labels share one slot, so showing the height caption hides the other two.
	 */
	private void setTopHeight(float v)
	{
		bonusLabel.setCullHint(CullHint.Always);
		styleLabel.setCullHint(CullHint.Always);
		topHeightLabel.setCullHint(CullHint.Never);
		topHeightLabel.setCaption(Localizer.uiFormat("TOP_HEIGHT", v));
	}

	/**
	 * A zero style value hides both the style and bonus labels; any other value, positive or
	 * negative, shows them with the number as the caption.
	 */
	private void updateStyleLabel(int val)
	{
		topHeightLabel.setCullHint(CullHint.Always);
		if(val == 0)
		{
			bonusLabel.setCullHint(CullHint.Always);
			styleLabel.setCullHint(CullHint.Always);
		}
		else
		{
			bonusLabel.setCullHint(CullHint.Never);
			styleLabel.setCullHint(CullHint.Never);
			styleLabel.setCaption(String.valueOf(val));
		}
	}

	/**
	 * A null item throws at the log line. Categories without a case below are only stored.
	 */
	public void setItem(Item item)
	{
		log.info("setItemDelta for " + item.id);
		this.item = item;

		switch(item.category)
		{
			case DECK:
				// Shows the deck's own part as the change, then adds the values from getPart()
				// field by field onto the Score returned by getScore and previews the total.
				Score ss = gameState.getScore();
				Score deckPart = ((Loadout) item).part;
				setDeltaAttributes(deckPart);

				ss.penaltyScore += item.getPart().penaltyScore;
				ss.credScore += item.getPart().credScore;
				ss.bonusScore += item.getPart().bonusScore;
				ss.comboScore += item.getPart().comboScore;
				ss.styleScore += item.getPart().styleScore;

				applyAttributes(ss);
				break;
			case HAT:
			case UPPER:
			case LOWER:
			case SHOES:
			case ACCESSORIES:
				// Clothing affects style only: the label shows the item's own style value, while
				// bar 0 moves to current plus item, e.g. 4 + 2 = 6 over totalPerfects.
				int style = gameState.getScore().styleScore + item.part.styleScore;
				updateStyleLabel(item.part.styleScore);
				float p = (float) style / Score.totalPerfects;
				getBar(0).setProgressAnimated(p);
				break;
			case WHEELS:
			case TRUCKS:
			case BEARINGS:
			case GRIPTAPE:
				// Board parts are previewed by rebuilding the deck from its stored slot, state,
				// level and count, once as it is and once with one counter raised.
				DeckState ds = gameState.getDeckState();
				Loadout data = ItemCatalog.findDeck(ds.deckName);
				Score current = data.assemble(ds.slot, ds.state, ds.level, ds.count);
				log.info("current part attributes before part addition:");
				logAttributes(current);

				int sl = ds.slot;
				int st = ds.state;
				int lv = ds.level;
				int ct = ds.count;
				// Each part category raises exactly one counter, e.g. a level of 2 becomes 3 for
				// griptape; the other counters keep the deck state's values.
				if(item.category == Category.BEARINGS)
					ct += 1;
				if(item.category == Category.GRIPTAPE)
					lv += 1;
				if(item.category == Category.TRUCKS)
					st += 1;
				if(item.category == Category.WHEELS)
					sl += 1;

				Score hypothetical = data.assemble(sl, st, lv, ct);
				log.info("current part attributes after part addition:");
				logAttributes(hypothetical);

				// The change shown is hypothetical minus current, while the preview height uses
				// the full hypothetical score.
				Score deltaScore = diff(hypothetical, current);
				log.info("delta attributes from item:");				
				logAttributes(deltaScore);
				setDeltaAttributes(deltaScore);
				applyAttributes(hypothetical);
				break;
		}
	}

	/**
	 * Subtracts field by field into a fresh Score, including trickScore; neither input is
	 * modified.
	 */
	private Score diff(Score hypothetical, Score current)
	{
		Score diff = new Score();
		diff.penaltyScore = hypothetical.penaltyScore - current.penaltyScore;
		diff.credScore = hypothetical.credScore - current.credScore;
		diff.bonusScore = hypothetical.bonusScore - current.bonusScore;
		diff.comboScore = hypothetical.comboScore - current.comboScore;
		diff.styleScore = hypothetical.styleScore - current.styleScore;
		diff.trickScore = hypothetical.trickScore - current.trickScore;
		return diff;
	}

	/**
	 * The log labels map the fields to rows: penaltyScore is acceleration, comboScore speed,
	 * bonusScore jump and credScore control.
	 */
	private void logAttributes(Score hypothetical)
	{
		log.info(	"style: " +
					hypothetical.styleScore +
					" accel " +
					hypothetical.penaltyScore +
					" speed " +
					hypothetical.comboScore +
					" jump " +
					hypothetical.bonusScore +
					" control " +
					hypothetical.credScore);
	}

	/**
	 * Equipped mode keeps the current bars and marks the change with value labels and green
	 * secondary bars. Otherwise the change itself becomes the blue bar fraction, and any secondary
	 * bar is cleared.
	 */
	protected void setDeltaAttributes(Score attr)
	{
		if(showingEquipped)
		{
			log.info("setDeltaAttributes showingEquippdStats:");
			logAttributes(attr);

			updateValueLabel(0, attr.styleScore, Score.totalPerfects);
			updateValueLabel(1, attr.credScore, Score.totalCombos);
			updateValueLabel(2, attr.bonusScore, Score.totalMisses);
			updateValueLabel(3, attr.comboScore, Score.totalBails);
			updateValueLabel(4, attr.penaltyScore, Score.totalSessions);
		}
		else
		{
			log.info("setDeltaAttributes showing relative stats:");
			logAttributes(attr);
			float p = (float) attr.styleScore / Score.totalPerfects;
			log.info("style: "+p);
			getBar(0).setProgressAnimated(p);
			getBar(0).setSecondaryProgress(0);

			p = (float) attr.credScore / Score.totalCombos;
			log.info("control: "+p);
			getBar(1).setProgressAnimated(p);
			getBar(1).setSecondaryProgress(0);

			p = (float) attr.bonusScore / Score.totalMisses;
			log.info("jump: "+p);
			getBar(2).setProgressAnimated(p);
			getBar(2).setSecondaryProgress(0);

			p = (float) attr.comboScore / Score.totalBails;
			log.info("speed: "+p);
			getBar(3).setProgressAnimated(p);
			getBar(3).setSecondaryProgress(0);

			p = (float) attr.penaltyScore / Score.totalSessions;
			log.info("accel: "+p);
			getBar(4).setProgressAnimated(p);
			getBar(4).setSecondaryProgress(0);
		}
	}

	/**
	 * Hides every value label and the three row-0 labels and clears the secondary bars; primary
	 * progress is left as it is.
	 */
	public void resetBars()
	{
		for(int i = 0 ; i < 5; i++)
		{
			getValueLabel(i).setCullHint(CullHint.Always);
			getBar(i).setSecondaryProgress(0);
		}
		styleLabel.setCullHint(CullHint.Always);
		bonusLabel.setCullHint(CullHint.Always);
		topHeightLabel.setCullHint(CullHint.Always);
	}

	/**
	 * Zero hides the label. A positive change reads like "+3" in lime, and a negative one like
	 * "-2" in red, since the minus comes from the number itself.
	 */
	private void updateValueLabel(int i, int value, int max)
	{
		String polarity = "";
		getValueLabel(i).setCaption("");
		if(value != 0)
		{
			polarity = (value > 0) ? "+" : "";
			getValueLabel(i).setCullHint(CullHint.Never);
			getValueLabel(i).setCaption(polarity + value);
			getValueLabel(i).setColor(Colors.lime());

			if(value < 0)
				getValueLabel(i).setColor(Colors.red());
		}
		else
		{
			getValueLabel(i).setCullHint(CullHint.Always);
		}

		float v = (float) value / max;
		if(getBar(i).getProgress() != 0 && getBar(i).getSecondaryProgress() == 0)
		{
			getBar(i).setSecondaryProgress(getBar(i).getProgress());
		}

		// The secondary bar ends at current progress plus the change: progress 0.4 with value 2
		// and max 10 gives 0.6. A negative change gives a value below the primary.
		getBar(i).setSecondaryProgress(v + (getBar(i).getProgress()));
	}

	/**
	 * Indices 0 to 4 follow construction order; any other index throws from the list.
	 */
	public ProgressBar getBar(int i)
	{
		return (ProgressBar) bars.get(i);
	}

	public Label getValueLabel(int i)
	{
		return (Label) valueLabels.get(i);
	}

	/**
	 * Sizes come from the box sprite, not from the children, so labels reaching outside it don't
	 * count.
	 */
	@Override
	public float getHeight()
	{
		return box.getHeight();
	}

	@Override
	public float getWidth()
	{
		return box.getWidth();
	}
}
