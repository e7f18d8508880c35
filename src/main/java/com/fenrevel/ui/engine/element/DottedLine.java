/*
 * Draws a thin horizontal strip tiled with a dot texture, stretched to the requested width.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;

public class DottedLine extends Element
{
	public DottedLine(AssetManager assets, float width)
	{
		Material mat = new Material(assets, "Common/MatDefs/Gui/Gui.j3md");
		mat.setColor("Color", ColorRGBA.White);
		mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		
		Texture2D texture = (Texture2D)assets.loadTexture(new TextureKey("Interface/Textures/results_dots_bar.png", true));
		texture.setWrap(Texture.WrapMode.Repeat);
		mat.setTexture("Texture", texture);
		
		// repeat the dot texture along the line's width
		float scale = width/147.0f;
		Quad body = new Quad(width, 3);
		// Quad corners run bottom-left, bottom-right, top-right, top-left, so u goes from 0 to
		// scale across the width; with Repeat wrap a width of 294 gives scale 2 and two copies of
		// the texture. The bottom edge gets v 3 and the top edge v 0.
		body.setBuffer(VertexBuffer.Type.TexCoord, 2, new float[]{0, 3, scale, 3, scale, 0, 0, 0});
		Geometry geometry = new Geometry("dotted_line", body);
		geometry.setMaterial(mat);
		attachChild(geometry);
	}
}
