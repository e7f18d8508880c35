/*
 * Test screen that places a ScrollingTable over the center half of the screen. The table has 100
 * rows, each 10% of screen height, and starts at row 15, with rows supplied by a
 * ScrollTableAdapter that gets this screen and a new Random. Back opens a new HomeScreen.
 * createBackground builds a flat, alpha-blended quad in a given color and relies on the assets
 * field, which is set only in load.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.ScrollingTable;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.sprites.AtlasLoader;

import java.util.Random;
import java.util.logging.Logger;

public class TestScrollTableScreen extends Screen {

    static final Logger LOGGER = Logger.getLogger(TestScrollTableScreen.class.getName());
    AssetManager assets;
    private AtlasLoader spriteSheet;
    private SkateGameState skateState;

    public TestScrollTableScreen() {
        super("TestScrollTable");
        showStatsBox = false;
        // This screen shows no bottom bar and no top bar.
        showBottomBar = false;
        showTopbar = false;
    }

    @Override
    public void load(Application app) {
        super.load(app);
        this.app = app;
        spriteSheet = getScreenManager().getAtlasLoader();
        assets = app.getAssetManager();
        // SkateGameState is looked up from the application's state manager and kept in a field.
        skateState = app.getStateManager().getState(SkateGameState.class);
        
        getScreenManager().getHeader().setTitle("ScrollingTable");        
        Random random = new Random(); 
       
        ScrollingTable table = new ScrollingTable(app, spriteSheet, assets, widthPercent(50), heightPercent(100));
        table.setRowHeight(heightPercent(10));
        table.setFirstRow(15);
        table.setRowCount(100);
        // An x of 25% combined with a width of 50% centers the table horizontally.
        table.setX(widthPercent(25));
        table.setAdapter(new ScrollTableAdapter(this, random));
        // Layout runs after the row height, first row, row count, position and adapter are all
        // set.
        table.layout();
        this.addChild(table);
    }

    
    @Override
    public void onBack() {
        this.exit();
        getScreenManager().addScreen(new HomeScreen());
    }

    // Flat colored quad with alpha blending
    Geometry createBackground(float width, float height, ColorRGBA color) {
        // Uses the unshaded material so the flat color is not affected by scene lighting.
        final Material material = new Material(assets, "Common/MatDefs/Misc/Unshaded.j3md");
        material.setColor("Color", color);
        material.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        final Quad q = new Quad(width, height);

        final Geometry background = new Geometry("background", q);
        background.setMaterial(material);
        return background;
    }

}
