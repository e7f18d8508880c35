package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import java.nio.FloatBuffer;

/**
 * Flat pie slice in the z = 0 plane, centered on the origin, from one angle to another (radians,
 * counter-clockwise from +x), drawn as a fan of segments triangles.
 */
public class WedgeGeometry extends Geometry {
    private final float radius;
    private final int segments;

    public WedgeGeometry(AssetManager assetManager, float radius, int segments) {
        super("wedge", new Mesh());
        this.radius = radius;
        this.segments = segments;
        Material material = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        material.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        setMaterial(material);
        setColor(ColorRGBA.White);
        updateWedge(0.0f, FastMath.TWO_PI);
    }

    public void setColor(ColorRGBA color) {
        getMaterial().setColor("Color", color.clone());
    }

    public void updateWedge(float startAngle, float endAngle) {
        // The center, then segments + 1 points on the arc; triangle i joins the center with arc
        // points i and i + 1.
        FloatBuffer posBuff = BufferUtils.createFloatBuffer((segments + 2) * 3);
        short[] idxBuff = new short[segments * 3];
        posBuff.put(0.0f).put(0.0f).put(0.0f);
        for (int i = 0; i <= segments; i++) {
            float angle = startAngle + (endAngle - startAngle) * i / segments;
            posBuff.put(radius * FastMath.cos(angle)).put(radius * FastMath.sin(angle)).put(0.0f);
        }
        for (int i = 0; i < segments; i++) {
            idxBuff[i * 3] = 0;
            idxBuff[i * 3 + 1] = (short) (i + 1);
            idxBuff[i * 3 + 2] = (short) (i + 2);
        }
        Mesh mesh = getMesh();
        mesh.setBuffer(VertexBuffer.Type.Position, 3, posBuff);
        mesh.setBuffer(VertexBuffer.Type.Index, 3, idxBuff);
        mesh.updateBound();
        updateModelBound();
    }
}
