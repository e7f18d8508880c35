/*
 * Draws a rotating pointer from two layered block arrows whose tips reach outerRadius from the
 * origin, plus a wedge geometry that is created hidden. update points the outer arrow at the given
 * angle and recolours it from the hit rating. The inner arrow keeps a fixed half-turn rotation.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.prirevik.rhythm.Rating;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.util.Colors;

public class WedgeDisplay extends Element {
    private WedgeGeometry wedge;
    private Geometry arrowOuter;
    private static final ColorRGBA ARROW_COLOR = new ColorRGBA(0.19607843f, 0.19607843f, 1.0f, 0.8f);
    private Geometry arrowInner;
    private ColorRGBA arrowColor;

    public WedgeDisplay(AssetManager assetManager, float outerRadius, int segments) {
        // The wedge colour is set twice and ends as the PERFECT rating colour. The wedge starts
        // hidden, and nothing in this class shows it.
        wedge = new WedgeGeometry(assetManager, outerRadius, segments);
        wedge.setColor(ARROW_COLOR);
        wedge.setColor(Colors.forRating(Rating.PERFECT));
        wedge.setCullHint(Spatial.CullHint.Always);
        attachChild(wedge);
        // The shaft length is outerRadius minus the head length, so the tip lands exactly on
        // outerRadius. With radius 120, the shaft is 100 long, the head is 20 long and 15 wide,
        // the outer shaft is 6 wide and the inner shaft 4.8 wide.
        float height = outerRadius / 8.0f;
        float tip = outerRadius / 6.0f;
        WedgeDisplay$BlockArrow arrow = new WedgeDisplay$BlockArrow(this, outerRadius / 20.0f, outerRadius - tip, height, tip);
        arrowOuter = new Geometry("arrow", arrow);
        Material material = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        // arrowColor is the same object given to the outer material, and update changes it through
        // set rather than replacing it.
        arrowColor = new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f);
        material.setColor("Color", arrowColor);
        arrowOuter.setMaterial(material);
        arrowOuter.setLocalTranslation(0.0f, 0.0f, 0.02f);
        WedgeDisplay$BlockArrow arrow2 = new WedgeDisplay$BlockArrow(this, outerRadius / 25.0f, outerRadius - tip, height, tip);
        arrowInner = new Geometry("arrow", arrow2);
        Material innerMat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        innerMat.setColor("Color", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        arrowInner.setMaterial(innerMat);
        // z 0.01 keeps the inner arrow just behind the outer arrow at 0.02. Its half-turn about z
        // points it the opposite way.
        arrowInner.setLocalTranslation(0.0f, 0.0f, 0.01f);
        arrowInner.setLocalRotation(arrowOuter.getLocalRotation().fromAngles(0.0f, 0.0f, FastMath.PI));
        attachChild(arrowOuter);
        attachChild(arrowInner);
    }

    public void update(float targetAngle, Rating hitQuality) {
        wedge.updateWedge(FastMath.PI, FastMath.TWO_PI);
        arrowColor.set(Colors.forRating(hitQuality));
        // The mesh points along +y, so subtracting a quarter turn makes targetAngle measure from
        // +x. An angle of π/2 leaves the arrow upright, and 0 points it along +x.
        arrowOuter.setLocalRotation(arrowOuter.getLocalRotation().fromAngles(0.0f, 0.0f, targetAngle - FastMath.HALF_PI));
    }
}
