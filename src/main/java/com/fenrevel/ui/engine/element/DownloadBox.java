/*
 * Builds a progress bar from the top-bar level sprites plus a title and a subtitle label, all
 * attached but hidden with CullHint.Always, so the box shows nothing until other code changes
 * their cull hints. The constructor's only work is buildLayout, which needs the asset manager and
 * sprite loader stored first.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;

import java.util.logging.Logger;

public class DownloadBox extends Element
{
	private Label titleLabel, subtitleLabel;
	private ProgressBar progressBar;
	private AssetManager assetManager;
	private AtlasLoader spriteFactory;
	private static final Logger logger = Logger.getLogger(DownloadBox.class.getName());
	
	public DownloadBox(AssetManager assetManager, AtlasLoader spriteFactory)
	{
		super("DownloadBox");
		
		this.assetManager = assetManager;
		this.spriteFactory = spriteFactory;
		
		buildLayout();
	}
	
	private void buildLayout()
	{
		BitmapFont font = FontFactory.loadFont(assetManager, FontSize.MEDIUM);
		progressBar = new ProgressBar();
		progressBar.setTrack(spriteFactory.loadSprite("menu_topbar_level_container", assetManager));
		progressBar.setStartCap(spriteFactory.loadSprite("menu_topbar_level_bar_left_cap", assetManager));
		progressBar.setEndCap(spriteFactory.loadSprite("menu_topbar_level_bar_right_cap", assetManager));
		progressBar.setFill(spriteFactory.loadSprite("menu_topbar_level_bar_middle_tile", assetManager));
		// The secondary fill and end cap reuse the same tile and right-cap images as the primary
		// ones.
		progressBar.setSecondaryFill(spriteFactory.loadSprite("menu_topbar_level_bar_middle_tile", assetManager));
		progressBar.setSecondaryEndCap(spriteFactory.loadSprite("menu_topbar_level_bar_right_cap", assetManager));
		progressBar.setProgress(0.f);
		
		attachChild(progressBar);
		
		progressBar.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		
		titleLabel = new Label("", 0, heightPercent(20), widthPercent(50), heightPercent(10), font);
		// Replaces the Y passed to the constructor: the title sits two bar heights up and the
		// subtitle at 0.8 bar heights, so both follow the bar's height rather than the screen's.
		titleLabel.setY(progressBar.getHeight()*2);
		attachChild(titleLabel);
		titleLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
		
		subtitleLabel = new Label("", 0, heightPercent(10), widthPercent(50), heightPercent(10), font);
		subtitleLabel.setY(progressBar.getHeight()*0.8f);
		attachChild(subtitleLabel);
		subtitleLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
	}
}
