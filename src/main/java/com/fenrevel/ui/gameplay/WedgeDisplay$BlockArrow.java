/*
 * Builds a flat, upward-pointing arrow mesh in the z=0 plane. A shaft rectangle, centred on x=0,
 * runs from y=0 to shaftHeight. On top of it sits a triangular head whose tip is at shaftHeight
 * plus triangleHeight. WedgeDisplay builds two of these as its pointer.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import java.nio.FloatBuffer;

public class WedgeDisplay$BlockArrow extends Mesh {
    final WedgeDisplay owner;

    public WedgeDisplay$BlockArrow(WedgeDisplay wedgeDisplay, float shaftWidth, float shaftHeight, float triangleWidth, float triangleHeight) {
        this.owner = wedgeDisplay;
        setMode(Mesh.Mode.Triangles);
        buildGeometry(shaftWidth, shaftHeight, triangleWidth, triangleHeight);
    }

    public void buildGeometry(float shaftWidth, float shaftHeight, float triangleWidth, float triangleHeight) {
        // Seven vertices of three floats each, and three triangles of three indices each.
        FloatBuffer posBuff = BufferUtils.createFloatBuffer(21);
        short[] idxBuff = new short[9];
        // Four shaft corners, then the two base corners and the tip of the head.
        posBuff.put(-(shaftWidth / 2.0f)).put(0.0f).put(0.0f);
        posBuff.put(shaftWidth / 2.0f).put(0.0f).put(0.0f);
        posBuff.put(-(shaftWidth / 2.0f)).put(shaftHeight).put(0.0f);
        posBuff.put(shaftWidth / 2.0f).put(shaftHeight).put(0.0f);
        posBuff.put(-(triangleWidth / 2.0f)).put(shaftHeight).put(0.0f);
        posBuff.put(triangleWidth / 2.0f).put(shaftHeight).put(0.0f);
        posBuff.put(0.0f).put(shaftHeight + triangleHeight).put(0.0f);
        // Two triangles form the shaft and one forms the head. Each is wound counter-clockwise
        // when seen from +z, the front-facing order under jME's default back-face culling.
        idxBuff[0] = 0;
        idxBuff[1] = 1;
        idxBuff[2] = 2;
        idxBuff[3] = 1;
        idxBuff[4] = 3;
        idxBuff[5] = 2;
        idxBuff[6] = 4;
        idxBuff[7] = 5;
        idxBuff[8] = 6;
        setBuffer(VertexBuffer.Type.Position, 3, posBuff);
        setBuffer(VertexBuffer.Type.Index, 3, idxBuff);
        // Recomputes the bounding volume from the new positions, so culling and picking see the
        // arrow's real extent.
        updateBound();
    }
}
