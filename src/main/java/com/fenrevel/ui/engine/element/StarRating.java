/*
 * Draws a row of stars in equal slots across a given width: one empty-star sprite per slot, then
 * rated-star sprites, scaled, over the first ratedCount slots, then a number label on each slot.
 * The setters only store values; nothing appears until buildStars runs, and each call rebuilds
 * every child from scratch. Its height is the tallest sprite seen so far.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

/**
 * A star rating built from sprites with a numbered label on each star.
 */
public class StarRating extends Element {

	private AssetManager assetManager;
	private AtlasLoader spriteFactory;

	private int maxStars;
	private int ratedCount;

	private String emptySpriteName;
	private String ratedSpriteName;

	private float width;
	private float maxSpriteHeight;

	private float scaleX = 1f;
	private float scaleY = 1f;

	public StarRating(AssetManager assetManager, AtlasLoader spriteFactory, float width) {
		this.width = width;
		this.assetManager = assetManager;
		this.spriteFactory = spriteFactory;
	}

	/**
	 * Zero until buildStars has created at least one sprite.
	 */
	@Override
	public float getHeight() {
		return maxSpriteHeight;
	}

	public void setMaxStars(int maxStars) {
		this.maxStars = maxStars;
	}

	public void setRatedCount(int ratedCount) {
		this.ratedCount = ratedCount;
	}

	public void setSpriteNames(String emptySpriteName, String ratedSpriteName) {
		this.emptySpriteName = emptySpriteName;
		this.ratedSpriteName = ratedSpriteName;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Detaching all children first lets buildStars run again after the setters change, without
	 * stacking old stars under new ones.
	 */
	public void buildStars() {
		Sprite sprite;

		detachAllChildren();

		for (int i = 0; i < maxStars; i++) {
			sprite = spriteFactory.createSprite(emptySpriteName, assetManager);
			// Each slot is width / maxStars wide; with width 300 and 5 stars, sprites sit at x =
			// 0, 60, 120, 180 and 240. With maxStars 0 no loop body runs.
			sprite.setLocalTranslation((width / maxStars) * i, 0, 0);
			attachChild(sprite);

			// maxSpriteHeight is never reset, so across rebuilds it keeps the tallest height seen.
			if (maxSpriteHeight < sprite.getHeight())
				maxSpriteHeight = sprite.getHeight();
		}

		for (int i = 0; i < ratedCount; i++) {
			sprite = spriteFactory.createSprite(ratedSpriteName, assetManager);
			sprite.setLocalTranslation((width / maxStars) * i, 0, 0);
			sprite.setLocalScale(sprite.getWidth() * scaleX, sprite.getHeight() * scaleY, 1);
			attachChild(sprite);

			if (maxSpriteHeight < sprite.getHeight())
				maxSpriteHeight = sprite.getHeight();
		}

		Label label;
		for (int i = 0; i < maxStars; i++) {
			// Labels read 1 to maxStars, each 90% of a slot wide and 80% of the tallest sprite
			// high.
			label = new Label(String.valueOf(i + 1), (width / maxStars) * i, 0, (width / maxStars) * 0.9f, maxSpriteHeight * 0.8f, FontFactory.loadFont(assetManager, FontSize.LARGE));
			label.setAlignment(HorizontalAlignment.CENTER, VerticalAlignment.CENTER);

			ColorRGBA color = Colors.gray();
			color.a = 0.5f;
			// Labels for unrated stars are drawn in half-transparent gray; labels for rated stars
			// keep the Label's own colour.
			if (i >= ratedCount)
				label.setColor(color);

			attachChild(label);
		}
	}
}
