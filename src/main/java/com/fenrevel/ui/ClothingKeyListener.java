/*
 * Keyboard handler on the clothing screen for nudging the hat and turning the chase camera. After
 * each event it logs the hat's position and scale whenever a hat exists.
 */
package com.fenrevel.ui;

import com.jme3.input.controls.ActionListener;
import com.jme3.scene.Node;

class ClothingKeyListener implements ActionListener
{
    final ClothingScreen screen;

    ClothingKeyListener(ClothingScreen ref)
    {
        screen = ref;
    }

    @Override
    public void onAction(String name, boolean value, float tpf)
    {
        // The hat node is looked up again on every event and may be null, so each hat action
        // checks it.
        Node hat = ClothingScreen.getGame().getClothingBuilder()
                .getHatNode();

        // Actions fire only on press (value true). E and R move the hat ±0.05 along z, D and F
        // along y, C and V along x.
        if (name.equals("E") && value && hat != null)
        {
            hat.move(0, 0, +0.05f);
        }

        if (name.equals("R") && value && hat != null)
        {
            hat.move(0, 0, -0.05f);
        }

        if (name.equals("D") && value && hat != null)
        {
            hat.move(0, +0.05f, 0);
        }

        if (name.equals("F") && value && hat != null)
        {
            hat.move(0, -0.05f, 0);
        }

        if (name.equals("C") && value && hat != null)
        {
            hat.move(+0.05f, 0, 0);
        }

        if (name.equals("V") && value && hat != null)
        {
            hat.move(-0.05f, 0, 0);
        }

        // Q and W scale the hat by 0.99 and 1.01. The effect multiplies, so ten W presses give
        // 1.01^10 ≈ 1.105.
        if (name.equals("Q") && value && hat != null)
        {
            hat.scale(0.99f);
        }

        if (name.equals("W") && value && hat != null)
        {
            hat.scale(1.01f);
        }

        // Keys 4 and 8 store the camera's current horizontal or vertical rotation plus 0.1 radians
        // as the new default.
        if (name.equals("4") && value && screen.chaseCam != null)
        {
            screen.chaseCam.setDefaultHorizontalRotation(screen.chaseCam.getHorizontalRotation() + 0.1f);
        }

        if (name.equals("8") && value && screen.chaseCam != null)
        {
            screen.chaseCam.setDefaultVerticalRotation(screen.chaseCam.getVerticalRotation() + 0.1f);
        }

        // Logs on releases as well as presses.
        if (hat != null)
        {
            ClothingScreen.LOG.info("hat at: " + hat.getLocalTranslation().x
                    + "," + hat.getLocalTranslation().y + "," + hat.getLocalTranslation().z
                    + " scale " + hat.getLocalScale());
        }
    }
}
