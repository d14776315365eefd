package me.grantland.widget;

public final class ResourceIds {

    /**
     * Each index constant is its attribute's position in the AutofitTextView array, so reordering
     * that array means updating the indexes.
     */
    public static final class Styleable {

        /**
         * Position of the minTextSize attribute.
         */
        public static final int AutofitTextView_minTextSize = 0;
        /**
         * Position of the precision attribute.
         */
        public static final int AutofitTextView_precision = 1;
        /**
         * Position of the sizeToFit attribute.
         */
        public static final int AutofitTextView_sizeToFit = 2;
        /**
         * An attribute or resource ID set.
         */
        public static final int[] AutofitTextView = {
            2130772019,
            2130772020,
            2130772021
        };
    }

    public static final class Attr {

        /**
         * These values must match the Styleable.AutofitTextView entries in the same order.
         */
        public static final int minTextSize = 2130772019;
        public static final int precision   = 2130772020;
        public static final int sizeToFit   = 2130772021;
    }
}
