/*
 * Shows a stats panel that lists the player's equipped clothing pieces with the cash each one adds
 * per run, an optional prize row taken from the STYLE score, a separator line and a total. The
 * constructor builds the background sprite, heading and description labels, then calls refresh,
 * which lays out the game state's equipped list. equip lays out a preview list in which the given
 * part replaces whichever equipped part it conflicts with, without changing the game state. Both
 * go through layoutItems, which throws away and rebuilds the whole row node each time, so repeated
 * calls never stack rows.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;
import com.fenrevel.model.ScoreType;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.ScreenManager;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClothingBox extends Element
{
	/**
	 * Groups thousands with commas, so 12500 is shown as 12,500.
	 */
	DecimalFormat numberFormat = new DecimalFormat("#,###");
	Sprite statsBox;
	private Node itemsNode;
	private SkateGameState gameState;
	private AssetManager assetManager;
	private AtlasLoader spriteFactory;
	private ScreenManager screenManager2;
	private Label descriptionLabel;
	
	public ClothingBox(Application app, float width, float height, AtlasLoader sprites, AssetManager assets, ScreenManager screenManager)
	{
		screenManager2 = screenManager;
		spriteFactory = sprites;
		assetManager = assets;
		gameState = app.getStateManager().getState(SkateGameState.class);
		
		this.statsBox = sprites.loadSprite("menu_stats_box", assets);
		statsBox.setWidth(width);
		statsBox.setHeight(height);
		attachChild(statsBox);
		
		Label heading = new Label("CASH PER RUN", widthPercent(2), 0, width, height-heightPercent(2), FontFactory.loadFont(assets, FontSize.MEDIUM));
		heading.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.TOP);
		attachChild(heading);
		
		descriptionLabel = new Label("Your style grants Bonus Cash every run, win" +
				" or lose.", widthPercent(2), 0, width-widthPercent(4), height-heightPercent(10), FontFactory.loadFont(assets, FontSize.MEDIUM));
		descriptionLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.TOP);
		attachChild(descriptionLabel);
		
		// Must come after descriptionLabel is created, since layoutItems positions the rows from
		// its height and line count.
		refresh();
	}
	
	/**
	 * Previews the box as if item were worn. Each equipped part is kept unless it conflicts with
	 * item: outside ACCESSORIES any part of the same category conflicts, while accessories
	 * conflict only when their textureName matches, so several different accessories can be shown
	 * together. A null item keeps every equipped part and appends null, which layoutItems skips.
	 */
	public void equip(PartSpec item)
	{
		List<PartSpec> newItems = new ArrayList<PartSpec>();
		
		for (PartSpec equipped : gameState.getEquippedItems())
		{
			if (!(item != null && (item.category != Category.ACCESSORIES ? item.category == equipped.category : item.textureName.equals(equipped.textureName))))
			{
				newItems.add(equipped);
			}
		}
		
		// The new part goes last, so it is drawn as the bottom part row, above the prize and
		// total.
		newItems.add(item);
		
		layoutItems(newItems);
	}
	
	public void refresh()
	{
		layoutItems(gameState.getEquippedItems());
	}
	
	/**
	 * Each non-null part gets a category label and a value label in row i, the STYLE score adds a
	 * PRIZE row below the last row drawn, then a separator and a TOTAL row follow.
	 */
	private void layoutItems(List<PartSpec> items)
	{
		if (itemsNode != null)
		{
			// Dropping the previous node removes every old row at once; without it each refresh
			// would draw over the last one.
			detachChild(itemsNode);
		}
		
		itemsNode = new Node();
		attachChild(itemsNode);
		
		// Starts the rows just below the description text: its box height minus its line count
		// times its text height, minus 7% of screen height.
		itemsNode.setLocalTranslation(widthPercent(2),
				descriptionLabel.getHeight()-descriptionLabel.getLineCount()*descriptionLabel.getTextHeight()-heightPercent(7), 0.0f);
		
		int itemCount = items.size();
		
		// The prize row counts toward the row total used to decide whether the description still
		// fits.
		if (gameState.getScore(ScoreType.STYLE) > 0)
		{
			itemCount++;
		}
		
		// Reset to Inherit first so the description shows again when a later layout has five rows
		// or fewer.
		descriptionLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Inherit);
		// With six or more rows the description is hidden and the rows move up to 15% of screen
		// height below the top of the box.
		if (itemCount > 5)
		{
			descriptionLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
			itemsNode.setLocalTranslation(widthPercent(2), statsBox.getHeight()-heightPercent(15), 0.0f);
		}
		
		int score = 0;
		// Tracks the Y of the last row drawn; the prize, separator and total are placed below it,
		// and it stays 0 if no part row is drawn.
		float y = 0;
		
		for (int i=0; i<items.size(); i++)
		{
			PartSpec item = items.get(i);
			
			if (item != null)
			{
				String category = Localizer.uiString(("CLOTHING_" + item.category.toString())) + ":";
				// Rows step down by 6% of screen height per index; on a 640-pixel-high screen
				// heightPercent(6) is 38, so row 2 is passed y -76. Because the index counts null
				// entries too, a null entry leaves an empty row.
				Label categoryLabel = new Label(category, 0, i * -heightPercent(6), statsBox.getWidth(), heightPercent(6),
						FontFactory.loadFont(assetManager, FontSize.MEDIUM));
				categoryLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
				itemsNode.attachChild(categoryLabel);
				y = categoryLabel.getY();
				
				String value = numberFormat.format(item.getPart().styleScore);
				
				// Positive values get a plus sign; negative ones already carry a minus from the
				// formatter and zero gets no sign.
				if (item.getPart().styleScore > 0)
				{
					value = "+" + value;
				}
				
				Label valueLabel = new Label(value, categoryLabel.getTextWidth() + widthPercent(1), categoryLabel.getY(), statsBox.getWidth(), heightPercent(6),
						FontFactory.loadFont(assetManager, FontSize.MEDIUM));
				valueLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
				valueLabel.setColor(Colors.lime());
				
				Sprite cashIcon = spriteFactory.loadSprite("menu_topbar_cash_icon", assetManager);
				cashIcon.setWidth(widthPercent(2));
				cashIcon.setHeight(widthPercent(2));
				valueLabel.setLeftIcon(cashIcon);
				
				itemsNode.attachChild(valueLabel);
				
				score += item.getPart().styleScore;
				
				// Parts not yet owned are tinted sky blue instead of lime, but their value is
				// still added to the total above.
				if (!gameState.isOwned(item.id))
				{
					categoryLabel.setColor(Colors.skyBlue());
					valueLabel.setColor(Colors.skyBlue());
				}
			}
		}
		
		int headgearBonus = gameState.getScore(ScoreType.STYLE);
		
		if (headgearBonus > 0)
		{
			// Placed one row height below the Y of the last part row drawn, or below 0 when no
			// part row exists.
			Label categoryLabel = new Label("PRIZE:", 0, y-heightPercent(6), statsBox.getWidth(), heightPercent(6),
					FontFactory.loadFont(assetManager, FontSize.MEDIUM));
			categoryLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
			itemsNode.attachChild(categoryLabel);
			y = categoryLabel.getY();
			
			String value = "+" + numberFormat.format(headgearBonus);
			
			Label valueLabel = new Label(value, categoryLabel.getTextWidth() + widthPercent(1), categoryLabel.getY(), statsBox.getWidth(), heightPercent(6),
					FontFactory.loadFont(assetManager, FontSize.MEDIUM));
			valueLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
			valueLabel.setColor(Colors.lime());
			
			Sprite cashIcon = spriteFactory.loadSprite("menu_topbar_cash_icon", assetManager);
			cashIcon.setWidth(widthPercent(2));
			cashIcon.setHeight(widthPercent(2));
			valueLabel.setLeftIcon(cashIcon);
			
			itemsNode.attachChild(valueLabel);
			
			score += headgearBonus;
		}
		
		// A 2-pixel-high gray bar 4% of screen width narrower than the box, drawn 1.5% of screen
		// height under the last row; y then moves down by the same amount so the total sits
		// beneath it.
		Geometry line = createBackground(statsBox.getWidth()-widthPercent(4), 2, Colors.gray());
		line.setLocalTranslation(0, (y-heightPercent(1.5f)), 0);
		itemsNode.attachChild(line);
		y=y-heightPercent(1.5f);
		
		Label totalLabel = new Label("TOTAL:", 0, y-heightPercent(6), statsBox.getWidth(), heightPercent(6),
				FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		totalLabel.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
		totalLabel.setColor(Colors.lime());
		itemsNode.attachChild(totalLabel);
		
		// score is the sum of every non-null part's styleScore plus the STYLE prize when it is
		// positive.
		Label totalValue = new Label(numberFormat.format(score), totalLabel.getTextWidth() + widthPercent(1), totalLabel.getY(),
				statsBox.getWidth(), heightPercent(6), FontFactory.loadFont(assetManager, FontSize.MEDIUM));
		totalValue.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
		totalValue.setColor(Colors.lime());
		Sprite cashIcon = spriteFactory.loadSprite("menu_topbar_cash_icon", assetManager);
		cashIcon.setWidth(widthPercent(2.5f));
		cashIcon.setHeight(widthPercent(2.5f));
		totalValue.setLeftIcon(cashIcon);
		
		itemsNode.attachChild(totalValue);
	}
	
	/**
	 * Builds an unshaded quad of one flat color with alpha blending, so the color's alpha controls
	 * its transparency.
	 */
	private Geometry createBackground(float width, float height, ColorRGBA color)
	{
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.setColor("Color", color);
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		Quad bg = new Quad(width, height);
		Geometry geometry = new Geometry("background", bg);
		geometry.setMaterial(mat);
		
		return geometry;
	}
}
