/*
 * Reacts to the rhythm engine's trick events for the gameplay screen, with all state living on the
 * shared GameplayScreen. A trick moves through onPushUp, which starts a fresh TrickData tally,
 * then onAirtime, which picks the trick effect from the last gesture and the skater animation,
 * then onComplete, which scores the landing into that tally, applies mode-specific goal and
 * failure rules, updates meters and effects, and finally appends the tally to tricksDone.
 * onComplete reads inputHandler and trickTally, so it depends on the two earlier calls having run
 * for the same trick.
 */
package com.fenrevel.ui.gameplay;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.rhythm.HitResult;
import com.prirevik.rhythm.LevelTier;
import com.prirevik.rhythm.Rating;
import com.prirevik.rhythm.ScoreCalculator;
import com.prirevik.rhythm.TrickListener;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.ScoreType;
import com.fenrevel.model.TrickData;
import com.fenrevel.deck.Category;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.element.Tooltip3D;
import com.fenrevel.util.Colors;
import com.fenrevel.util.ItemCatalog;

import java.util.ArrayList;
import java.util.List;

// An implementation of the TrickListener for handling trick detection events.
class TrickScoreListener implements TrickListener {
  
  // Reference to the parent GameplayScreen.
  final GameplayScreen screen;
  
  // Constructor.
  TrickScoreListener(GameplayScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public void onPushUp(HitResult result, float value) {
    GameplayScreen.LOGGER.warning("execution value: " + value);
    // Outside active play or while ending, a push shows the press-hold tooltip once per screen
    // and, before any landing, starts the entry animation.
    if (!screen.isPlayingState() || screen.playState == PlayState.ENDING) {
      if (!screen.pressHoldShown) {
        screen.pressHoldShown = true;
        if (screen.pressHoldTooltip != null) screen.onBackgroundLoaded(screen.pressHoldTooltip);
      }
      if (screen.landedCount == 0) {
        screen.playState = PlayState.START_ANIM;
        screen.skaterAnimator.play(SkaterAnimationType.Enter2_Animation);
      }
    }
    // Each push replaces the tally, so onComplete fills a fresh record rather than one already
    // added to tricksDone.
    screen.trickTally = new TrickData();
    if (screen.tutorialHints != null) screen.tutorialHints.onJump();
  }

  @Override
  public void onPushDown(HitResult result, float value) {
    // Only before active play does a push-down clear needsReset; during play this handler does
    // nothing.
    if (!screen.isPlayingState()) {
      if (screen.mode == ChallengeType.TUTORIAL) {
        HitResult expected = HitResult.GOOD;
      }
      screen.needsReset = false;
    }
  }

  @Override
  public void onTrick(HitResult result, int rotation, float height, String heightDesc, boolean bonus) {
    screen.soundLoop.reset();
    if (screen.isPlayingState()) {
    }
  }

  @Override
  public void onAirtime(float rotation, String heightDescription, int height) {
    // inputHandler is cleared first so the previous trick's effect never carries over; it stays
    // null if no catalogue trick matches the chosen direction.
    screen.inputHandler = null;
    screen.resetRotation();
    if (screen.lastDirection != null) {
      
      // Apply the appropriate trick.
      TrickItem trick = ItemCatalog.findTrickByButton(screen.lastDirection);
      if (trick != null) {
        screen.inputHandler = trick.effect;
      }
    } else {
      
      // No gesture was made; fall back to the UP trick.
      TrickItem trick = ItemCatalog.findTrickByButton(Direction.UP);
      if (trick != null) {
        screen.inputHandler = trick.effect;
      }
    }
    
    // Pick an animation from the rotation.
    screen.skaterAnimator.update(rotation);
    String anim = screen.skaterAnimator.nextAnimation();
    // Normally the run finishes once landings reach the required count, and a required count of
    // zero never finishes this way; the mode checks below override or add to this.
    boolean finished = screen.landedCount >= screen.requiredCount && screen.requiredCount > 0;
    
    // In the tutorial the landing count is ignored and only tutorialPassed decides.
    if (screen.mode == ChallengeType.TUTORIAL) finished = (screen.tutorialPassed) ? true : false;
    if (screen.mode == ChallengeType.SURVIVAL && screen.survivalStrikes >= 3) {finished = true;}
    // Both tints go back to white while airborne; onComplete switches them to LANDED_TINT on
    // landing.
    screen.whiteTint.getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
    screen.wheelBackgroundSprite.getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
    
    // Tournament, ladder and prize runs also finish once the goals are complete.
    if (screen.gameConfig.mode == ChallengeType.TOURNAMENT || screen.gameConfig.mode == ChallengeType.LADDER || screen.gameConfig.mode == ChallengeType.PRIZE) {
      boolean challComplete = true;
      if (!screen.goalList.isComplete()) {
        challComplete = false;
      }
      if (challComplete) finished = true;
    }
    
    // Multiplayer runs finish once the goals are complete while the rounds differ.
    if (screen.gameConfig.mode == ChallengeType.MULTI_CHALLENGE) {
      boolean challComplete = true;
      // When the rival entry has the player's own id, the run never finishes early here, even with
      // goals complete.
      if (screen.gameConfig.youEntry.getId() == screen.gameConfig.rivalEntry.getId()) {
        challComplete = false;
      }
      if (!screen.goalList.isComplete()) {
        challComplete = false;
      }
      if (challComplete) finished = true;
    }

    // Play the exit animation once the run is finished, otherwise the chosen trick animation.
    if (finished) {
      screen.skaterAnimator.play(SkaterAnimationType.Exit_Animation);
    } else {
      screen.skaterAnimator.playByName(anim);
    }
    screen.grounded = false;
    if (screen.trickProgress != null) {
      screen.trickProgress.onAirborne();
    }
  }

  @Override
  public void onComplete() {
    /* compute score */
    screen.grounded = true;
    // levelUpShown is cleared per landing, so each particle burst below fires at most once per
    // landing, and a bits burst suppresses the cash burst on the same landing.
    screen.levelUpShown = false;
    Rating quality = screen.rateLanding(screen.rotation);
    // Radians to degrees.
    int rotate = Math.abs(Math.round(screen.rotation * 57.295776F));

    // Rounds the absolute rotation to the nearest multiple of 180 degrees, with a remainder of
    // exactly 90 rounding down: 1.6 rad gives 92 degrees, remainder 92, so 180; 3.5 rad gives 201,
    // remainder 21, so 180; 5.0 rad gives 286, remainder 106, so 360.
    int ninty = rotate % 180;
    int rotation = rotate - ninty;
    if (ninty > 90) rotation += 180;
    String trickName = Category.TRICK.withIndex(screen.inputHandler.getTrickId());
    // The delay keeps the signed degree value, while the penalty holds the rounded magnitude and
    // flipped records the sign.
    screen.trickTally.setDelay(Math.round(screen.rotation * 57.295776F));
    screen.trickTally.setPenalty(rotation);
    screen.trickTally.setFlipped(screen.rotation < 0);
    screen.trickTally.setDifficulty(quality);
    screen.trickTally.setName(trickName);
    screen.trickTally.setRating(screen.simulation.getMaxHeight());

    int rating = quality.getValue();
    // The repeat level is left unset in multi-challenge mode.
    if (screen.mode != ChallengeType.MULTI_CHALLENGE) screen.trickTally.setLevel(screen.computeRepeatedLevel(trickName));
    // A landing rating of zero never charges incrementScoreAtExpense, and ladder and
    // multi-challenge runs skip it as well.
    if (rating != 0) {
      if (screen.mode != ChallengeType.LADDER && screen.mode != ChallengeType.MULTI_CHALLENGE) screen.incrementScoreAtExpense(trickName);
    }
    TrickState trickState = screen.gameState11.getTrickState(trickName);
    LevelTier levelData;
    // The stored trick level indexes the effect's level list, clamped to its last entry: with
    // three levels, a stored level of 5 uses index 2.
    if (trickState.level.intValue() < screen.inputHandler.getLevels().size()) {
      levelData = (LevelTier) screen.inputHandler.getLevels().get(trickState.level);
    } else {
      levelData = (LevelTier) screen.inputHandler.getLevels().get(screen.inputHandler.getLevels().size() - 1);
    }

    GameplayScreen.LOGGER.info("calculating trick score: base " + levelData.getPoints() + " repeat " + screen.trickTally.getLevel() + " landing " + rating + " rotation "
        + (rotation / 180) + " height " + screen.trickTally.getRating());
    // The score weighs the level's base points, the repeat level, the landing rating value, the
    // number of half turns (rotation / 180) and the max height; the XP on the next step also uses
    // the current trick XP score.
    screen.trickTally.setTier(ScoreCalculator.computeWeighted(levelData.getPoints(), screen.trickTally.getLevel(), rating, rotation / 180,
        screen.trickTally.getRating()));
    GameplayScreen.LOGGER.info("trick score: " + screen.trickTally.getTier());
    screen.trickTally.setSpins(ScoreCalculator.applyBonus(screen.trickTally.getLevel(), rating, rotation / 180, screen.gameState11.getScore(
      ScoreType.TRICK_XP)));

    /* update goal */
    if (screen.mode == ChallengeType.MULTI_CHALLENGE) {
      int tricks = screen.computeTrickScore();
      screen.goalList.setScore(tricks);
    } else {
      screen.goalList.addScore(screen.trickTally.getTier());
    }
    
    GoalFailureReason failType = screen.goalList.checkObjectives(screen.trickTally);
    
    // Once four tricks are recorded, the trick must be one of them.
    if (screen.mode == ChallengeType.MULTI_CHALLENGE && screen.gameConfig.youEntry.getId() != screen.gameConfig.rivalEntry.getId()) {
      boolean trickGood = false;
      for(TrickExecutionState trick : (List<TrickExecutionState>) screen.gameConfig.rivalEntry.getDisplayRecord().steps) {
        TrickItem item = ItemCatalog.findTrickById(trick.level.intValue());
        if (item.id.equals(screen.trickTally.getName())) {
          trickGood = true;
          break;
        }
      }
      if (!trickGood) {
        if (screen.gameConfig.rivalEntry.getDisplayRecord().steps.size() >= 4 && !trickGood) {
          failType = GoalFailureReason.TRICK_WRONG;
        }
      }
    }
    
    // Tournament mission failure rules.
    if (screen.mode == ChallengeType.TOURNAMENT || screen.mode == ChallengeType.PRIZE) {
      // A wrong trick or rotation subtracts the score added above and zeroes this tally's score,
      // so it adds nothing to later totals.
      if (failType == GoalFailureReason.TRICK_WRONG || failType == GoalFailureReason.ROTATION_WRONG) {
        screen.goalList.addScore(screen.trickTally.getTier() * -1);
        screen.trickTally.setTier(0);
      }
      // OBJECTIVE_COMPLETE fails the goal list when any active goal still has an objective set.
      if (failType == GoalFailureReason.OBJECTIVE_COMPLETE) {
        for(GoalEntry entry: (List<GoalEntry>) screen.goalList.getActiveGoals()) {
          if (entry.objective != null) {
            screen.goalList.fail();
            break;
          }
        }
      }
      if (failType == GoalFailureReason.TRICK_WRONG) {
        screen.goalList.fail();
      }
    }
    
    // Ladder mission failure rules.
    if (screen.mode == ChallengeType.LADDER) {
      if (failType == GoalFailureReason.TRICK_WRONG) {
        screen.goalList.fail();
      }
    }
   
    // The XP from applyBonus is credited to this trick by name.
    screen.gameState11.addTrickXp(trickName, screen.trickTally.getSpins());
    screen.whiteTint.getMaterial().setColor("Color", GameplayScreen.LANDED_TINT);
    screen.wheelBackgroundSprite.getMaterial().setColor("Color", GameplayScreen.LANDED_TINT);
    GameplayScreen.LOGGER.info("PASS: rot " + screen.trickTally.getPenalty() + " repeatCount " + screen.trickTally.getLevel() + " quality: " + screen.trickTally.getDifficulty() + " height " + screen.trickTally
        .getRating() + " score " + screen.trickTally.getTier() + " exp " + screen.trickTally.getSpins());
    switch(quality) {
    case EPIC:
    case PERFECT:
      // EPIC and PERFECT landings extend the combo streak; any other rating resets it to zero.
      screen.comboStreak++;
      if (screen.comboDisplay != null) {
        screen.comboDisplay.setOpacity(1.0f);
        screen.comboDisplay.showBonus(screen.comboStreak);
      }
      
      // In challenges, a great landing earns a bonus pass while passes remain.
      if (screen.mode == ChallengeType.CHALLENGE || screen.mode == ChallengeType.DAILY_CIRCUIT) {
        // Bonus passes stop once requiredCount reaches timeLimit plus bonus: with 5 and 2, a
        // required count of 6 becomes 7 and no more are granted. Granting one also sets the state
        // back to PLAYING so the run continues.
        if (screen.requiredCount < (screen.gameConfig.timeLimit + screen.gameConfig.bonus)) {
          screen.passDisplay.addPass();
          screen.requiredCount++;
          screen.playState = PlayState.PLAYING;
          screen.bonusBadge.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
          screen.showText("BONUS PASS!", Colors.gold());
        }
        break;
      }
      break;
    default:
      screen.comboStreak = 0;
      break;
    }

    // Only PERFECT, not EPIC, drops gold sparks.
    if (quality == Rating.PERFECT) {
      screen.dropSparks(1.0f, Colors.gold());
    }
    screen.landedCount++;
    if (screen.trickProgress != null) {
      screen.trickProgress.onLanded(screen.trickTally, failType);
    }
    if (screen.needToWinMeter != null) {
      // The multi-challenge meter is rebuilt from scratch: for each rival step it shows the best
      // score among earlier attempts plus this one for that trick, skipping unscored tricks, and
      // while the rival has fewer than four steps it adds bars from goalList.bestPasses.
      if (screen.mode == ChallengeType.MULTI_CHALLENGE) {
        screen.needToWinMeter.clear();
        List<TrickData> attempts = new ArrayList<TrickData>();
        attempts.addAll(screen.tricksDone);
        attempts.add(screen.trickTally);
        for (TrickExecutionState trick : (List<TrickExecutionState>) screen.gameConfig.rivalEntry.getDisplayRecord().steps) {
          TrickItem item = ItemCatalog.findTrickById(trick.level.intValue());
          int max = 0;
          Rating r = Rating.BAD;
          for (TrickData attempt : attempts) {
            if (attempt.getName().equals(item.id) && attempt.getTier() > max) {
              max = attempt.getTier();
              r = attempt.getDifficulty();
            }
          }
          if (max > 0) {
            screen.needToWinMeter.addBar(max, r, false);
          }
        }
        if (screen.gameConfig.rivalEntry.getDisplayRecord().steps.size() < 4) {
          List<TrickData> results = (List<TrickData>) screen.goalList.bestPasses(screen.gameConfig.rivalEntry.getDisplayRecord(), attempts);
          for(TrickData result : results) {
            screen.needToWinMeter.addBar(result.getTier(), result.getDifficulty(), false);
          }
        }
      } else {
        // Other modes add one bar for this landing, with extra detail only on devices that report
        // particle capability.
        boolean highDetail = (GameplayScreen.getGame().isParticleCapable());
        screen.needToWinMeter.addBar(screen.trickTally.getTier(), quality, highDetail);
      }
    }
    
    // Survival mode leaves the pass display alone and tracks strikes instead.
    if (screen.mode != ChallengeType.SURVIVAL) screen.passDisplay.advance();

    screen.airTimer = 0.0f;
    
    // Increment the number of strikes if there is a landing problem in survival mode.
    if (screen.mode == ChallengeType.SURVIVAL) {
      // A BAD landing or a rounded rotation below rotateTarget adds one strike, and only the first
      // strike shows a message; onAirtime ends the run at three strikes.
      if (screen.trickTally.getDifficulty() == Rating.BAD) {
        screen.survivalStrikes++;
        if (screen.survivalStrikes < 2) {
          screen.showText("BAD LANDING", Colors.ratingBad());
        }
        screen.xDisplay.addStrike();
      } else if (screen.trickTally.getPenalty() < screen.rotateTarget) {
        screen.survivalStrikes++;
        if (screen.survivalStrikes < 2) {
          screen.showText("ROTATE " + screen.rotateTarget + "!", Colors.ratingBad());
        }
        screen.xDisplay.addStrike();
      }
      // tricksDone does not yet hold this landing, so size 0 means the first landing: the target
      // rises by 360 after it, then by 180 after the third and fifth landings in tier 0, also
      // after the seventh in tier 1, and also after the ninth in tier 2.
      if (screen.tricksDone.size() == 0) {
        screen.rotateTarget += 360;
        screen.goalList.setObjectiveText("ROTATE " + screen.rotateTarget);
        screen.goalList.showObjective();
      }
      if (screen.tier == 0 && (screen.tricksDone.size() == 2 || screen.tricksDone.size() == 4)) {
        screen.rotateTarget += 180;
        screen.goalList.setObjectiveText("ROTATE " + screen.rotateTarget);
        if (screen.survivalStrikes < 3) screen.goalList.showObjective();
      }
      if (screen.tier == 1 && (screen.tricksDone.size() == 2 || screen.tricksDone.size() == 4 || screen.tricksDone.size() == 6)) {
        screen.rotateTarget += 180;
        screen.goalList.setObjectiveText("ROTATE " + screen.rotateTarget);
        if (screen.survivalStrikes < 3) screen.goalList.showObjective();
      }
      if (screen.tier == 2 && (screen.tricksDone.size() == 2 || screen.tricksDone.size() == 4 || screen.tricksDone.size() == 6
          || screen.tricksDone.size() == 8)) {
        screen.rotateTarget += 180;
        screen.goalList.setObjectiveText("ROTATE " + screen.rotateTarget);
        if (screen.survivalStrikes < 3) screen.goalList.showObjective();
      }
      // scoreTargetReached is set once this landing pushes the survival total strictly above
      // goalPoints.
      int runningScore = 0;
      for (TrickData tally : (List<TrickData>) screen.tricksDone)
        runningScore += tally.getTier();
      if ((screen.trickTally.getTier() + runningScore) > screen.gameConfig.goalPoints && !screen.scoreTargetReached) {
        screen.scoreTargetReached = true;
      }
    }

    // Burst of bits when the run first crosses the target score.
    if (screen.gameConfig.goalPoints > 0) {
      int runningScore = 0;
      for (TrickData tally : (List<TrickData>) screen.tricksDone)
        runningScore += tally.getTier();
      int newScore = screen.trickTally.getTier() + runningScore;
      // Fires only on the landing that moves the total from below goalPoints to at or above it, so
      // later landings past the target add no burst.
      if ((runningScore < screen.gameConfig.goalPoints) && (newScore >= screen.gameConfig.goalPoints) && screen.levelUpShown == false) {
        GameplayScreen.getGame().getParticles().spawnEffectAt(ParticleType.BITS, Colors.gold(), 0.2f, 15, new Vector2f(GameplayScreen.widthPercent(4), GameplayScreen.heightPercent(90)));
        screen.levelUpShown = true;
      }
    }
    // Appended last, so every check above treats tricksDone as holding only the earlier landings.
    screen.tricksDone.add(screen.trickTally);
    
    screen.soundLoop.playRating(quality);
   
    if (screen.cashLabel != null) {
      screen.cashLabel.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
      // The cash burst needs a non-BAD landing and no bits burst on this landing.
      if (screen.trickTally.getDifficulty() != Rating.BAD && screen.levelUpShown == false) {
        GameplayScreen.getGame().getParticles().spawnEffectAt(ParticleType.CASH, Colors.gold(), 0.1f, 6, new Vector2f(GameplayScreen.widthPercent(95), screen.cashLabel.getY()
            - GameplayScreen.widthPercent(1)));
        screen.levelUpShown = true;
      }
      screen.updateCashDisplay();
    }
    // When the rival entry is the player's own, goal scores are refreshed from all landings,
    // including this one.
    if (screen.mode == ChallengeType.MULTI_CHALLENGE && screen.gameConfig.rivalEntry.getIdString().equals(screen.gameConfig.youEntry.getIdString())) {
      screen.goalList.updateScores(screen.tricksDone);
    }

    // Every active 3D tooltip is hidden once a landing has been processed.
    for(Tooltip3D tip : (List<Tooltip3D>) screen.activeTooltips) {
      tip.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
    }
  }
}
