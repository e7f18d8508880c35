/*
 * Shows a list of catalog items as a horizontal strip that scrolls inside a ScrollBox and reuses a
 * small pool of item nodes instead of creating one node per item. layoutItems builds six nodes
 * from the item list, or rebinds the nodes already there. bindItem fills each node with
 * backgrounds, an image, labels, a price, a sale badge and a status icon, and finds existing parts
 * again by their "type" string. Each position reported by the ScrollBox goes to handleScroll,
 * which works out the centre slot, reports selection changes to the ItemSelectionListener and
 * rebinds a node at one end of the strip to the next item. Touch and mouse input show pressed
 * backgrounds, pass drags on to the ScrollBox, and turn taps into snapping and, in TAP_SELECTS
 * mode, a selection.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.sdk.content.proto.TrickLevel;
import com.sdk.player.proto.model.TrickProgress;
import com.fenrevel.catalog.items.CatalogItem;
import com.fenrevel.catalog.items.ItemType;
import com.fenrevel.catalog.items.TrickItem;
import com.fenrevel.game.InventoryManager;
import com.fenrevel.ui.engine.element.layout.Alignment;
import com.fenrevel.ui.engine.element.layout.VerticalAlignment;
import com.fenrevel.ui.engine.element.listener.ItemSelectionListener;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.ui.sprites.SpriteFactory;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontLoader;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemIds;
import com.fenrevel.util.Text;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ItemBar extends Element {
    /**
     * Used only by notifyItemChanged, which logs every slot index it is given.
     */
    private static final Logger logger = Logger.getLogger("ItemBar");

    private Sprite highlightSprite;
    private Sprite backgroundSprite;
    /**
     * Template whose image name is copied into each node's third background sprite; if it is still
     * null when layoutItems runs, it is set to backgroundSprite and keeps that value.
     */
    private Sprite selectedBackgroundSprite;

    /**
     * Lower and upper values handed to scrollBox.setScrollRange; setItems and layoutItems both
     * recompute them from the item count and itemWidth.
     */
    private float scrollX;
    private float scrollY;

    /**
     * Set from the tapped node in TAP_SELECTS mode; bindItem compares each item's id with it to
     * decide which node keeps its BACKGROUND_SELECTED sprite visible.
     */
    private String selectedItemId;
    /**
     * Added to the scroll range only in setItems.
     */
    private float offsetX;
    private float offsetY;
    /**
     * When true, setItems puts a "blank" ACCESSORIES item before a non-empty list.
     */
    private boolean blankItemEnabled;

    /**
     * Slot index last passed to notifyItemChanged that reached an item; handleScroll compares new
     * slots with it to avoid repeat notifications, and refreshItems sends it again.
     */
    private int lastNotifiedIndex;
    /**
     * Previous negated scroll position from handleScroll; whether the new one is larger or smaller
     * decides which end of the strip gets refilled.
     */
    private float lastScrollPosition;

    private ItemSelectionListener selectionListener;
    /**
     * With confirmTapEnabled, the first TAP is swallowed and this flag is cleared;
     * setFirstTapPending can set it again.
     */
    private boolean firstTapPending = true;
    private boolean inputDisabled = false;
    private boolean snapEnabled = true;
    private boolean confirmTapEnabled = false;
    /**
     * Set on the first DOWN touch and never cleared in this class; notifyItemChanged plays the
     * click sound only once it is true.
     */
    private boolean dragStarted = false;

    private String clickSoundPath = "skater_itembar_click.ogg";
    private boolean showTierNumber = true;
    private boolean showLevelNumber = false;

    private boolean showPrice = false;
    /**
     * When false, the pressed and selected background copies keep the size createSprite gives them
     * instead of taking the slot size.
     */
    private boolean resizeBackgrounds = true;
    private Sprite pressedBackgroundSprite;

    /**
     * SCROLL_SELECTS reports an item each time scrolling crosses into a new centre slot;
     * TAP_SELECTS reports one only when a slot is tapped.
     */
    private SelectionMode selectionMode = SelectionMode.SCROLL_SELECTS;

    /**
     * Item index shown in the first slot; it is added when slot numbers are turned into item
     * indices in appendItem, prependItem and notifyItemChanged.
     */
    private int indexOffset = 0;
    private InventoryManager inventory;

    /**
     * Also serves as the ScrollBox snap interval and as the unit that turns scroll positions and
     * tap coordinates into slot numbers.
     */
    private float itemWidth;
    private float itemHeight;

    /**
     * Raw list whose elements are cast to CatalogItem wherever they are read.
     */
    private List items;
    private BitmapFont font;
    private SpriteFactory spriteFactory;
    private AssetManager assetManager;
    private DecimalFormat priceFormat;
    private ScrollBox scrollBox;
    /**
     * Slot number at the middle of the five visible slots; appendItem and prependItem derive their
     * target positions from it.
     */
    private int centerIndex;

    /**
     * bindItem calls inventory without a null check, so an InventoryManager state should be
     * attached to the application before any item is bound.
     */
    public ItemBar(SpriteFactory spriteFactory, List items, Application app, int indexOffset) {

        inventory = app.getStateManager().getState(InventoryManager.class);
        AssetManager assetManager = app.getAssetManager();

        this.indexOffset = indexOffset;

        // Each slot takes widthPercent(20) by heightPercent(20), and the constructor builds five
        // slot backgrounds of that width.
        this.itemWidth = widthPercent(20);
        this.itemHeight = heightPercent(20);

        bounds.width = getWidth();
        bounds.height = itemHeight;

        this.items = items;
        this.font = FontLoader.load(assetManager, FontSize.MEDIUM);
        this.spriteFactory = spriteFactory;
        this.assetManager = assetManager;
        this.priceFormat = new DecimalFormat("#,###");
        // The five tab backgrounds get x values of 0 to 4 times itemWidth and 97.5% of the slot
        // height; they go to c on the bar itself, while item nodes go to scrollBox.getContent().
        for (int index = 0; index < 5; index++) {
            Sprite sprite = spriteFactory.createSprite("menu_clothing_tab_opened_bg", this.assetManager);
            sprite.setWidth(itemWidth);
            sprite.setHeight(itemHeight * 0.975f);
            sprite.b(itemWidth * index, 0, 0);
            c(sprite);
        }

        scrollBox = new ScrollBox(this.assetManager);
        scrollBox.b(0, 0, 0);
        // The snap interval is one slot width, so snapping and slot arithmetic use the same unit.
        scrollBox.setSnapInterval(itemWidth);
        scrollBox.setScrollEnabled(true);
        c(scrollBox);

        // Every position change goes to handleScroll, which drives both node reuse and scroll
        // selection.
        scrollBox.setPositionListener(new Element.PositionListener() {
            @Override
            public void onPositionChanged(float x) {
                handleScroll(x);
            }
        });

        // The centre is the third of the five slots, so with indexOffset 0 centerIndex starts at
        // 2.
        centerIndex = indexOffset + 2;
    }

    private void handleScroll(float x) {
        // Negating makes px grow as the reported position falls toward the negative lower end of
        // the range that layoutItems sets.
        float px = -1f * x;
        // The slot count from px / itemWidth goes through FastMath.g, and 2 is added to move from
        // the first visible slot to the centre one.
        int index = (int) FastMath.g(px / itemWidth) + 2;
        if (index != centerIndex) {
            centerIndex = index;
        }

        // Comparing with lastNotifiedIndex keeps repeated positions inside the same slot from
        // reporting the same item again.
        if (selectionMode == SelectionMode.SCROLL_SELECTS && index != lastNotifiedIndex)
            notifyItemChanged(index);

        // Moving forward refills the far end and moving back refills the near end; an unchanged
        // position refills neither.
        if (px > lastScrollPosition) {
            appendItem();
        }
        if (px < lastScrollPosition) {
            prependPreviousItem();
        }

        lastScrollPosition = px;

        // The listener receives the negated position px, not the raw value from the ScrollBox.
        if (selectionListener != null)
            selectionListener.onScroll(px);
    }

    public void setBlankItemEnabled(boolean blankItemEnabled) {
        this.blankItemEnabled = blankItemEnabled;
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public void setShowPrice(boolean show) {
        this.showPrice = show;
    }

    public void setShowTierNumber(boolean showTierNumber) {
        this.showTierNumber = showTierNumber;
    }

    public void setShowLevelNumber(boolean showLevelNumber) {
        this.showLevelNumber = showLevelNumber;
    }

    public void setConfirmTapEnabled(boolean confirmTapEnabled) {
        this.confirmTapEnabled = confirmTapEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollBox.setScrollEnabled(scrollEnabled);
    }

    public void setHighlightSprite(Sprite highlightSprite) {
        if (this.highlightSprite != null) {
            d(this.highlightSprite);
            this.highlightSprite = null;
        }

        this.highlightSprite = highlightSprite;
        this.highlightSprite.b(
                itemWidth * 2 - this.highlightSprite.getWidth() * 0.07f,
                0,
                this.highlightSprite.L().k
        );

        this.highlightSprite.setWidth(itemWidth * 1.15f);

        this.highlightSprite.setHeight(itemHeight * 1.0f);

        scrollBox.c(this.highlightSprite);
    }

    public void setBackgroundSprite(Sprite backgroundSprite) {
        this.backgroundSprite = backgroundSprite;
    }

    public void setSelectedBackgroundSprite(Sprite sprite) {
        this.selectedBackgroundSprite = sprite;
    }

    public void setPressedBackgroundSprite(Sprite sprite) {
        this.pressedBackgroundSprite = sprite;
    }

    /**
     * Both input handlers check inputDisabled before anything else.
     */
    public void setInputEnabled(boolean enabled) {

        if (enabled) {
            inputDisabled = false;
        }

        if (!enabled) {
            inputDisabled = true;
        }
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    public void setItems(List items) {

        // The blank placeholder is added only to a non-empty list when enabled, so an empty list
        // stays empty and the blank is never the only entry.
        if (!blankItemEnabled || items.size() == 0) {
            this.items = items;
        } else {

            // A new list is built, so the caller's list is not changed by the added blank.
            List list = new ArrayList();
            list.add(new CatalogItem("blank", ItemType.ACCESSORIES));

            for (CatalogItem item : (List<CatalogItem>) items) {
                list.add(item);
            }

            this.items = list;
        }

        // Uses the size of the argument, not this.items; with 10 items and itemWidth 100 this
        // gives scrollX = -1000 + 300 = -700 and scrollY = 200.
        scrollX = -1 * itemWidth * (float) items.size() + itemWidth * 3f;
        scrollY = itemWidth * 2;

        scrollBox.setScrollRange(
                scrollX + offsetX, scrollY + offsetY
        );

        // layoutItems computes the range again with indexOffset and sets the scroll position back
        // to 0.
        layoutItems();
    }

    public ScrollBox getScrollBox() {
        return scrollBox;
    }

    public List getItems() {
        return items;
    }

    /**
     * Rebinds each node whose f("itemID") is non-null and whose N() is not CullHint.Always, so
     * inventory or price changes show up without a full layout, then reports the last slot again.
     */
    public void refreshItems() {

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                String itemId = (String) node.f("itemID");

                if (itemId != null && node.N() != CullHint.Always) {
                    bindItem(ItemIds.getItem(itemId), node);
                }
            }
        }

        notifyItemChanged(lastNotifiedIndex);
    }

    public void layoutItems() {
        // indexOffset moves both ends by whole slots; with indexOffset 1, 10 items and itemWidth
        // 100, scrollX = -1000 + 400 = -600 and scrollY = 300.
        scrollX = -1 * itemWidth * (items.size()) + itemWidth * ((float) indexOffset + 3);
        scrollY = itemWidth * ((float) indexOffset + 2);
        scrollBox.setScrollRange(
                scrollX, scrollY
        );
        // The strip goes back to its start whenever the items are laid out again.
        scrollBox.setScrollPosition(0);

        List children = scrollBox.getContent().x();

        // Fewer than six children means no item nodes exist yet, so six are built for items
        // indexOffset to indexOffset + 5, one more than the five visible slots.
        if (children.size() < 6) {
            for (int index = indexOffset; index < indexOffset + 6; index++) {
                CatalogItem item = null;
                // Indices outside the list leave item null: the node gets backgrounds but is never
                // passed to bindItem.
                if (index < items.size() && index >= 0) {
                    item = (CatalogItem) this.items.get(index);
                }

                Node childNode = new Node();

                // Each node gets its own copy created by image name, because a jME spatial can
                // have only one parent and so the template cannot be shared.
                if (backgroundSprite != null) {
                    Sprite backgroundSprite = spriteFactory.createSprite(
                            this.backgroundSprite.getImageName(),
                            assetManager
                    );
                    backgroundSprite.setWidth(itemWidth);
                    backgroundSprite.setHeight(itemHeight * 0.975f);

                    // The numbers 0, 1 and 2 given to childNode.a here are the same numbers that
                    // handleTap, the input handlers and the hide methods pass to d on each node,
                    // so the order of the three background sprites must stay as it is.
                    childNode.a(backgroundSprite, 0);

                    bounds.height = itemHeight;

                    // A slot without an item gets CullHint.Always on its base background, which
                    // the DOWN handlers check before showing a pressed sprite.
                    if (item == null)
                        backgroundSprite.a(CullHint.Always);

                    backgroundSprite.a("type", SpritePart.BACKGROUND.toString());
                }

                // The pressed and selected copies fall back to backgroundSprite, so each of them
                // needs either its own template or backgroundSprite set before this runs.
                if (pressedBackgroundSprite == null)
                    pressedBackgroundSprite = backgroundSprite;

                Sprite backgroundSpritePressed = spriteFactory.createSprite(
                        pressedBackgroundSprite.getImageName(),
                        assetManager
                );

                if (resizeBackgrounds) {
                    backgroundSpritePressed.setWidth(itemWidth);
                    backgroundSpritePressed.setHeight(itemHeight * 0.975f);
                }

                backgroundSpritePressed.b((itemWidth - backgroundSpritePressed.getWidth()) / 2, 0, 0);

                // The pressed-template copy starts with CullHint.Always and only becomes visible
                // through a press or a selection.
                backgroundSpritePressed.a(CullHint.Always);

                childNode.a(backgroundSpritePressed, 1);

                // This copy comes from pressedBackgroundSprite but is tagged BACKGROUND_SELECTED;
                // bindItem finds it by that tag and handleTap makes sprite 1 visible on selection.
                backgroundSpritePressed.a("type", SpritePart.BACKGROUND_SELECTED.toString());

                if (selectedBackgroundSprite == null)
                    selectedBackgroundSprite = backgroundSprite;

                Sprite backgroundSpriteSelected = spriteFactory.createSprite(
                        selectedBackgroundSprite.getImageName(),
                        assetManager
                );

                if (resizeBackgrounds) {
                    backgroundSpriteSelected.setWidth(itemWidth);
                    backgroundSpriteSelected.setHeight(itemHeight * 0.975f);
                }

                backgroundSpriteSelected.b((itemWidth - backgroundSpriteSelected.getWidth()) / 2, 0, 0);

                backgroundSpriteSelected.a(CullHint.Always);

                childNode.a(backgroundSpriteSelected, 2);

                // This copy comes from selectedBackgroundSprite but is tagged BACKGROUND_PRESSED;
                // the DOWN handlers make sprite 2 visible and hidePressedBackgrounds hides it
                // again.
                backgroundSpriteSelected.a("type", SpritePart.BACKGROUND_PRESSED.toString());

                if (item != null)
                    bindItem(
                            item,
                            childNode
                    );

                // b receives an x of 0 to 5 times itemWidth for the six nodes, whatever
                // indexOffset is.
                childNode.b(itemWidth * (index - indexOffset), 0, 0);

                scrollBox.getContent().c(childNode);
            }
        } else {

            int index = 0;
            // On a re-layout, the existing nodes are lined up from zero and rebound to items from
            // the start of the list; nodes past its end are hidden.
            for (Object o : children) {
                Spatial spatial = (Spatial) o;

                if (spatial instanceof Node) {
                    Node node = (Node) spatial;

                    node.b(itemWidth * index, 0, 0);

                    CatalogItem item = null;
                    // Items are read from index 0 here, without indexOffset.
                    if (index < items.size()) {
                        item = (CatalogItem) this.items.get(index);
                    }

                    if (item != null)
                        bindItem(
                                item,
                                node
                        );
                    else
                        node.a(CullHint.Always);
                }

                index++;
            }
        }
    }

    /**
     * Works on a new node or on a reused one: each part is looked up by its "type" string and then
     * updated, replaced or created, so binding the same node again does not add duplicate parts.
     */
    public void bindItem(CatalogItem item, Node node) {
        if (item == null || node == null) return;

        // refreshItems and handleTap read this "itemID" value back with f("itemID").
        node.a("itemID", item.id);

        // CullHint.Never undoes a CullHint.Always left by hideNode or by a layout slot that had no
        // item.
        node.a(CullHint.Never);

        Sprite backgroundSprite = findSprite(node, SpritePart.BACKGROUND);
        if (backgroundSprite != null)
            backgroundSprite.a(CullHint.Never);

        Sprite pressedBackgroundSprite = findSprite(node, SpritePart.BACKGROUND_SELECTED);
        if (pressedBackgroundSprite != null) {
            // Only the item matching selectedItemId keeps its selection sprite visible; every
            // other item gets CullHint.Always.
            if (item.id != selectedItemId)
                pressedBackgroundSprite.a(CullHint.Always);
            else
                pressedBackgroundSprite.a(CullHint.Never);
        }

        Sprite imageSprite = findSprite(node, SpritePart.IMAGE);
        if (imageSprite != null) {
            // The image is replaced only when the name differs, which avoids a new sprite on each
            // rebind; an item without an imageName ends up with no image at all.
            boolean imgPathEqual = imageSprite.getImageName().equals(item.imageName);

            if (!imgPathEqual) {
                node.d(imageSprite);

                if (item.imageName != null) {
                    Sprite newSprite = spriteFactory.createSprite(item.imageName, assetManager);

                    // With itemWidth 200 and a 120-wide sprite, b gets an x of 40; with itemHeight
                    // 150 and a 90-high sprite, it gets a y of 40, and the third value is kept
                    // from L().k.
                    newSprite.b(
                            (itemWidth - newSprite.getWidth()) / 2,
                            (itemHeight - newSprite.getHeight()) / 1.5f,
                            newSprite.L().k
                    );

                    node.c(newSprite);

                    newSprite.a("type", SpritePart.IMAGE.toString());
                }
            }
        } else {
            if (item.imageName != null) {
                Sprite newSprite = spriteFactory.createSprite(item.imageName, assetManager);

                newSprite.b(
                        (itemWidth - newSprite.getWidth()) / 2,
                        (itemHeight - newSprite.getHeight()) / 1.5f,
                        newSprite.L().k
                );

                node.c(newSprite);

                newSprite.a("type", SpritePart.IMAGE.toString());
            }
        }

        // An existing name label is reused with new text; a new one is created only when item.name
        // is non-null, though its text comes from Text.itemName.
        Label mainLabel = findLabel(node, SpritePart.MAIN_LABEL);
        if (mainLabel != null) {
            mainLabel.a(CullHint.Never);
            mainLabel.setText(
                    Text.itemName(item)
            );
        } else {
            if (item.name != null) {

                mainLabel = new Label(
                        Text.itemName(item),
                        0, 0, itemWidth, itemHeight * 0.3f,
                        this.font
                );

                mainLabel.setAlignment(Alignment.CENTER);

                node.c(mainLabel);

                mainLabel.a("type", SpritePart.MAIN_LABEL.toString());
            }
        }

        Label tierLabel = findLabel(node, SpritePart.TOP_RIGHT_LABEL);
        // The tier number takes priority over the level number; tier is shown starting at 1, so
        // tier 0 gives "TIER_NUMBER" with 1.
        if (showTierNumber) {
            if (tierLabel != null) {
                tierLabel.a(CullHint.Never);
                tierLabel.setText(
                        Text.format(
                                "TIER_NUMBER",
                                new Object[]{item.tier + 1}
                        )
                );
            } else {
                tierLabel = new Label(
                        Text.format(
                                "TIER_NUMBER",
                                new Object[]{item.tier + 1}
                        ),
                        itemWidth * 0.05f, 0, itemWidth * 0.9f, itemHeight * 0.8f,
                        this.font
                );

                tierLabel.setAlignment(Alignment.RIGHT);
                tierLabel.setVerticalAlignment(VerticalAlignment.TOP);

                node.c(tierLabel);

                tierLabel.a("type", SpritePart.TOP_RIGHT_LABEL.toString());
            }
        } else if (showLevelNumber) {
            // Non-trick items show item.level unchanged; a trick shows its stored progress level
            // plus one, for example 2 becomes 3, or 1 when the inventory has no progress for it.
            int progressIndex = item.level;
            if (item.type == ItemType.TRICK) {
                progressIndex = 1;

                TrickProgress trickProgress = inventory.getTrickProgress(item.id);

                if (trickProgress != null)
                    progressIndex = trickProgress.level + 1;
            }

            if (tierLabel != null) {
                tierLabel.a(CullHint.Never);
                tierLabel.setText(
                        Text.format(
                                "LEVEL_NUMBER",
                                new Object[]{progressIndex}
                        )
                );
            } else {
                tierLabel = new Label(
                        Text.format(
                                "LEVEL_NUMBER",
                                new Object[]{progressIndex}
                        ),
                        itemWidth * 0.05f, 0, itemWidth * 0.9f, itemHeight * 0.8f,
                        this.font
                );

                tierLabel.setAlignment(Alignment.RIGHT);
                tierLabel.setVerticalAlignment(VerticalAlignment.TOP);

                node.c(tierLabel);

                tierLabel.a("type", SpritePart.TOP_RIGHT_LABEL.toString());
            }
        } else if (tierLabel != null) {
            node.d(tierLabel);
        }

        // The price label is never reused; any existing one goes to node.d and a new one is built
        // if a price applies.
        Label priceLabel = findLabel(node, SpritePart.PRICE_LABEL);
        if (priceLabel != null) {
            node.d(priceLabel);
        }

        if (showPrice) {
            String text = "";
            boolean cashPrice = false;

            // A value of -1 means there is no price; a gold price takes priority over a cash
            // price, and goldPrice 12500 is formatted with grouping as "12,500" in locales that
            // use commas.
            if (item.goldPrice != -1) {
                text = priceFormat.format(item.goldPrice);
            } else if (item.cashPrice != -1) {
                text = priceFormat.format(item.cashPrice);
                cashPrice = true;
            }

            // Empty text means neither price is set, so no price label is made.
            if (text.length() > 0) {
                priceLabel = new Label(
                        text,
                        0, 0, itemWidth - widthPercent(1), itemHeight * 0.3f,
                        font
                );

                priceLabel.setAlignment(Alignment.RIGHT);

                node.c(priceLabel);

                if (cashPrice) {
                    Sprite icon = spriteFactory.createSprite("menu_topbar_cash_icon", assetManager);
                    icon.setWidth(widthPercent(2.5f));
                    icon.setHeight(widthPercent(2.5f));

                    priceLabel.setIcon(icon);
                    priceLabel.setColor(Colors.lime());
                } else {
                    Sprite icon = spriteFactory.createSprite("menu_topbar_gold_icon", assetManager);
                    icon.setWidth(widthPercent(2.5f));
                    icon.setHeight(widthPercent(2.5f));

                    priceLabel.setIcon(icon);
                    priceLabel.setColor(Colors.gold());
                }

                priceLabel.a("type", SpritePart.PRICE_LABEL.toString());
            }
        }

        // The sale badge is rebuilt on every bind, so a change from inventory.isOnSale shows on
        // the next bindItem or refreshItems.
        Badge saleBadge = findBadge(node, SpritePart.SALE_BADGE);
        if (saleBadge != null) {
            node.d(saleBadge);
        }

        if (inventory.isOnSale(item.id)) {
            saleBadge = new Badge(
                    Text.get("SALE"),
                    FontLoader.load(assetManager, FontSize.MEDIUM),
                    assetManager,
                    spriteFactory
            );

            // b gets widthPercent(1) and itemHeight minus the badge height.
            saleBadge.b(
                    widthPercent(1),
                    itemHeight - saleBadge.getHeight(),
                    0
            );

            node.c(saleBadge);

            saleBadge.a("type", SpritePart.SALE_BADGE.toString());
        }

        // Only one status icon is chosen, in this order: equipped, locked, owned (level-up or
        // check), and finally a check for items with no gold or cash price.
        Sprite iconSprite = findSprite(node, SpritePart.ICON);
        if (iconSprite != null) {
            node.d(iconSprite);
        }

        if (inventory.isEquipped(item.id)) {
            addIcon(node, "menu_decks_icon_boot");
        } else if (inventory.isLocked(item.id)) {
            addIcon(node, "menu_decks_icon_locked");
        } else {
            if (inventory.isOwned(item.id)) {
                boolean levelUp = false;

                if (item.type == ItemType.TRICK) {
                    TrickProgress trickProgress = inventory.getTrickProgress(item.id);
                    TrickItem trickItem = (TrickItem) item;

                    if (trickProgress != null) {
                        // A level-up is possible only before the last level; with 3 levels and
                        // progress.level 1, levels[1] is read, and 520 points against 500 required
                        // shows the level-up icon instead of the check.
                        if (trickProgress.level < trickItem.trick.getLevels().size() - 1) {
                            TrickLevel level =
                                    (TrickLevel) trickItem.trick.getLevels().get(trickProgress.level);

                            if (trickProgress.progress >= level.getRequiredPoints()) {
                                levelUp = true;

                                addIcon(node, "menu_icon_levelup");
                            }
                        }
                    }
                }

                if (!levelUp)
                    addIcon(node, "menu_decks_icon_check");
            } else {
                // An item that is not owned but has neither price still gets the check icon.
                if (item.cashPrice == -1 && item.goldPrice == -1) {
                    addIcon(node, "menu_decks_icon_check");
                }
            }
        }
    }

    /**
     * Icons are square at widthPercent(4); b gets a y of 82% of itemHeight minus that size, and
     * the ICON tag lets the next bind find the icon and replace it.
     */
    private void addIcon(Node node, String spriteName) {
        Sprite icon = spriteFactory.createSprite(spriteName, assetManager);

        icon.setWidth(widthPercent(4));
        icon.setHeight(widthPercent(4));

        icon.b(
                widthPercent(1),
                itemHeight * 0.82f - icon.getHeight(),
                icon.L().k
        );

        icon.a("type", SpritePart.ICON.toString());

        node.c(icon);
    }

    /**
     * Checks only direct children and returns the first Sprite whose f("type") equals
     * part.toString(), or null when no child matches.
     */
    public Sprite findSprite(Node node, SpritePart part) {
        Sprite sprite;
        for (Spatial spatial : node.x()) {
            if (spatial instanceof Sprite) {
                sprite = (Sprite) spatial;
                if (sprite.f("type") != null
                        && ((String) sprite.f("type")).equals(part.toString())) {
                    return sprite;
                }
            }
        }

        sprite = null;
        return sprite;
    }

    /**
     * Same search as findSprite, limited to Label children.
     */
    public Label findLabel(Node node, SpritePart part) {
        Label label;
        for (Spatial spatial : node.x()) {
            if (spatial instanceof Label) {
                label = (Label) spatial;
                if (label.f("type") != null
                        && ((String) label.f("type")).equals(part.toString())) {
                    return label;
                }
            }
        }

        label = null;
        return label;
    }

    /**
     * Same search as findSprite, limited to Badge children.
     */
    public Badge findBadge(Node node, SpritePart part) {
        Badge badge;
        for (Spatial spatial : node.x()) {
            if (spatial instanceof Badge) {
                badge = (Badge) spatial;
                if (badge.f("type") != null
                        && ((String) badge.f("type")).equals(part.toString())) {
                    return badge;
                }
            }
        }

        badge = null;
        return badge;
    }

    public void hideNode(Node node) {
        node.a(CullHint.Always);
    }

    public void hideAllNodes() {
        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                hideNode(node);
            }
        }
    }

    public void appendItem() {
        // Target is three slots past the centre: with centerIndex 2 and itemWidth 100, nextItemX
        // is 500.
        float nextItemX = (centerIndex + 3) * itemWidth;

        boolean existingItem = false;

        // Compares L().i of each node with nextItemX using exact ==, which relies on both values
        // coming from the same itemWidth-times-integer product.
        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                float nodeX = node.L().i;
                if (nodeX == nextItemX) {
                    existingItem = true;
                    break;
                }

                existingItem = false;
            }
        }

        if (!existingItem) {

            // A node is reused rather than created: the one with the lowest L().i gets nextItemX
            // through b and is bound to the matching item.
            Node node = findLowestNode();
            if (node != null) {
                node.b(nextItemX, node.L().j, node.L().k);
                if (items.size() != 0) {
                    // With centerIndex 4 and indexOffset 0 this is item 7; a negative index counts
                    // back from the end, so -1 with 10 items gives 9, and an index past the end
                    // hides the node.
                    int index = centerIndex + 3 + indexOffset;

                    if (index < 0)
                        index = items.size() + index;

                    if (index >= items.size()) {
                        hideNode(node);
                    } else {
                        bindItem(
                                (CatalogItem) items.get(index),
                                node
                        );
                    }
                }
            }
        }
    }

    public void prependPreviousItem() {
        prependItem(false);
    }

    public void prependItem(boolean force) {
        // Target is two slots before the centre: with centerIndex 3 and itemWidth 100, nextItemX
        // is 100.
        float nextItemX = (centerIndex - 2) * itemWidth;

        boolean existingItem = false;

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                float nodeX = node.L().i;
                if (nodeX == nextItemX) {
                    existingItem = true;
                    break;
                }

                existingItem = false;
            }
        }

        // force skips the existing-node check, so a node is moved and rebound even when one
        // already sits at the target.
        if (force) existingItem = false;

        if (!existingItem) {

            // Takes the node with the highest L().i; unlike appendItem, a negative item index
            // hides the node instead of wrapping.
            Node node = findHighestNode();
            if (node != null) {
                node.b(nextItemX, node.L().j, node.L().k);
                if (items.size() != 0) {

                    int index = centerIndex - 2 + indexOffset;

                    if (index < 0) {
                        hideNode(node);
                        return;
                    }

                    if (index < items.size())
                        bindItem(
                                (CatalogItem) items.get(index),
                                node
                        );
                }
            }
        }
    }

    /**
     * Turns a slot number into a content child by counting from the node with the lowest L().i;
     * input -1 returns that node directly.
     */
    private Node findNodeAtIndex(int index) {
        Node lowestNode = null;

        index += 1;

        int i = 0;
        int lowestNodeIndex = 0;

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                if (lowestNode == null) {
                    lowestNode = node;
                    lowestNodeIndex = i;
                    // the first node found does not advance the child counter
                    continue;
                }

                if (node.L().i < lowestNode.L().i) {
                    lowestNode = node;
                    lowestNodeIndex = i;
                }
            }

            i++;
        }


        int selectedIndex = 0;

        if (index != 0) {
            // With 6 children, the lowest node at child position 4 and index 3 (4 after the
            // increment), (4 + 4) % 6 gives 2.
            int wrappedIndex = (lowestNodeIndex + index) % scrollBox.getContent().x().size();

            float xPosition = lowestNode.L().i / itemWidth;

            // When the lowest node's L().i divided by itemWidth is a multiple of 6, such as 0, the
            // position moves back by one, for example from 2 to 1.
            if (xPosition % 6 == 0)
                wrappedIndex--;

            // A negative result after that step falls back to child 0.
            if (wrappedIndex >= 0)
                selectedIndex = wrappedIndex;

            if (scrollBox.getContent().x().size() > selectedIndex) {
                Spatial spatial =
                        scrollBox.getContent().d(
                                selectedIndex
                        );

                if (spatial instanceof Node) {
                    return (Node) spatial;
                }
            }

            return null;
        }

        return lowestNode;
    }

    /**
     * On ties the first node found is kept; returns null when the content has no Node children.
     */
    private Node findLowestNode() {
        Node lowestNode = null;

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                if (lowestNode == null) {
                    lowestNode = node;
                } else {
                    if (node.L().i < lowestNode.L().i) {
                        lowestNode = node;
                    }
                }
            }
        }

        return lowestNode;
    }

    /**
     * Same scan as findLowestNode, keeping the node with the highest L().i.
     */
    private Node findHighestNode() {
        Node highestNode = null;

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                if (highestNode == null) {
                    highestNode = node;
                } else {
                    if (node.L().i > highestNode.L().i) {
                        highestNode = node;
                    }
                }
            }
        }

        return highestNode;
    }

    public void notifyItemChanged(int index) {
        logger.info("notifyItemChanged: " + index);
        // With an empty list nothing happens, not even the click sound.
        if (items.size() == 0) return;

        // Turns the slot number into an item index; a negative result counts back from the end, so
        // -2 with 10 items gives 8.
        int itemIndex = indexOffset + index;
        if (itemIndex < 0) itemIndex = items.size() + itemIndex;

        if (itemIndex != lastNotifiedIndex) {
            if (dragStarted)
                Element.getSoundManager().play(clickSoundPath, 0.5f);
        }

        if (itemIndex < items.size()) {
            float relX = scrollBox.getContent().L().i / itemWidth;
            float posX = FastMath.f(relX);

            float centerItemX = (float) FastMath.c(posX);

            // In TAP_SELECTS mode, when the content's L().i is negative, the value from FastMath.f
            // and FastMath.c of L().i / itemWidth is added to the index.
            if (selectionMode == SelectionMode.TAP_SELECTS) {
                if (scrollBox.getContent().L().i < 0) {
                    itemIndex = itemIndex + (int) centerItemX;
                }
            }

            // Clamping matters only after the TAP_SELECTS adjustment, since itemIndex was already
            // below the size before it; for example 12 with 10 items becomes 9.
            if (itemIndex < 0) itemIndex = 0;
            if (itemIndex >= items.size()) itemIndex = items.size() - 1;

            CatalogItem item = (CatalogItem) items.get(itemIndex);

            // Stores the slot number that was passed in, not the item index.
            lastNotifiedIndex = index;

            notifySelected(item);
        }
    }

    public void notifySelected(CatalogItem item) {

        if (selectionListener != null)
            selectionListener.onItemSelected(item);
    }

    /**
     * Reports the item at centerIndex as soon as a listener is set; with 3 items and centerIndex 2
     * that is the third item, and nothing is reported if centerIndex is past the end.
     */
    public void setSelectionListener(ItemSelectionListener selectionListener) {
        this.selectionListener = selectionListener;

        if (centerIndex < items.size()) {
            CatalogItem item = (CatalogItem) items.get(centerIndex);

            if (selectionListener != null)
                selectionListener.onItemSelected(item);
        }
    }

    public void setFirstTapPending(boolean selectFirst) {
        this.firstTapPending = selectFirst;
    }

    @Override
    public void scrollBy(float px) {

        scrollBox.scrollBy(px);
    }

    private boolean handleTap(float px) {

        // The tapped slot is px / itemWidth passed through FastMath.g, without the remainder
        // correction used further down.
        int index = (int) FastMath.g(px / itemWidth);

        findNodeAtIndex(index);

        // Subtracting 2, the same centre offset used in the constructor and handleScroll, gives
        // the slot number passed to snapToItem.
        if (snapEnabled) {
            index -= 2;
            scrollBox.snapToItem(index);
        }

        if (selectionMode == SelectionMode.TAP_SELECTS) {
            hideSelectedBackgrounds();

            // Java's % keeps the sign of the left operand, so r is positive only when L().i is
            // positive; with L().i 250, itemWidth 100 and px 320, r is 50, (320 - 50) / 100 = 2.7
            // goes to FastMath.g and then 1 is added.
            float r = scrollBox.getContent().L().i % itemWidth;

            int tappedIndex = (int) FastMath.g((px - r) / itemWidth);
            if (r > 0)
                tappedIndex += 1;

            // appendItem and prependItem use the tapped slot as the new centre from now on.
            centerIndex = tappedIndex;

            notifyItemChanged(tappedIndex);

            // Sprite number 1, the BACKGROUND_SELECTED copy from layoutItems, gets CullHint.Never,
            // and the node's itemID becomes selectedItemId so later binds keep it on the same
            // item.
            Node node2 = findNodeAtIndex(tappedIndex);
            node2.d(1).a(CullHint.Never);

            selectedItemId = (String) node2.f("itemID");
        }

        // Always reports the tap as handled, whatever the mode.
        return true;
    }

    /**
     * Passes CullHint.Always to sprite 2 of every node, the one the DOWN handlers make visible.
     */
    private void hidePressedBackgrounds() {

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                node.d(2).a(CullHint.Always);
            }
        }
    }

    /**
     * Passes CullHint.Always to sprite 1 of every node, so that at most the newly tapped node
     * shows a selection afterwards.
     */
    private void hideSelectedBackgrounds() {

        for (Spatial spatial : scrollBox.getContent().x()) {
            if (spatial instanceof Node) {
                Node node = (Node) spatial;

                node.d(1).a(CullHint.Always);
            }
        }
    }

    @Override
    public boolean onMouseEvent(TouchEvent event, float x, float y) {

        // Returns false so the event is not consumed while input is disabled.
        if (inputDisabled)
            return false;

        // With one item or none, the bar neither scrolls nor selects, and every event returns
        // false.
        if (items.size() <= 1) return false;

        if (contains(event.e(), event.f(), x, y)) {

            if (event.d() == TouchEvent.Type.DOWN) {

                // Same slot calculation as in handleTap, using the remainder of the content's
                // L().i.
                float r = scrollBox.getContent().L().i % itemWidth;

                float pos = (event.e() - r);

                int index = (int) FastMath.g(pos / itemWidth);

                if (r > 0)
                    index += 1;

                Node node2 = findNodeAtIndex(index);

                // Sprite 2 is shown only if sprite 0 is not CullHint.Always, so slots with no item
                // show no pressed state.
                if (((Node) node2).d(0).N() != CullHint.Always)
                    ((Node) node2).d(2).a(CullHint.Never);

                dragStarted = true;

            }

            if (event.d() == TouchEvent.Type.UP) {

                hidePressedBackgrounds();
            }

            // DOWN and UP do their own work above and then also go to the ScrollBox, whose result
            // is returned; TAP goes on below, and other types return false.
            if (event.d() == TouchEvent.Type.SCROLL
                    || event.d() == TouchEvent.Type.DOWN
                    || event.d() == TouchEvent.Type.UP
                    || event.d() == TouchEvent.Type.MOVE) {
                boolean handled = scrollBox.onMouseEvent(event, x, y);

                return handled;
            }

            if (event.d() == TouchEvent.Type.TAP) {

                // The first tap is swallowed so that the user must tap again to select.
                if (firstTapPending && confirmTapEnabled) {
                    firstTapPending = false;
                    return false;
                }

                return handleTap(event.e());
            }
        }

        return false;
    }

    @Override
    public boolean onMouseButton(MouseButtonEvent event, float x, float y) {

        boolean handled = false;

        if (!inputDisabled) {
            if (contains(event.g(), event.h(), x, y)) {

                // Unlike the touch path, the slot is taken from event.g() / itemWidth with no
                // remainder correction.
                int index = (int) FastMath.g(event.g() / itemWidth);

                // The true branch matches the DOWN handling in onMouseEvent; the false branch
                // clears pressed sprites and treats the event as a tap, whose result is returned.
                if (event.e()) {
                    Node node2 = findNodeAtIndex(index);

                    if (((Node) node2).d(0).N() != CullHint.Always)
                        ((Node) node2).d(2).a(CullHint.Never);
                } else {
                    hidePressedBackgrounds();
                    handled = handleTap(event.g());
                }

            }
        }

        return handled;
    }
}
