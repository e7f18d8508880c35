/*
 * Shows a centered popup that offers to restore health, either for gold or by waiting for
 * regeneration, and shows a countdown to the next regeneration. initialize reads the player's
 * InventoryManager and a stored preference to set nurseCost, then builds the layout; nurseCost
 * must be set first because the layout reads it. When the cost is 0, the wait row's pieces are not
 * attached and a tooltip about the free heal is shown. Each frame, update refreshes the shared
 * timerLabel from the inventory's regeneration data and plays the entry sound once.
 * purchaseHealing takes the cost in cash or gold, adds health and reports the purchase to
 * analytics.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.font.BitmapFont;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.fenrevel.game.InventoryManager;
import com.fenrevel.game.SyncMode;
import com.fenrevel.model.CurrencyType;
import com.fenrevel.settings.PrefKey;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Analytics;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontLoader;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Text;

import java.util.Date;

public class NursePopup extends PopupScreen {
    
    /**
     * Field initializers run after the super constructor and before the constructor body, so the
     * bounds set below see these sizes.
     */
    private float popupWidth = percentWidth(60.0f);
    private float popupHeight = percentHeight(70.0f);
    private Application app;
    
    public NursePopup(){
        super("Nurse");

        // The bounds take the mid panel's size; the side caps added in buildLayout are placed
        // outside this width.
        bounds.width = popupWidth;
        bounds.height = popupHeight;
    }

    /**
     * Set in initialize; update and purchaseHealing read it on every call.
     */
    InventoryManager playerState;
    /**
     * Either 20 or 0; it decides which wait-row pieces are attached, whether the tooltip appears,
     * and the number on the cost label.
     */
    int nurseCost;
    
    @Override
    public void initialize(Application app) {
        super.initialize(app);
        this.app = app;
        playerState = app.getStateManager().getState(InventoryManager.class);
        nurseCost = 20;
        // The default passed is false, so a missing preference also gives the free price.
        if(!getGame().getGameSettings().getBoolean(PrefKey.USED_NURSE, false)){
            // this is going to be free :)
            nurseCost = (0);
        }
        // Must come after nurseCost is set, since both button builders branch on it.
        buildLayout();
    }


    /**
     * The cap sprites are kept as fields rather than locals, so code holding this popup can reach
     * them after layout; the pressed variants start out culled.
     */
    Sprite leftSprite;
    Sprite rightSprite;

    Sprite leftPressedSprite;
    Sprite rightPressedSprite;

    Sprite yellowLeftSprite;
    Sprite yellowRightSprite;

    Sprite yellowLeftPressedSprite;
    Sprite yellowRightPressedSprite;
    
    
    private void buildLayout() {
        Sprite bg = spriteFactory.createSprite("popup_window_mid", assetManager);
        bg.setWidth(popupWidth);
        bg.setHeight(popupHeight);
        // Centers the panel: x = (full width − popupWidth) / 2, so a 1000-wide screen gives
        // popupWidth 600 and x = 200; y is worked out the same way.
        bg.setLocalTranslation((percentWidth(100) - popupWidth)/2, (heightPercent(100) - popupHeight)/2, 0);
        attachChild(bg);

        Sprite bgl = spriteFactory.createSprite("popup_window_left", assetManager);
        bgl.setHeight(popupHeight);
        // Only the height is set, so each cap keeps its own width and sits flush against the left
        // edge of the mid panel at x = bg.x − cap width.
        bgl.setLocalTranslation(bg.getX()-bgl.getWidth(), bg.getY(), 0);
        attachChild(bgl);

        Sprite bgr = spriteFactory.createSprite("popup_window_right", assetManager);
        bgr.setHeight(popupHeight);
        bgr.setLocalTranslation(bg.getX()+bg.getWidth(), bg.getY(), 0);
        attachChild(bgr);        

        
        BitmapFont mediumFont = FontLoader.getFont(assetManager, FontSize.MEDIUM);
        BitmapFont largeFont = FontLoader.getFont(assetManager, FontSize.LARGE);
        FontLoader.getFont(assetManager, FontSize.XLARGE);
        
        String headingStr = Text.get("NURSE_HEADING");
        // Text positions are fractions of the panel measured from its bottom-left corner, so the
        // heading sits 60% across and 80% up.
        Label labelHeading = new Label(headingStr, bg.getX() + popupWidth * 0.6f, bg.getY()+popupHeight * 0.8f, popupWidth * 0.6f, popupHeight * 0.15f, largeFont);
        labelHeading.setHorizontalAlignment(HorizontalAlignment.LEFT);
        labelHeading.setColor(Colors.getHeadingColor());
        attachChild(labelHeading);

        String infoStr = Text.get("NURSE_INFO");
        Label labelInfo = new Label(infoStr, bg.getX() + popupWidth * 0.6f, bg.getY()+popupHeight * 0.66f, popupWidth * 0.3f, popupHeight * 0.15f, mediumFont);
        labelInfo.setHorizontalAlignment(HorizontalAlignment.LEFT);
        attachChild(labelInfo);

        Node waitButtonNode = createWaitButtonNode();
        // Both rows start halfway across the panel; the gold row at 27% height sits above the wait
        // row at 10%.
        waitButtonNode.setLocalTranslation(bg.getX() + popupWidth * 0.5f, bg.getY()+popupHeight * 0.10f, 0);
        attachChild(waitButtonNode);

        Node goldButtonNode = createGoldButtonNode();
        goldButtonNode.setLocalTranslation(bg.getX() + popupWidth * 0.5f, bg.getY()+popupHeight * 0.27f, 0);
        attachChild(goldButtonNode);

        Sprite nurseSprite = spriteFactory.createSprite("portrait-nurse", assetManager);
        nurseSprite.setWidth(popupWidth * 0.52f);
        nurseSprite.setHeight(nurseSprite.getWidth()*1.1f);
        // The portrait hangs 30% of its width past the left edge; dividing the vertical gap by 1.8
        // rather than 2 moves it off center, e.g. a 100-unit gap gives an offset of 55.6 instead
        // of 50.
        nurseSprite.setLocalTranslation(bg.getX() - nurseSprite.getWidth()*0.30f, bg.getY() + ((bg.getHeight()-nurseSprite.getHeight())/1.8f), 0);
        attachChild(nurseSprite);
        
        Sprite heartSprite = spriteFactory.createSprite("heart", assetManager);
        heartSprite.setWidth(popupWidth * 0.25f);
        // Keeps the heart's height at 0.9304 of its width whatever the panel size.
        heartSprite.setHeight(heartSprite.getWidth() * 0.9304f);
        heartSprite.setLocalTranslation(bg.getX() + bg.getWidth() * 0.35f, bg.getY() + bg.getHeight() * 0.62f, 0);
        attachChild(heartSprite);            
    }

    /**
     * Created in createWaitButtonNode even when it is not attached, so update can always set its
     * text.
     */
    private Label timerLabel;
    
    /**
     * Builds the wait row at the node's origin; the caller places the node. All pieces are created
     * and stored in fields either way, but when nurseCost is 0 none are attached and the returned
     * node is empty.
     */
    public Node createWaitButtonNode(){
        BitmapFont mediumFont = FontLoader.getFont(assetManager, FontSize.MEDIUM);

        Node waitButtonNode = new Node();
        TextButton waitButton;
        waitButton = new TextButton(Text.get("NURSE_WAIT"), 0, 0, popupWidth * 0.40f, popupHeight * 0.15f, mediumFont);
        waitButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        waitButton.getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);
        waitButton.setFrontSprite(spriteFactory.createSprite("popup_btn_mid", assetManager));
        waitButton.setBackSprite(spriteFactory.createSprite("popup_btn_mid_pressed", assetManager));
        
        if(nurseCost != 0){
            waitButtonNode.attachChild(waitButton);
        }
        // The listener is set even when the button is not attached.
        waitButton.setListener(new WaitButtonListener(this));


        leftSprite = spriteFactory.createSprite("popup_btn_left", assetManager);
        leftSprite.setHeight(waitButton.getHeight());
        // Each cap is placed against the button's left or right edge and stretched to the button's
        // height.
        leftSprite.setLocalTranslation(waitButton.getX()-leftSprite.getWidth(), waitButton.getY(), 0);
        if(nurseCost != 0){
            waitButtonNode.attachChild(leftSprite);
        }
        
        rightSprite = spriteFactory.createSprite("popup_btn_right", assetManager);
        rightSprite.setHeight(waitButton.getHeight());
        rightSprite.setLocalTranslation(waitButton.getX()+waitButton.getWidth(), waitButton.getY(), 0);
        if(nurseCost != 0){
            waitButtonNode.attachChild(rightSprite);
        }
                
        leftPressedSprite = spriteFactory.createSprite("popup_btn_left_pressed", assetManager);
        leftPressedSprite.setHeight(waitButton.getHeight());
        leftPressedSprite.setLocalTranslation(waitButton.getX()-leftPressedSprite.getWidth(), waitButton.getY(), 0);
        if(nurseCost != 0){
            waitButtonNode.attachChild(leftPressedSprite);
        }
        // Pressed caps start hidden, leaving the regular caps visible.
        leftPressedSprite.setCullHint(Spatial.CullHint.Always);
                
        rightPressedSprite = spriteFactory.createSprite("popup_btn_right_pressed", assetManager);
        rightPressedSprite.setHeight(waitButton.getHeight());
        rightPressedSprite.setLocalTranslation(waitButton.getX()+waitButton.getWidth(), waitButton.getY(), 0);
        if(nurseCost != 0){
            waitButtonNode.attachChild(rightPressedSprite);
        }
        rightPressedSprite.setCullHint(Spatial.CullHint.Always);
        
        // The timer label is the same size as the button and sits at the same origin, so right
        // alignment puts the countdown at the button's right side while the button text stays on
        // the left.
        timerLabel = new Label("", 0, 0, popupWidth * 0.40f, popupHeight * 0.15f, mediumFont);
        timerLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        timerLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        if(nurseCost != 0){
            waitButtonNode.attachChild(timerLabel);
        }
        
        Sprite timerSprite = spriteFactory.createSprite("icon_wait", assetManager);
        // The wait icon sits 60% across the button and is centered vertically in it.
        timerSprite.setLocalTranslation(waitButton.getX() + waitButton.getWidth()*0.60f, waitButton.getY() + (waitButton.getHeight()-timerSprite.getHeight())/2, 0);
        if(nurseCost != 0){
            waitButtonNode.attachChild(timerSprite);
        }
        
        return waitButtonNode;
    }
    
    /**
     * Builds the gold row, which is attached at every price. It follows the same cap and
     * pressed-cap pattern as the wait row, and a right-aligned label shows the price.
     */
    public Node createGoldButtonNode(){
        BitmapFont mediumFont = FontLoader.getFont(assetManager, FontSize.MEDIUM);

        Node goldButtonNode = new Node();
        //
        // yellow - BUTTON (REGULAR AND FREE HEAL)
        //
        TextButton goldButton = new TextButton(Text.get("NURSE_BUTTON"), 0, 0, popupWidth * 0.40f, popupHeight * 0.15f, mediumFont);
        goldButton.getLabel().setVerticalAlignment(VerticalAlignment.CENTER);
        goldButton.getLabel().setHorizontalAlignment(HorizontalAlignment.LEFT);
        goldButton.setFrontSprite(spriteFactory.createSprite("popup_btn_yellow_mid", assetManager));
        goldButton.setBackSprite(spriteFactory.createSprite("popup_btn_yellow_mid_pressed", assetManager));
        goldButtonNode.attachChild(goldButton);
        goldButton.setListener(new BuyHealthButtonListener(this));

        if(nurseCost == 0){
            String healthFreeStr = Text.get("TIP_FREE_HEALTH");
            BitmapFont ttFont = FontLoader.getFont(assetManager, FontSize.MEDIUM);
            // The tooltip is attached to the popup, not to the row node, so its position is given
            // as percentages of the screen.
            Tooltip tt = new Tooltip(percentWidth(25.0f), percentHeight(15.0f), healthFreeStr, ttFont, assetManager, spriteFactory);
            tt.setArrowRatio(.5f,0.0f);
            tt.layout();
            tt.show(percentWidth(55.0f), percentHeight(53.0f), 5000.0f);
            attachChild(tt);
        }

        yellowLeftSprite = spriteFactory.createSprite("popup_btn_yellow_left", assetManager);
        yellowLeftSprite.setHeight(goldButton.getHeight());
        yellowLeftSprite.setLocalTranslation(goldButton.getX()-yellowLeftSprite.getWidth(), goldButton.getY(), 0);
        goldButtonNode.attachChild(yellowLeftSprite);
        
        yellowRightSprite = spriteFactory.createSprite("popup_btn_yellow_right", assetManager);
        yellowRightSprite.setHeight(goldButton.getHeight());
        yellowRightSprite.setLocalTranslation(goldButton.getX()+goldButton.getWidth(), goldButton.getY(), 0);
        goldButtonNode.attachChild(yellowRightSprite);
                
        yellowLeftPressedSprite = spriteFactory.createSprite("popup_btn_yellow_left_pressed", assetManager);
        yellowLeftPressedSprite.setHeight(goldButton.getHeight());
        yellowLeftPressedSprite.setLocalTranslation(goldButton.getX()-yellowLeftPressedSprite.getWidth(), goldButton.getY(), 0);
        goldButtonNode.attachChild(yellowLeftPressedSprite);
        yellowLeftPressedSprite.setCullHint(Spatial.CullHint.Always);
                
        yellowRightPressedSprite = spriteFactory.createSprite("popup_btn_yellow_right_pressed", assetManager);
        yellowRightPressedSprite.setHeight(goldButton.getHeight());
        yellowRightPressedSprite.setLocalTranslation(goldButton.getX()+goldButton.getWidth(), goldButton.getY(), 0);
        goldButtonNode.attachChild(yellowRightPressedSprite);
        yellowRightPressedSprite.setCullHint(Spatial.CullHint.Always);
        
        // Shows "0" when the heal is free.
        Label costLabel = new Label(String.valueOf(nurseCost), 0, 0, popupWidth * 0.40f, popupHeight * 0.15f, mediumFont);
        costLabel.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        costLabel.setVerticalAlignment(VerticalAlignment.CENTER);
        goldButtonNode.attachChild(costLabel);

        Sprite goldSprite = spriteFactory.createSprite("icon_gold", assetManager);
        // The gold icon sits 73% across the button, centered vertically.
        goldSprite.setLocalTranslation(goldButton.getX() + goldButton.getWidth()*0.73f, goldButton.getY() + (goldButton.getHeight()-goldSprite.getHeight())/2, 0);
        goldButtonNode.attachChild(goldSprite);
        
        return goldButtonNode;
    }

    /**
     * Starts false, so the entry sound plays on the first update of each popup instance and not
     * again.
     */
    private boolean healScreenSoundPlayed;

    /**
     * Starts at 0; the label text is rebuilt only when the computed seconds differ from this
     * value.
     */
    private int lastSeconds;
    
    @Override
    public void update(float tpf) {
        // Time left = regenSeconds × 1000 − (now − last regen); e.g. 300 s with 120000 ms elapsed
        // leaves 180000 ms, which shows as "3:00".
        if(playerState.getHealth() < 10){
            Date regenDate = playerState.getLastRegenDate();
            Date nowDate = new Date();
            float elapsedMs = nowDate.getTime() - regenDate.getTime();
            float timeLeftMs = playerState.getRegenSeconds() * 1000 - elapsedMs;
            updateTimerLabel(timeLeftMs);
        }else{
            // At health 10 or above the countdown is blanked.
            timerLabel.setText("");
        }
        // NURSE_HEAL_SCREEN
        if(!healScreenSoundPlayed){
            healScreenSoundPlayed = true;
            getGame().getAudioManager().playSound("skater_nurse_heal_screen_enter.ogg");
            // Preloads the purchase sound so it is ready when a purchase happens later.
            getGame().getAudioManager().preloadSounds(new String[]{"skater_nurse_heal_screen_purchase.ogg"});
        }
    }
    
    private void updateTimerLabel(float timeLeftMs) {
        // Splits the milliseconds by floor and remainder, e.g. 185000 gives 0 hours, 3 minutes and
        // floor(5000 / 1000) = 5 seconds, which shows as "3:05".
        int hours = (int)FastMath.floor(timeLeftMs / (float)(1000 * 60 * 60));
        float msLeftAfterHours = timeLeftMs % ((float)(1000 * 60 * 60));
        int minutes = (int)FastMath.floor(msLeftAfterHours / (float)(1000 * 60));
        int seconds = (int)FastMath.floor((msLeftAfterHours % (float)(1000 * 60)) / 1000f);
       
        if(seconds != lastSeconds){
            lastSeconds = seconds;
            StringBuilder sb = new StringBuilder();
            String minutesStr = String.valueOf(minutes);
            String secondsStr = String.valueOf(seconds);
            // Only seconds are zero-padded, so 65000 ms shows as "1:05".
            if(seconds < 10){
                secondsStr = "0" + secondsStr;
            }
            sb.append(minutesStr).append(":").append(secondsStr);
            timerLabel.setText(sb.toString());
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }


    /**
     * The cost is applied as a negative amount through addCash or addGold, chosen by currency
     * type. Health then rises by pointsAwarded from its current value, and the purchase is
     * reported to analytics.
     */
    private void purchaseHealing(CurrencyType coinType, int coinCost, int pointsAwarded) {
        if(coinType == CurrencyType.CASH){
            playerState.addCash(coinCost * (-1), null, SyncMode.SERVER_HANDLED);
        }else{
            playerState.addGold(coinCost * (-1), null, SyncMode.SERVER_HANDLED);
        }
        playerState.setHealth(playerState.getHealth() + pointsAwarded);
        Analytics.getInstance().trackHealthPurchase(pointsAwarded, coinCost, coinType);
    }

}
