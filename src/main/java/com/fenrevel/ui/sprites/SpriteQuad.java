package com.fenrevel.ui.sprites;

import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;

/**
 * Quad that maps to a sprite in a sprite sheet
 */
public class SpriteQuad extends Mesh {
    private float width, height;

    /**
     * Create a quad with the given size and texture coordinates
     * @param width width of the quad
     * @param height height of the quad
     * @param U1 Min U
     * @param U2 Max U
     * @param V1 Min V
     * @param V2 Max V
     * @param flip swap V1 and V2 in the texture coordinates
     */
    public SpriteQuad(float width, float height, float U1, float U2, float V1, float V2, boolean flip) {
        rebuildQuad(width, height, U1, U2, V1, V2, flip);
    }

    public void rebuildQuad(float width, float height, float U1, float U2, float V1, float V2, boolean flip)
    {
        this.width = width;
        this.height = height;
        // The origin is the bottom-left corner, and the vertices go counter-clockwise: (0,0),
        // (w,0), (w,h), (0,h).
        setBuffer(VertexBuffer.Type.Position, 3, new float[]{
            0,      0,     0,
            width,  0,     0,            
            width,  height,     0,            
            0,      height,     0
        });

        //rebuild the texture coordinates
        if(flip)
        {
            // When flipped, the bottom vertices take V2 and the top ones V1, swapping the V range.
            setBuffer(VertexBuffer.Type.TexCoord, 2, new float[]{
                U1, V2,
                U2, V2,
                U2, V1,
                U1, V1
            });
        }
        else
        {
            setBuffer(VertexBuffer.Type.TexCoord, 2, new float[]{
                U1, V1,
                U2, V1,
                U2, V2,
                U1, V2
            });
        }
        
        // All four normals point along +Z.
        setBuffer(VertexBuffer.Type.Normal, 3, new float[]{
            0,      0,     1,
            0,      0,     1,            
            0,      0,     1,            
            0,      0,     1            
        });
        
        // A negative height mirrors the quad in Y, which reverses the winding. The reversed index
        // order keeps both triangles facing the same way as in the positive case.
        if(height < 0)
        {
            setBuffer(VertexBuffer.Type.Index, 3, new short[]{
                0, 2, 1,
                0, 3, 2
            });
        }
        else
        {
            // z-up    
            setBuffer(VertexBuffer.Type.Index, 3, new short[]{
                0, 1, 2,
                0, 2, 3
            });
        }
        
        updateBound();        
    }
}
