/*
 * Fills the rows of the challenge-history scrolling table and reacts to their events.
 * onRowSelected builds a row's fixed layout: a dotted separator, six labels and a hidden highlight
 * background, each tagged with a "type" user-data name from RowElementType. onRowAdded finds those
 * children again by name and writes one challenge into them, looking up both players in the
 * screen's division list by id. onRowRemoved shows the highlight, onRowUpdated hides it, and
 * onRowMoved opens another player's screen. All data is read from the owning PlayerScreen, so
 * recentChallenges and divisions must be set before rows are filled.
 */
package com.fenrevel.ui.multiplayer;

import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.prirevik.protocol.messages.RecentChallenge1;
import com.fenrevel.ui.engine.element.DottedLine;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.ScrollingTableRow;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ScrollingTableListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import java.util.List;

class ChallengeRowAdapter implements ScrollingTableListener {
    ChallengeRowAdapter(PlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRowSelected(ScrollingTableRow row) {
        // Columns are fractions of the row width: for a 1000-wide row the trend column is 150 wide
        // and the age column is 200, placed at x 800 so it ends at the right edge.
        final float totalWidth = row.getWidth();
        final float totalHeight = row.getHeight();
        float setTrend = totalWidth * 0.15f;
        float setNameWidth = totalWidth * 0.65f;
        float setAge = totalWidth * 0.2f;

        DottedLine dottedLine = new DottedLine(screen.assetManager, totalWidth);
        dottedLine.setLocalTranslation(0, totalHeight, 0);
        row.attachChild(dottedLine);

        BitmapFont font = FontFactory.loadFont(screen.assetManager, FontSize.MEDIUM);

        // credit trend
        Label label = new Label("+1", 0, 0, setTrend, totalHeight, font);
        label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
        // Placeholder caption and icon; onRowAdded replaces both with the real credit change and a
        // won or lost icon.
        Sprite sprite = screen.sprites.getSprite("mp_cred", screen.assetManager);
        label.setLeftIcon(sprite);

        row.attachChild(label);
        // The other callbacks look elements up through findChildByType with these same names, so
        // the tag strings on both sides must match.
        label.setUserData("type", RowElementType.TREND.toString());

        // first player
        label = new Label("challenger", 0, 0, PlayerScreen.widthPercent(50), totalHeight, font);
        label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);

        // resize label to fit
        label.setWidth(label.getTextWidth() + PlayerScreen.widthPercent(1));
        label.setX(setTrend);

        row.attachChild(label);
        label.setUserData("type", RowElementType.CHALLENGER.toString());

        // challenged
        label = new Label("challenged", label.getX() + label.getWidth(), 0, PlayerScreen.widthPercent(15), totalHeight, font);
        // Starts where the fitted challenger label ends; onRowAdded moves it again once the real
        // names are known.
        label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
        row.attachChild(label);
        label.setUserData("type", RowElementType.CHALLENGED.toString());
        Label challengedLabel = label;

        label = new Label("defender", 0, 0, PlayerScreen.widthPercent(50), totalHeight, font);
        label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);

        // resize label to fit
        label.setWidth(label.getTextWidth() + PlayerScreen.widthPercent(1));
        // The defender starts half a percent of screen width past the end of the "challenged"
        // text, not past its 15% box.
        label.setX(challengedLabel.getTextWidth() + challengedLabel.getX() + PlayerScreen.widthPercent(0.5f));

        row.attachChild(label);
        label.setUserData("type", RowElementType.DEFENDER.toString());

        // The result label begins where the defender label's fitted box ends; its caption becomes
        // "and won" or "and lost" for each challenge.
        label = new Label("and won", label.getX() + label.getWidth(), 0, PlayerScreen.widthPercent(15), totalHeight, font);
        label.setAlignment(HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
        row.attachChild(label);
        label.setUserData("type", RowElementType.RESULT.toString());

        // time of challenge
        label = new Label("just now", totalWidth - setAge, 0, setAge, totalHeight, font);
        // Right-aligned inside the last 20%, so the age text ends at the row edge.
        label.setAlignment(HorizontalAlignment.RIGHT, VerticalAlignment.CENTER);
        label.setColor(Colors.gray());
        row.attachChild(label);
        label.setUserData("type", RowElementType.AGE.toString());

        // Semi-transparent white highlight covering the whole row, attached last and hidden with
        // CullHint.Always until onRowRemoved shows it.
        Geometry bg = screen.createBackground(totalWidth, totalHeight, new ColorRGBA(1, 1, 1, 0.2f));
        row.attachChild(bg);
        bg.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        bg.setUserData("type", RowElementType.SELECTION.toString());
    }

    @Override
    public void onRowAdded(ScrollingTableRow row, int dataIndex) {
        // Indices outside recentChallenges are rejected before get, which would otherwise throw
        // IndexOutOfBoundsException; the row keeps what it showed before.
        if (dataIndex >= screen.recentChallenges.size()) {
            PlayerScreen.LOG.warning("dataIndex " + dataIndex + " over challenges size " + screen.recentChallenges.size());
            return;
        } else if (dataIndex < 0) {
            PlayerScreen.LOG.warning("dataIndex < 0");
            return;
        }

        RecentChallenge1 challenge = screen.recentChallenges.get(dataIndex);
        if (challenge == null) {
            PlayerScreen.LOG.warning("challenge is null");
            return;
        }

        DivisionEntry2 challenger = null;
        DivisionEntry2 defender = null;

        // The challenge's startTime and endTime are compared as ids against each division entry.
        // The loop never stops early, so with duplicate ids the last match wins.
        for (DivisionEntry2 entry : (List<DivisionEntry2>) screen.divisions) {
            if (entry.getId() == challenge.startTime.longValue()) {
                challenger = entry;
            }
            if (entry.getId() == challenge.endTime.longValue()) {
                defender = entry;
            }
        }

		if(challenger == null || defender == null) {
			PlayerScreen.LOG.warning("challenger or defender is null");
			return;
		}

        // The credit change is rank, or score when the viewed player (matchInfo) has the endTime
        // id. Example: rank 5, score -3 with the viewed player on endTime gives myScore -3,
        // caption "-3", red and the mp_cred_lost icon; otherwise the caption is "+5" in lime. Zero
        // shows "0" in gray.
        int myScore = challenge.rank;
        if (screen.matchInfo.getId() == challenge.endTime) {
            myScore = challenge.score;
        }
        String trend = String.valueOf(myScore);
        if (myScore > 0) {
            trend = "+" + trend;
        }

        String result = "and lost";
        // The two fields are compared directly: rank 5 against score -3 gives "and won", and equal
        // values give "and lost".
        if (challenge.rank > challenge.score) {
            result = "and won";
        }

        String spriteId = "mp_cred";
        if (myScore < 0) {
            spriteId = "mp_cred_lost";
        }

        // Any lookup that returns null ends the update, so the elements after it keep their old
        // content.
        Label label = (Label) row.findChildByType(RowElementType.TREND.toString());
        if (label == null) {
            return;
        }

        label.setCaption(trend);
        if (myScore > 0) {
            label.setColor(Colors.lime());
        } else if (myScore == 0) {
            label.setColor(Colors.gray());
        } else {
            label.setColor(Colors.red());
        }
        label.setLeftIcon(screen.sprites.getSprite(spriteId, screen.assetManager));

        // first player
        label = (Label) row.findChildByType(RowElementType.CHALLENGER.toString());
        if (label == null) {
            return;
        }

        // The width is first reset to half the screen, because the previous fill shrank it to the
        // old name; it is then refit to the new text plus 1%.
        label.setWidth(PlayerScreen.widthPercent(50));
        label.setCaption(challenger.getPlayerName());
        label.setWidth(label.getTextWidth() + PlayerScreen.widthPercent(1));

        // Names of players other than the viewed one are amber; the viewed player's own name is
        // white.
        if (challenger.getId() != screen.matchInfo.getId()) {
            label.setColor(Colors.amber());
        } else {
            label.setColor(Colors.white());
        }
        Label challengerLabel = label;

        // second player
        label = (Label) row.findChildByType(RowElementType.DEFENDER.toString());
        if (label == null) {
            return;
        }

        label.setWidth(PlayerScreen.widthPercent(50));
        label.setCaption(defender.getPlayerName());
        label.setWidth(label.getTextWidth() + PlayerScreen.widthPercent(1));

        if (defender.getId() != screen.matchInfo.getId()) {
            label.setColor(Colors.amber());
        } else {
            label.setColor(Colors.white());
        }
        Label defenderLabel = label;

        // time value
        label = (Label) row.findChildByType(RowElementType.AGE.toString());
        if (label == null) {
            return;
        }

        label.setCaption(screen.formatTimeAgo(challenge.duration.longValue()));

        Label challengedLabel = (Label) row.findChildByType(RowElementType.CHALLENGED.toString());
        if (challengedLabel == null) {
            return;
        }

        Label resultLabel = (Label) row.findChildByType(RowElementType.RESULT.toString());

        resultLabel.setCaption(result);

        if (resultLabel == null) {
            return;
        }

        // Positions are chained left to right, so this order matters. Each label starts 1% of
        // screen width past the previous label's text: a challenger at 150 with 200-wide text and
        // 1% = 10 puts "challenged" at 360.
        challengedLabel.setX(challengerLabel.getTextWidth() + challengerLabel.getX() + PlayerScreen.widthPercent(1));
        defenderLabel.setX(challengedLabel.getTextWidth() + challengedLabel.getX() + PlayerScreen.widthPercent(1));
        resultLabel.setX(defenderLabel.getX() + defenderLabel.getTextWidth() + PlayerScreen.widthPercent(1));
    }

    @Override
    public void onRowRemoved(ScrollingTableRow row, int dataIndex) {
        // Makes this row's highlight visible.
        Geometry bg = (Geometry) row.findChildByType(RowElementType.SELECTION.toString());
        if (bg != null) {
            bg.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        }
    }

    @Override
    public void onRowMoved(ScrollingTableRow row, int dataIndex) {
        // Acts only on the challenge history tab; the index and player checks repeat those of
        // onRowAdded.
        if (screen.tab != PlayerTab.CHALLENGE_HISTORY) {
            return;
        }

        if (dataIndex >= screen.recentChallenges.size()) {
            PlayerScreen.LOG.warning("dataIndex " + dataIndex + " over challenges size " + screen.recentChallenges.size());
            return;
        } else if (dataIndex < 0) {
            PlayerScreen.LOG.warning("dataIndex < 0");
            return;
        }

        RecentChallenge1 challenge = screen.recentChallenges.get(dataIndex);
        if (challenge == null) {
            PlayerScreen.LOG.warning("challenge is null");
            return;
        }

        DivisionEntry2 challenger = null;
        DivisionEntry2 defender = null;

        for (DivisionEntry2 entry : (List<DivisionEntry2>) screen.divisions) {
            if (entry.getId() == challenge.startTime.longValue()) {
                challenger = entry;
            }
            if (entry.getId() == challenge.endTime.longValue()) {
                defender = entry;
            }
        }

		if(challenger == null || defender == null) {
			PlayerScreen.LOG.warning("challenger or defender is null");
			return;
		}

        // When the challenger is not the player shown here, this screen exits and a PlayerScreen
        // for the challenger opens with the same opponent and division list; the defender is
        // handled the same way below.
        if (screen.matchInfo.getId() != challenger.getId()) {
            screen.exit();
            PlayerScreen.getGame().showScreen(new PlayerScreen(challenger, screen.opponent, screen.divisions));
        }

        if (screen.matchInfo.getId() != defender.getId()) {
            screen.exit();
            PlayerScreen.getGame().showScreen(new PlayerScreen(defender, screen.opponent, screen.divisions));
        }
    }

    @Override
    public void onRowUpdated(ScrollingTableRow row, int dataIndex) {
        // Hides the highlight again, back to the state it was given in onRowSelected.
        Geometry bg = (Geometry) row.findChildByType(RowElementType.SELECTION.toString());
        if (bg != null) {
            bg.setCullHint(com.jme3.scene.Spatial.CullHint.Always);
        }
    }

    @Override
    public void onScroll(float offset) {

    }

    /**
     * Owning screen; its assetManager, sprites, recentChallenges, divisions, matchInfo and tab are
     * read directly.
     */
    final PlayerScreen screen;
}
