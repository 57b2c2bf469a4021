package app.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Pair;

public interface LayoutMath {

    /**
     * Holds font information and computes sizes, offsets and indexes for items laid out
     * along an orientation.
     */
    final class LayoutCalculator {

        private Typeface typeface;
        private String name;
        private String fontFamily;
        private String fontAsset;
        private float fontSize;

        public LayoutCalculator(String name, String fontFamily, String fontAsset, float fontSize) {
            this.name = name;
            this.fontFamily = fontFamily;
            this.fontAsset = fontAsset;
            this.fontSize = fontSize;
        }

        public String getName() {
            return name;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public String getFontAsset() {
            return fontAsset;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        public LayoutCalculator() {

        }

        public static void bindActivity(LayoutMath layoutMath, Activity activityContext) {

        }

        /**
         * get the measured size along the orientation of the layout:
         * the width for a horizontal layout, the height otherwise.
         *
         * @param indexOfItem the index of the item to look for.
         * @return the estimated size.
         */
        public static int measureAlongOrientation(ItemLayout layout2, int indexOfItem) {
            if(layout2 == null) {
                return 0;
            }
            if (layout2.getOrientation() == Orientation.HORIZONTAL) {
                return measureWidth(layout2, indexOfItem);
            }
            return measureHeight(layout2, indexOfItem);
        }

        // this only works for fixed size elements (width/height as values)
        /**
         * get the measured WIDTH size needed for this layout to display itself,
         * it depends on the items size Layout.
         *
         * @param indexOfItem the index of the item to look for.
         * @return the estimated width.
         */
        public static int measureWidth(ItemLayout layout2, int indexOfItem) {
            if(layout2 == null) {
                return 0;
            }

            //do a first pass to see how far the item should be.
            int measured_width = layout2.getOrientation() == Orientation.HORIZONTAL ? offsetOfItem(layout2, indexOfItem) : computeTotalSize(layout2);

            measured_width += layout2.getExtraWidth();

            return measured_width;
        }

        /**
         * get the measured HEIGHT size needed for this layout to display itself,
         * it depends on the items size Layout.
         *
         * @param indexOfItem the index of the item to look for.
         * @return the estimated height.
         */
        public static int measureHeight(ItemLayout layout2, int indexOfItem) {
            if(layout2 == null) {
                return 0;
            }

            //do a first pass to see how far the item should be.
            int measured_height = layout2.getOrientation() == Orientation.HORIZONTAL ? computeTotalSize(layout2) : offsetOfItem(layout2, indexOfItem);

            measured_height += layout2.getExtraHeight();

            return measured_height;
        }

        /**
         * Compute the total size to be used for the content of the sub Layout.
         * @param layout
         * @return
         */
        private static int computeTotalSize(ItemLayout layout) {

            // Item sizes play no part here: the result is the margin once, or three times in DROP
            // mode. With margin 5 that gives 5, or 15 in DROP mode.
            int totalSize = layout.getMargin();
            if (layout.getMode() == LayoutMode.DROP) {
                totalSize += (layout.getMargin() << 1);
            }
            return totalSize;
        }

        /**
         * get the offset of the given item, or the full size if the item is not found.
         *
         * @param child
         * @return the estimated offset.
         */
        private static int offsetOfItem(ItemLayout layout2, int child) {
            // Each item takes margin, size, margin and padding, and the value returned is the
            // item's centre. With margin 4, size 20 and padding 2, item 0 is at 14 and item 1 at
            // 44. Odd sizes lose 1 per item to integer halving.
            int height = 0;
            int childLayout;
            int count = layout2.getItemCount();
            int margin = layout2.getMargin();
            int size2 = layout2.getItemSize();
            int padding = layout2.getPadding();

            for (int i = 0; i < count; i++) {
                //the previous height, the margin, then half of the size ...
                childLayout = height + margin;
                childLayout += (size2 / 2);

                if (child == i) {
                    return childLayout;
                }

                childLayout += (size2 / 2);
                childLayout += margin;
                childLayout += padding;

                height = childLayout;

            }
            // Reached only when child is outside 0..count-1. The result is then the full length,
            // plus two margins in DROP mode.
            if (layout2.getMode() == LayoutMode.DROP) {
                height += (margin << 1);
            }
            return height;
        }

        /**
         * Compute the index of child that is available at given a coordiantes. The coordinates
         * depends on the orientation of the child.
         * @return
         */
        public static int findIndexAt(ItemLayout layout2, float x, float y) {
            if(layout2 == null) {
                return -1;
            }
            // The offset is measured along the orientation and the cross position across it.
            float offset = layout2.getOrientation() == Orientation.HORIZONTAL ? x : y;
            float crossPosition = layout2.getOrientation() == Orientation.HORIZONTAL ? y : x;
            return findChildIndex(layout2, offset, crossPosition);
        }

        /**
         * Find the child at the given lateral offset and cross position.
         * @return
         */
        private static int findChildIndex(ItemLayout layout2, float targetedOffset, float crossPosition) {
            // Slot i spans from the previous end through the size, padding (only half of it
            // for the first slot) and two margins. With size 20, padding 2 and margin 4, slot 0
            // covers 0..29 and slot 1 covers 29..59.
            int currentOffset = 0;

            int count = layout2.getItemCount();
            int margin = layout2.getMargin();
            int size2 = layout2.getItemSize();
            int padding = layout2.getPadding();
            int mySize = layout2.getOrientation() == Orientation.HORIZONTAL ? layout2.getHorizontalCrossSize() : layout2.getVerticalCrossSize();
            boolean crossTest;
            boolean lateralTest;
            //do a first pass to see how far the item should be.
            int targetedChild = 0;
            for (int i = 0; i < count; i++) {
                targetedChild = currentOffset;
                //the previous offset, the size..
                currentOffset += size2;
                //..padding
                currentOffset += i > 0 ? padding : (padding / 2);
                //..the margin.
                currentOffset += (margin << 1);

                // Both bounds are inclusive, so a point on a boundary goes to the lower index.
                lateralTest = (targetedOffset >= targetedChild && targetedOffset <= currentOffset);
                crossTest = (crossPosition >= 0 && crossPosition <= mySize);
                if (lateralTest && crossTest) {
                    return i;
                }

            }
            //return -1 if we do not find any index
            return -1;
        }

        /**
         * Computes the index to display next to the given one and its fade ratio,
         * clamped between 0 and 1.
         *
         * @param baseContent       the index of the view that is displayed
         * @return the index and its fade ratio.
         */
        public static Pair<Integer, Float> computeScrollPosition(ItemLayout layout2, int baseContent, float offset, boolean rLinear) {
            int max = layout2.getItemCount();
            int maxIndex = max - 1;
            // Reverses the index. With 5 items, base 1 becomes 3.
            if (rLinear) {
                baseContent = maxIndex - baseContent;
            }
            //test index consistancy
            if (baseContent <= 0) {
                baseContent = 0;
            } else if (baseContent > maxIndex) {
                baseContent = maxIndex;
            }
            //and purge other data.
            int cachedContent = layout2.getCachedIndex();
            // When not reversed, the cache is kept only if it equals base or base + 1; otherwise
            // it moves to base.
            if (baseContent > cachedContent || (rLinear ? baseContent - 1 < cachedContent : baseContent + 1 < cachedContent)) {
                layout2.setCachedIndex(baseContent);
                cachedContent = baseContent;
            }


            //then compute offset based on comparison
            int offsetIndex;
            float fadeRatio;

            // For example, base 2 with offset 0.3 gives (3, 0.3); otherwise it gives (2, 0.7). The
            // neighbour index is not clamped and can be -1 or the item count.
            if ((cachedContent == baseContent && offset != 0)) {
                if (rLinear) {
                    offsetIndex = baseContent - 1;
                } else {
                    offsetIndex = baseContent + 1;
                }
                fadeRatio = offset;
            } else {
                if (rLinear) {
                    offsetIndex = baseContent;
                } else {
                    offsetIndex = baseContent;
                }
                fadeRatio = 1F - offset;
            }

            if (fadeRatio > 1) {
                fadeRatio = 1;
            } else if (fadeRatio < 0) {
                fadeRatio = 0;
            }

            return new Pair<>(offsetIndex, fadeRatio);
        }
    }

    /** Direction in which an {@link ItemLayout} lines up its items. */
    enum Orientation { HORIZONTAL, VERTICAL }

    /** DROP adds a margin before and after the items. */
    enum LayoutMode { DEFAULT, DROP }

    /** The figures of a row or column of equally sized items that LayoutCalculator measures. */
    interface ItemLayout {
        Orientation getOrientation();

        LayoutMode getMode();

        int getItemCount();

        int getItemSize();

        int getMargin();

        int getPadding();

        int getExtraWidth();

        int getExtraHeight();

        int getHorizontalCrossSize();

        int getVerticalCrossSize();

        /** Index kept between calls of computeScrollPosition. */
        int getCachedIndex();

        void setCachedIndex(int index);
    }
}
