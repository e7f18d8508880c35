/*
 * Picks which tooltip hint to show from the game state and stored prefs. currentState runs the
 * checks in a fixed priority order and returns the first that matches, or NONE. The trick lookups
 * read the player's tier and medal level and clamp each to the last loaded entry. They then
 * compare the catalog's tricks against what the player owns, what is pending purchase, and each
 * trick's level and score. Errors during the tier lookups go to ErrorReporter and are treated as
 * no match.
 */
package com.fenrevel.ui.engine.advice;

import com.prirevik.protocol.messages.PendingPurchaseMessage;
import com.prirevik.protocol.messages.TrickState;
import com.prirevik.rhythm.LevelTier;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.DualListHolder;
import com.fenrevel.model.ListHolder;
import com.fenrevel.model.TierData;
import com.fenrevel.model.TierLoader;
import com.fenrevel.model.TrickObjective;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.util.ItemCatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acra.ErrorReporter;

public class TransitionHelper {
   private SkateGameState state;
   private Prefs prefs;

   public TransitionHelper(SkateGameState gameState, Prefs prefs) {
      this.state = gameState;
      this.prefs = prefs;
   }

   /**
    * The order matters: a buyable trick outranks a level-up, and both outrank the run-count,
    * survival and tournament hints, so only the highest-priority true check is reported.
    */
   public TooltipState currentState() {
      return this.hasTrickPurchase()?TooltipState.PURCHASE_TRICK:(this.hasTrickLevelUp()?TooltipState.LEVEL_UP_TRICK:(this.canGoSkate()?TooltipState.GO_SKATE:(this.needsUpgrade()?TooltipState.NEED_UPGRADE:(this.isFreestylePlayable()?TooltipState.PLAY_FREESTYLE:(this.checkTournament()?TooltipState.PLAY_TOURNAMENT:TooltipState.NONE)))));
   }

   private boolean checkTournament() {
      if(this.state.getTier() == 0 && !this.prefs.get(PrefKey.TOURNAMENT_PLAYED, false) && this.state.getMedalLevel() <= 0 && this.state.getChallengeType() != ChallengeType.TOURNAMENT && this.state.getLadderProgress(0) >= 5) {
         try {
            ListHolder list = (this.state.getTier() < TierLoader.tiers.size()?(TierData)TierLoader.tiers.get(this.state.getTier()):(TierData)TierLoader.tiers.get(TierLoader.tiers.size() - 1)).getListData();
            int i = this.state.getMedalLevel();
            DualListHolder e;
            if(i < list.getItems().size()) {
               e = (DualListHolder)list.getItems().get(i);
            } else {
               e = (DualListHolder)list.getItems().get(list.getItems().size() - 1);
            }
         } catch (Exception exception) {
            ErrorReporter.getInstance().handleException(exception);
         }
      }

      return false;
   }

   private boolean isFreestylePlayable() {
      return this.state.getTier() == 0 && this.state.getChallengeType() != ChallengeType.PRACTICE && this.state.getChallengeType() == ChallengeType.SURVIVAL && !this.state.isGameActive() && !this.state.isSurvivalFailed();
   }

   /**
    * True only after a survival run has ended in failure and no prompt is currently showing.
    */
   private boolean needsUpgrade() {
      return !this.state.isShowPrompt() && this.state.getChallengeType() == ChallengeType.SURVIVAL && !this.state.isGameActive() && this.state.isSurvivalFailed();
   }

   /**
    * Applies only in tier 0 until five runs are done; with 4 completed runs it is true, and at 5
    * it turns false.
    */
   private boolean canGoSkate() {
      return this.state.getRunsCompleted() < 5 && this.state.getTier() == 0;
   }

   private boolean hasTrickLevelUp() {
      return this.findTrickToLevelUp() != null;
   }

   private boolean hasTrickPurchase() {
      return this.findTrickToPurchase() != null;
   }

   /**
    * Returns the first trick in the current medal entry that the player has not bought and that
    * has no pending purchase. Any exception is reported and yields null, so callers treat failure
    * as nothing to buy.
    */
   public TrickItem findTrickToPurchase() {
      try {
         // Tier index is clamped: with 3 tiers loaded and tier 7 stored, index 2 is used.
         ListHolder exception = (this.state.getTier() < TierLoader.tiers.size()?(TierData)TierLoader.tiers.get(this.state.getTier()):(TierData)TierLoader.tiers.get(TierLoader.tiers.size() - 1)).getListData();
         int trick = this.state.getMedalLevel();
         DualListHolder dlh;
         // Medal level is clamped the same way, so a level past the end reuses the last entry.
         if(trick < exception.getItems().size()) {
            dlh = (DualListHolder)exception.getItems().get(trick);
         } else {
            dlh = (DualListHolder)exception.getItems().get(exception.getItems().size() - 1);
         }

         ArrayList tricks = new ArrayList();
         List left = dlh.getTricks();
         if(left != null) {
            tricks.addAll(left);
         }

         List right = dlh.getTricks();
         if(right != null) {
            tricks.addAll(right);
         }

         TrickItem trick1 = null;
         Iterator iterator = tricks.iterator();

         // first trick the player does not own yet
         while(iterator.hasNext()) {
            TrickObjective objective = (TrickObjective)iterator.next();
            trick1 = ItemCatalog.findTrickById(objective.getTrickId());
            // A trick id missing from the catalog throws here; the catch below reports it and the
            // method returns null.
            if(!this.state.hasPurchasedTrick(trick1.id)) {
               break;
            }

            // Cleared so that, if every trick is owned, the loop ends with null rather than the
            // last trick checked.
            trick1 = null;
         }

         // A trick already awaiting a purchase receipt is not offered again; a match on the
         // receipt id suppresses the hint.
         if(trick1 != null) {
            Iterator pendingIterator = this.state.getPendingPurchases().iterator();

            while(pendingIterator.hasNext()) {
               PendingPurchaseMessage pending = (PendingPurchaseMessage)pendingIterator.next();
               if(pending.receipt.equals(trick1.id)) {
                  trick1 = null;
                  break;
               }
            }
         }

         return trick1;
      } catch (Exception ex) {
         ErrorReporter.getInstance().handleException(ex);
         return null;
      }
   }

   /**
    * Walks the catalog in order and returns the first trick the player holds that is below its top
    * level and whose score has reached the XP required by the entry at its current level index.
    * For example, with 4 levels a trick at level 3 is skipped, and one at level 1 needs the score
    * set in level entry 1.
    */
   public TrickItem findTrickToLevelUp() {
      Iterator iterator = ItemCatalog.listTricks().iterator();

      TrickItem trick;
      TrickState playerTrick;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         trick = (TrickItem)iterator.next();
         playerTrick = this.state.getTrickState(trick.id);
      } while(playerTrick == null || playerTrick.level.intValue() >= trick.effect.getLevels().size() - 1 || playerTrick.score.intValue() < ((LevelTier)trick.effect.getLevels().get(playerTrick.level)).getXpRequired());

      return trick;
   }
}
