package com.fenrevel.deck;

import java.util.EnumSet;
import java.util.Set;

/**
 * This enum lists the categories of items. It also groups the apparel and
 * hardware categories, and gives each enum a short string code.
 */
public enum Category {

    DECK("Dck"),
    TRICK("Trk"),
    HAT("Hat"),
    UPPER("Upr"),
    LOWER("Lwr"),
    SHOES("Shs"),
    ACCESSORIES("Acc"),
    WHEELS("Wls"),
    TRUCKS("Tks"),
    BEARINGS("Brs"),
    GRIPTAPE("Grp");
    private static final Set apparelTypes = EnumSet.noneOf(Category.class);
    private static final Set hardwareTypes = EnumSet.noneOf(Category.class);

    static {
        apparelTypes.add(HAT);
        apparelTypes.add(UPPER);
        apparelTypes.add(LOWER);
        apparelTypes.add(SHOES);
        apparelTypes.add(ACCESSORIES);
        hardwareTypes.add(WHEELS);
        hardwareTypes.add(TRUCKS);
        hardwareTypes.add(BEARINGS);
        hardwareTypes.add(GRIPTAPE);
    }
    private final String code;

    Category(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Linear search over all constants with case-sensitive equals. An unknown or null code returns
     * null, so callers must check the result.
     */
    public static Category fromCode(String code) {
        for (Category type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns the code with the given index appended.
     */
    public String withIndex(int index) {
        // DECK.withIndex(2) gives "Dck2". A negative index keeps its sign, so -1 gives "Dck-1".
        return code + index;
    }

    /**
     * DECK, TRICK and the hardware categories return false. Only the five entries added in the
     * static block count as apparel.
     */
    public boolean isApparel() {
        return apparelTypes.contains(this);
    }
}
