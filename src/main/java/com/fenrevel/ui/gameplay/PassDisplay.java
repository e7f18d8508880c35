/*
 * Column of pass icons stacked upward from y 0, in the order completed, still open, then bonus,
 * over a translucent dark panel topped with a triangle. advance and addPass bump a counter and
 * call rebuild. rebuild recomputes the icon name list and reloads a sprite only where the name
 * differs from the last build or the index is new. It then recreates the panel and triangle
 * geometry.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.TriangleMesh;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class PassDisplay extends Element {
	private final static Logger LOG = Logger.getLogger(PassDisplay.class.getName());

	private List icons;
	private List previousIcons = new ArrayList();
	private float iconHeight = 0;
	private float iconWidth = 0;
	private String completedSprite = "play_run_completed";
	private String openSprite = "play_run_open";
	private String bonusSprite = "play_run_bonus";
	private int completedCount;
	private int bonusCount;
	private int totalPasses;
	private AssetManager assets;
	private AtlasLoader spriteFactory;
	private Geometry darkBackground;
	private Geometry triangle;

	public PassDisplay(AtlasLoader spriteFactory, AssetManager assets, int passes) {
		this.assets = assets;
		this.spriteFactory = spriteFactory;
		totalPasses = passes;
	}

	public void advance() {
		completedCount += 1;
		rebuild();
	}

	public void addPass() {
		bonusCount += 1;
		rebuild();
	}

	public void rebuild() {
		icons = new ArrayList();
		// completedCount is checked first; with totalPasses 3, completedCount 1 and bonusCount 1,
		// the list is completed, open, open, bonus.
		for (int iconIndex = 0; iconIndex < totalPasses + bonusCount; iconIndex++) {
			if (iconIndex < completedCount) {
				icons.add(completedSprite);
			} else if (iconIndex < totalPasses) {
				icons.add(openSprite);
			} else {
				icons.add(bonusSprite);
			}
		}

		for (int iconIndex = 0; iconIndex < icons.size(); iconIndex++) {
			boolean newIcon = false;
			if (iconIndex >= previousIcons.size()) {
				newIcon = true;
			} else {
				if (!((String) icons.get(iconIndex)).equals(previousIcons
						.get(iconIndex))) {
					newIcon = true;
				}
			}
			if (newIcon) {
				// An icon at an index that already holds a child replaces that child in place;
				// otherwise it is inserted at that index.
				if (iconIndex < getChildren().size()) {
					detachChildAt(iconIndex);
				}

				Sprite s = spriteFactory.loadSprite((String) icons.get(iconIndex),
						assets);
				s.setLocalTranslation(widthPercent(0.5f), iconIndex * s.getHeight(),
						0f);
				// These keep the size of the last sprite loaded, so a rebuild that loads nothing
				// sizes the panel from the previous values.
				iconHeight = s.getHeight();
				iconWidth = s.getWidth();
				attachChildAt(s, iconIndex);
			}
		}
		if (darkBackground != null)
			detachChild(darkBackground);
		if (triangle != null)
			detachChild(triangle);
		// The panel is recreated on every call, sized to the icon width plus widthPercent(1.25f)
		// and the stacked icon height plus widthPercent(0.5f). The triangle shares its material
		// and sits on the panel's top edge.
		Material darkMat = new Material(assets,
				"Common/MatDefs/Misc/Unshaded.j3md");
		darkMat.setColor("Color", new ColorRGBA(0f, 0f, 0f, 0.4f));
		darkMat.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
		float sideDarkBackgroundWidth = (iconWidth + widthPercent(1.25f));
		float sideDarkbackgroundHeight = (icons.size() * iconHeight + widthPercent(0.5f));
		Quad q1 = new Quad(sideDarkBackgroundWidth, sideDarkbackgroundHeight);
		darkBackground = new Geometry("sideDarkBackground", q1);
		darkBackground.setMaterial(darkMat);
		darkBackground.setLocalTranslation(0, 0, -1);
		attachChild(darkBackground);

		TriangleMesh tm = new TriangleMesh(iconWidth + widthPercent(1.25f));
		triangle = new Geometry("Triangle", tm);
		triangle.setMaterial(darkMat);
		triangle.setLocalTranslation(0f, sideDarkbackgroundHeight, -1f);
		attachChild(triangle);

		// Keeping a copy lets the next rebuild compare against this list.
		previousIcons = new ArrayList(icons);
	}
}
