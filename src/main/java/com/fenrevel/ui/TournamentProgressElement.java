/*
 * Draws tournament progress for a given round from a track sprite, a current-round marker, a tick
 * for each finished round and trophy sprites for the later rounds. Positions are hand-tuned
 * fractions of the track width and sprite sizes, set per round rather than by one formula. Rounds
 * 0 to 3 move a small marker along the track, 5 to 7 place an enlarged one, and round 8 hides it.
 */
package com.fenrevel.ui;

import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.sprites.Sprite;

class TournamentProgressElement extends Element {
   final SelectionScreen screen;

   public TournamentProgressElement(SelectionScreen screen, int round) {
      this.screen = screen;
      SelectionScreen.log.info("tournament round: " + round);
      Sprite track = screen.spriteAtlas.createSprite("selection_tournament_progress", screen.assetManager);
      this.addChild(track);
      Sprite marker = screen.spriteAtlas.createSprite("selection_tournament_current", screen.assetManager);
      marker.setWidth(marker.getWidth() * 0.7F);
      marker.setHeight(marker.getHeight() * 0.7F);
      // This formula is the fallback for rounds with no case below, such as 4, where x = 0.16 ×
      // marker width + 0.48 × track width.
      marker.setLocalTranslation(marker.getWidth() * 0.16F + (float)round * track.getWidth() * 0.12F, marker.getHeight() * 0.19F, 0.0F);
      if (round == 0) {
         marker.setLocalTranslation(marker.getWidth() * 0.05F, marker.getHeight() * 0.19F, 0.0F);
      }

      if (round == 1) {
         marker.setLocalTranslation(marker.getWidth() * 0.14F + (float)round * track.getWidth() * 0.1F, marker.getHeight() * 0.19F, 0.0F);
      }

      if (round == 2) {
         marker.setLocalTranslation(marker.getWidth() * 0.16F + (float)round * track.getWidth() * 0.115F, marker.getHeight() * 0.19F, 0.0F);
      }

      if (round == 3) {
         marker.setLocalTranslation(marker.getWidth() * 0.13F + (float)round * track.getWidth() * 0.12F, marker.getHeight() * 0.19F, 0.0F);
      }

      // Rounds 5 to 7 enlarge the already reduced marker by 1.7, to 119% of the sprite, and pin it
      // at 58%, 72% and 86.5% of the track width.
      if (round == 5) {
         marker.setWidth(marker.getWidth() * 1.7F);
         marker.setHeight(marker.getHeight() * 1.7F);
         marker.setLocalTranslation(track.getWidth() * 0.58F, marker.getHeight() * -0.07F, 0.0F);
      }

      if (round == 6) {
         marker.setWidth(marker.getWidth() * 1.7F);
         marker.setHeight(marker.getHeight() * 1.7F);
         marker.setLocalTranslation(track.getWidth() * 0.72F, marker.getHeight() * -0.07F, 0.0F);
      }

      if (round == 7) {
         marker.setWidth(marker.getWidth() * 1.7F);
         marker.setHeight(marker.getHeight() * 1.7F);
         marker.setLocalTranslation(track.getWidth() * 0.865F, marker.getHeight() * -0.07F, 0.0F);
      }

      if (round == 8) {
         // At round 8 the marker is still added but culled.
         marker.setCullHint(Spatial.CullHint.Always);
      }

      this.addChild(marker);
      // Ticks are capped at five: round 3 draws three, any round from 5 up draws five, and a
      // negative round draws none.
      int finishedCount = round;
      if (round >= 5) {
         finishedCount = 5;
      }

      for(int step = 0; step < finishedCount; ++step) {
         Sprite finished = screen.spriteAtlas.createSprite("selection_tournament_finished", screen.assetManager);
         finished.setWidth(finished.getWidth() * 1.0F * 0.7F);
         finished.setHeight(finished.getHeight() * 1.0F * 0.7F);
         // Each tick steps 11.5% of the track width. Steps 2 to 4 use 12%, and step 4 also has a
         // slightly larger start offset. For example, step 3 sits at 0.1 × tick width + 0.36 ×
         // track width.
         finished.setLocalTranslation(finished.getWidth() * 0.1F + (float)step * track.getWidth() * 0.115F, track.getHeight() * 0.15F, 0.0F);
         if (step == 2) {
            finished.setLocalTranslation(finished.getWidth() * 0.1F + (float)step * track.getWidth() * 0.12F, track.getHeight() * 0.15F, 0.0F);
         }

         if (step == 3) {
            finished.setLocalTranslation(finished.getWidth() * 0.1F + (float)step * track.getWidth() * 0.12F, track.getHeight() * 0.15F, 0.0F);
         }

         if (step == 4) {
            finished.setLocalTranslation(finished.getWidth() * 0.12F + (float)step * track.getWidth() * 0.12F, track.getHeight() * 0.15F, 0.0F);
         }

         this.addChild(finished);
      }

      // Trophies add up: round 6 shows the third-place sprite, 7 also the second, and 8 all three.
      if (round >= 6) {
         Sprite third = screen.spriteAtlas.createSprite("selection_tournament_3rd", screen.assetManager);
         third.setLocalTranslation(track.getWidth() * 0.58F, third.getHeight() * -0.2F, 0.0F);
         this.addChild(third);
      }

      if (round >= 7) {
         Sprite second = screen.spriteAtlas.createSprite("selection_tournament_2nd", screen.assetManager);
         second.setLocalTranslation(track.getWidth() * 0.71F, second.getHeight() * -0.2F, 0.0F);
         this.addChild(second);
      }

      if (round >= 8) {
         Sprite first = screen.spriteAtlas.createSprite("selection_tournament_1st", screen.assetManager);
         first.setLocalTranslation(track.getWidth() * 0.82F, track.getHeight() * -0.18F, 0.0F);
         this.addChild(first);
      }

   }
}
